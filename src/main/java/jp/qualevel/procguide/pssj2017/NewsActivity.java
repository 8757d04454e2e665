/*
 * Shows one news item, organizer or exhibitor news depending on the EXHIBITOR flag, as generated
 * HTML in a WebView. It lets the user step to the previous or next item of the list passed with
 * it. onCreate reads the item, position and list from the intent and stores the item through
 * NewsInfoDao. rebuildView then sets which buttons are enabled and loads the page from buildHtml.
 * Stepping does not redraw this screen: it starts a new NewsActivity with the neighbouring item
 * and the same list, then finishes this one.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

/**
 * 「お知らせ」画面クラス。
 */
public final class NewsActivity extends CommonLeftMenuActivity implements Animation.AnimationListener {

    /** ニュース情報(ニュースデータ群) */
    private News _news;
    /** ニュース情報(ニュースリスト情報) */
    private ArrayList<News> _newsList;
    /** ニュース情報(ポジションデータ) */
    private int _position;
    /**
     * Chooses the action bar title, the kind code saved with the item, and whether the image and
     * author name appear in the page.
     */
    private boolean _isExhibitor;
    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.news_info, this.frameLayout);
        _isExhibitor = getIntent().getBooleanExtra("EXHIBITOR", false);
        if (_isExhibitor) {
            setActionBar(getString(R.string.dashboard_menu_boothnews), 0);
        }
        else {
            setActionBar(getString(R.string.dashboard_menu_organizernews), 0);
        }
        _webView = (WebView) findViewById(R.id.newsinfo);
        _webView.setVerticalScrollbarOverlay(true);

        // ニュースデータを読み込む
        if (getIntent() != null) {
            _news = (News) getIntent().getSerializableExtra("NEWSINFO");
            // Defaults to 0 when the extra is missing.
            _position = getIntent().getIntExtra("intPOSITION", 0);
            // May be null when no list was passed, in which case rebuildView disables both step
            // buttons.
            _newsList = (ArrayList<News>) getIntent().getSerializableExtra("strNEWS_LIST");
            NewsInfoDao newsInfoDao = new NewsInfoDao(getApplicationContext());
            if (_isExhibitor) {
                // The item is stored every time the screen opens, with kind 1 for exhibitor news
                // and 0 otherwise.
                newsInfoDao.save(_news, 1, true);
            } else {
                newsInfoDao.save(_news, 0, true);
            }
        }

        // 画面を構築する
        rebuildView();
    }

    /**
     * 前へボタン押下時の処理。(アニメーション)
     * @param view
     */
    public void onPreviousBtnClick (View view) {

        // The isFinishing check stops a second tap, arriving after finish(), from starting another
        // screen.
        if (!this.isFinishing()) {

            int nextPosition = _position - 1;
            // The previous button is disabled at position 0, which keeps this index from reaching
            // -1.
            News newsinfo = _newsList.get(nextPosition);

            Intent intent = new Intent(this, NewsActivity.class);
            intent.putExtra("NEWSINFO", newsinfo);
            intent.putExtra("intPOSITION", nextPosition);
            intent.putExtra("strNEWS_LIST", _newsList);
            intent.putExtra("EXHIBITOR", this._isExhibitor);
            this.startActivity(intent);
            this.finish();
            // Called after startActivity and finish to pick this switch's slide animation; the
            // previous button uses the upslide pair and the next button the downslide pair.
            overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
        }
    }

    /**
     * 次へボタン押下時の処理。(アニメーション)
     * @param view
     */
    public void onNextBtnClick (View view) {

        if (!this.isFinishing()) {

            int nextPosition = _position + 1;
            // The next button is disabled at the last index, which keeps nextPosition inside the
            // list.
            News newsinfo = _newsList.get(nextPosition);

            Intent intent = new Intent(this, NewsActivity.class);
            intent.putExtra("NEWSINFO", newsinfo);
            intent.putExtra("intPOSITION", nextPosition);
            intent.putExtra("strNEWS_LIST", _newsList);
            intent.putExtra("EXHIBITOR", this._isExhibitor);
            this.startActivity(intent);
            this.finish();
            overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
        }
    }

    /**
     * 画面を再構成します。
     */
    private void rebuildView() {
        // 前へ、次へのボタンの有効状態を設定
        if(_newsList != null) {
            // E.g. with a list of 3 at position 2, previous stays enabled and next is disabled
            // because 2 >= 2; a one-item list disables both.
            if (_position <= 0) {
                findViewById(R.id.previous_btn).setEnabled(false);
            }
            if (_position >= _newsList.size() - 1) {
                findViewById(R.id.next_btn).setEnabled(false);
            }
        }
        else {
            findViewById(R.id.previous_btn).setEnabled(false);
            findViewById(R.id.next_btn).setEnabled(false);
        }

        // 画面に情報を表示させる
        _webView.loadDataWithBaseURL("file:///android_asset/html_files/news_info/", buildHtml(), "text/html", "utf-8", null);
    }

    private String buildHtml() {
        // Linkify marks web addresses, emails, phone numbers and the like in the plain message,
        // and Html.toHtml turns the marks into anchor tags while escaping markup characters in the
        // text.
        Spannable sp = new SpannableString(_news.getMessage());
        Linkify.addLinks(sp, Linkify.ALL);
        String description = Html.toHtml(sp);

        StringBuilder sb = new StringBuilder(400);
        sb.append("<!DOCTYPE html><html><head>");
        sb.append("<meta http-equiv=\"content-type\" content=\"text/html\" charset=\"UTF-8\" />");
        sb.append("<meta http-equiv=\"content-style-type\" content=\"text/css\" />");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=1, maxinum-scale=1, user-scalable=no\" />");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"news_info.css\" /></head>");
        sb.append("<body>");
        sb.append("<div id=\"container\"><article class=\"singleInfo\"><div class=\"head\">");
        if (_isExhibitor) {
            try {
                URL url = new URL(_news.getImageUrl());
                // An image path under the default profile image path gives an img with an empty
                // src; any other image URL is HTML-encoded into src.
                if (url.getPath().startsWith("/sticky/default_profile_images/default_profile")) {
                    sb.append("<img src=\"\" class=\"userImage\" />");
                } else {
                    sb.append("<img src=\"").append(TextUtils.htmlEncode(_news.getImageUrl())).append("\" class=\"userImage\" />");
                }
            } catch (MalformedURLException e) {
                CrashReport.notify(e);
                Logger.error("error: " + e.getMessage());
            }
        }
        sb.append("<div class=\"imgRight\">");
        if (_isExhibitor) {
            // String.valueOf turns a null name into the text "null" instead of throwing.
            sb.append("<h1>").append(TextUtils.htmlEncode(String.valueOf(_news.getName()))).append("</h1>");
        }
        sb.append("<p class=\"upDate\">").append(TextUtils.htmlEncode(String.valueOf(_news.getCreateDate()))).append("</p>");
        // description is already HTML from Html.toHtml, so it is inserted without further
        // encoding.
        sb.append("</div></div><div class=\"screen\"><div class=\"news-box\">").append(description).append("</div>");
        sb.append("</article></div></div></body></html>");
        return sb.toString();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Redraws the buttons and page when an animation that has this activity as its listener
        // ends.
        rebuildView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
