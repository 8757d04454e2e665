/*
 * Displays the user guide page, whose address is a string resource, in a WebView with JavaScript
 * enabled. The empty WebViewClient keeps followed links inside the WebView instead of opening a
 * browser.
 */
package jp.qualevel.procguide.pssj2017;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public final class UserGuideActivity extends CommonLeftMenuActivity {
	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルを設定
		setTitle(R.string.setting_userguide);

        getLayoutInflater().inflate(R.layout.webview, frameLayout);

		_webView = (WebView) findViewById(R.id.webview);

		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.loadUrl(getString(R.string.setting_userguide_url));

		// リンクをWebView内で開く
		_webView.setWebViewClient(new WebViewClient() {
		});
	}
}
