/*
 * Shows the supplementary material attached to one subject, whose code comes from the
 * strSubjectCode extra, in a WebView. The page is loaded by POSTing the event code and the saved
 * login token; with no token the activity closes without loading. Every link the page follows is
 * handed to another app rather than the WebView.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

public class SupplementActivity extends CommonLeftMenuActivity {
	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.webview, frameLayout);

		String subjectCode = getIntent().getStringExtra("strSubjectCode");
		_webView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = _webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		//外部リンク押下時に標準WebViewではなくExternalBrowserを呼び出す
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// A last path segment starting with custom_mailto: is rewritten to a mailto: URI
				// and sent to a mail app with ACTION_SENDTO; the 14 characters checked are exactly
				// that prefix.
				if  (uri.getLastPathSegment() != null &&
					uri.getLastPathSegment().length() >= 14 &&
					uri.getLastPathSegment().substring(0, 14)
						.equals("custom_mailto:")) {

					Uri mailUri = Uri.parse(uri.getLastPathSegment()
						.replace("custom_mailto", "mailto"));
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);

					PackageManager pm = getPackageManager();
					if (mailIntent.resolveActivity(pm) != null) {
						startActivity(mailIntent);
						view.reload();
					} else {
						Toast.makeText(SupplementActivity.this, R.string.msg_not_found_mail_viewer_app,
							Toast.LENGTH_LONG).show();
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// As for mail, a link that no installed app handles shows a toast.
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
						view.reload();
					} else {
						Toast.makeText(SupplementActivity.this, R.string.msg_not_found_viewer_app,
							Toast.LENGTH_LONG).show();
					}
				}
				// Returning true keeps the WebView from loading any link itself, whether or not an
				// app was found.
				return true;
			}
		});

		String token = GlobalPreferences.getInstance(this).getAttribute("user_token", null);	
		if( token == null ) {
			finish();
			return;
		}
		// The base can be overridden by the procguide.supplement.base system property. The path is
		// base, event code, the fixed attached_info segment, then subject code.
		String urlStr = System.getProperty("procguide.supplement.base", "https://guide-service.example/guide/mobile/") + AppSetting.confitEventCode() + "/attached_info/attachedinfo/"+ subjectCode +"";
		String data = "eventCode=" + AppSetting.confitEventCode() + "&token=" + token;
		// The body is a form-style string, and getBytes encodes it with the platform default
		// charset.
		_webView.postUrl(urlStr, data.getBytes());
	}
}
