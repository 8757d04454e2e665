package jp.qualevel.procguide.pssj2017;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The event's social web pages. With extra "strCONFIT_SOCIAL_TYPE" = "profile" it shows the page of
 * extra "strUSER_PROFILE_URL"; without extras, the event's social page.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class ConfitSocialActivity extends CommonLeftMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isProfile = "profile".equals(getIntent().getStringExtra("strCONFIT_SOCIAL_TYPE"));
		setActionBar(getString(isProfile ? R.string.label_profile : R.string.label_web), 0);
		getLayoutInflater().inflate(R.layout.webview, frameLayout);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(isProfile ? getIntent().getStringExtra("strUSER_PROFILE_URL") : getString(R.string.confit_social_url));
	}
}
