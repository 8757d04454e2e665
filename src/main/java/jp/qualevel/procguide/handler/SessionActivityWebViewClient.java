/*
 * Routes link taps in a session web page to a SessionActivityHandler instead of letting the
 * WebView load them. The start of each URL picks the action (bookmark, schedule, comment,
 * presenter, subject, pdf), and the host, authority or last path segment supplies the code passed
 * to the handler. Any other URL goes to onClickUrl. Separately, onPageStarted watches for one
 * questionnaire page address and notifies the handler before the normal start processing runs.
 */
package jp.qualevel.procguide.handler;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * セッション　Web用クライアント
 */
public class SessionActivityWebViewClient extends WebViewClient {
    /**
     * Receives every callback, so it must be non-null before any link is tapped.
     */
    private SessionActivityHandler _handler;

    public SessionActivityWebViewClient(SessionActivityHandler handler) {
        _handler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Prefixes are tested in this order against the raw string, so a URL starting with
        // "bookmark" never reaches the later branches.
        if (url.startsWith("bookmark")) {
            // ブックマーク
            String host = Uri.parse(url).getHost();
            if (host.equals("session")) {
                // セッションのブックマーク
                _handler.onClickSessionBookmark();
            } else {
                // セミナー詳細のブックマーク
                String[] params = url.split("/");
                String detailCode = params[params.length - 1];
                _handler.onClickSeminarDetailBookmark(detailCode);
            }
        } else if (url.startsWith("schedule")) {
            // スケジュール
            String host = Uri.parse(url).getHost();
            if (host.equals("session")) {
                // セッションのスケジュール
                _handler.onClickSessionSchedule();
            } else {
                // セミナー詳細のスケジュール
                String[] params = url.split("/");
                String detailCode = params[params.length - 1];
                _handler.onClickSeminarDetailSchedule(detailCode);
            }
        } else if (url.startsWith("comment")) {
            // コメント
            String detailCode = Uri.parse(url).getLastPathSegment();
            _handler.onClickComment(detailCode);
        } else if (url.startsWith("presenter")) {
            // 演者プロファイル
            String code = Uri.parse(url).getAuthority();
            String presenter = Uri.parse(url).getLastPathSegment();
            _handler.onClickPresenter(code, presenter);
        } else if (url.startsWith("subject")) {
            // セミナー詳細
            String detailCode = Uri.parse(url).getLastPathSegment();
            _handler.onClickSeminarDetail(detailCode);
        } else if (url.startsWith("pdf")) {
            // セミナー詳細PDF
            String detailCode = Uri.parse(url).getLastPathSegment();
            _handler.onClickSeminarDetailPdf(detailCode);
        } else {
            _handler.onClickUrl(url);
        }

        // Returning true tells the WebView the app has handled the URL, so the page never
        // navigates itself, not even for the onClickUrl fallback.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // アンケート画面
        if ("http://msg.survey-host.example/procguide/questionnaire.php".equals(url)) {
            // アンケートボタンをタップ
            _handler.onClickQuestionnaire();
        }
        // The handler is notified before the base class runs, for this exact URL only; any other
        // address just passes through.
        super.onPageStarted(view, url, favicon);
    }
}
