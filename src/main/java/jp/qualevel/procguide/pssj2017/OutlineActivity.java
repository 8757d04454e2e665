/*
 * Shows the conference outline page bundled in the app's assets in a WebView and hands every link
 * the page follows to another app instead of navigating inside the view. A link whose last path
 * segment starts with custom_mailto: opens a mail app, and any other link is opened with
 * ACTION_VIEW. A toast explains when no installed app can take the link.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 大会概要アクティビティ
 */
public class OutlineActivity extends CommonLeftMenuActivity {

	private WebView _webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_outline), 0);

		LayoutInflater inflater = this.getLayoutInflater();
		inflater.inflate(R.layout.webview, frameLayout);
		
		_webView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = _webView.getSettings();
		// Together these lay the page out at its wide viewport width and zoom out so the page fits
		// the screen.
		webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
		
		// 外部ブラウザ (標準ブラウザ) で開く
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				Uri uri = Uri.parse(url);
				// "custom_mailto:" is 14 characters long, so the length check keeps substring in
				// range; the segment is then turned into a mailto URI, e.g. custom_mailto:x
				// becomes mailto:x.
				if (uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14
						&& uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")) {
					Uri mailUri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
					Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
						webView.reload();
					} else {
						Toast.makeText(OutlineActivity.this, R.string.msg_not_found_mail_viewer_app,
								Toast.LENGTH_LONG).show();
					}

				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// As for mail, a link that no installed app handles shows a toast.
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
						webView.reload();
					} else {
						Toast.makeText(OutlineActivity.this, R.string.msg_not_found_viewer_app,
								Toast.LENGTH_LONG).show();
					}

				}
				// True for every URL, so the WebView itself never loads a clicked link.
				return true;
			}
		});

		_webView.loadUrl("file:///android_asset/html_files/outline/outline.html");
		
	}
}
