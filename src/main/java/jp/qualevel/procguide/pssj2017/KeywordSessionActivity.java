/*
 * Shows the bundled keyword.html page in a WebView and turns taps on "keywords" scheme links into
 * a keyword search on SearchResultActivity. shouldOverrideUrlLoading returns true for every URL,
 * so the WebView never navigates away from the page and other links do nothing.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.model.SearchCondition;

/**
 * キーワードセッション画面のActivityクラス。
 */
public class KeywordSessionActivity extends CommonLeftMenuActivity {

    private WebView _webView;

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        setTitle(R.string.dashboard_menu_keywordsession);
        getLayoutInflater().inflate(R.layout.webview, this.frameLayout);

        _webView = (WebView)findViewById(R.id.webview);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
                Uri uri = Uri.parse(urlString);
                if ("keywords".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                    Intent intent = new Intent(KeywordSessionActivity.this, SearchResultActivity.class);
                    SearchCondition condition = new SearchCondition();
                    condition.setKeyword(uri.getLastPathSegment());
                    intent.putExtra("SEARCH_CONDITION", condition);
                    // The keyword itself travels in the SearchCondition extra; this extra only
                    // carries the int 0.
                    intent.putExtra("strSEARCH_KEYWORD", 0);
                    startActivity(intent);
                }
                return true;
            }
        });

        _webView.loadUrl("file:///android_asset/html_files/keyword.html");
    }
}
