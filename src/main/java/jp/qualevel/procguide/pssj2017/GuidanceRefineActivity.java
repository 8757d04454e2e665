/*
 * Shows a submenu page in a WebView, loading either the URL passed by intent or a bundled HTML
 * file from the asset html_files folder. Links the user touches leave the WebView: custom_mailto
 * links open a mail app, PDFs go to ShowPdfTask and the rest go to an external viewer. Loads
 * without a touch stay inside the WebView. A progress bar is shown when each page starts and
 * hidden when it finishes.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import jp.qualevel.procguide.task.ShowPdfTask;

/**
 * 「最新案内」画面でWebViewで内容を表示するクラス。
 */
public class GuidanceRefineActivity extends CommonLeftMenuActivity {

    private WebView _webView;
    private ProgressBar _progressBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("strSUB_MENU_TITLE_ID");
        setActionBar(title, 0);
        String url = getIntent().getStringExtra("strSUB_MENU_URL");
        String htmlFileName = getIntent().getStringExtra("strSUB_MENU_HTMLFILE");
        // getStringExtra returns null for a missing extra, so callers must pass both the URL and
        // file extras, with an empty string for the unused one.
        if (url.length() > 0) {
            showHtmlContent(url);
        } else {
            showHtmlContent("file:///android_asset/html_files/" + htmlFileName);
        }
    }

    private void showHtmlContent(String url) {
        setTheme(R.style.CustomTheme);
        getLayoutInflater().inflate(R.layout.webview_submenu, this.frameLayout);
        _progressBar = (ProgressBar)findViewById(R.id.progressBar);
        _webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is on for both remote and bundled pages.
        webSettings.setJavaScriptEnabled(true);
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
                // A hit-test type other than UNKNOWN_TYPE means the load comes from a touched
                // element such as a link; loads that report UNKNOWN_TYPE return false and load in
                // place.
                if (view.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    // タッチ動作時は外部アプリ等で開く
                    Uri uri = Uri.parse(urlString);
                    // Only the last path segment is checked, and 14 is the length of
                    // "custom_mailto:"; e.g. a segment custom_mailto:x is rewritten to mailto:x
                    // for ACTION_SENDTO.
                    if(uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14 && uri.getLastPathSegment().substring(0,14).equals("custom_mailto:")) {
                        uri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto","mailto"));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        // Checking for a handler first avoids ActivityNotFoundException; without a
                        // mail app a toast is shown and no activity starts.
                        if(intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                            view.reload();
                        }
                        else {
                            Toast.makeText(GuidanceRefineActivity.this, R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".pdf")) {
                        new ShowPdfTask(GuidanceRefineActivity.this, urlString).showPdf();
                    }
                    else {
                        // Every other touched link opens in whatever app handles ACTION_VIEW for
                        // the URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        view.reload();
                    }
                    // Returning true stops the WebView from loading the touched link itself.
                    return true;
                }
                // タッチ動作以外の場合はWebView内で読み込む
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //プログレスバーを表示する
                _progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //プログレスバーを非表示にする
                _progressBar.setVisibility(View.GONE);
            }
        });
        _webView.loadUrl(url);
    }
}
