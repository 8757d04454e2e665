/*
 * Shows the bundled greeting page in a WebView and handles every link itself. A link whose last
 * path segment starts with "custom_mailto:" opens a mail app, if one is installed; any other link
 * is sent to an external app with ACTION_VIEW.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public final class GreetingActivity extends CommonLeftMenuActivity {
    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.dashboard_menu_greeting), 0);
        getLayoutInflater().inflate(R.layout.webview, frameLayout);

        _webView = (WebView)findViewById(R.id.webview);
        _webView.loadUrl("file:///android_asset/html_files/greeting/message.html");

        // リンクをタップしたときに標準ブラウザを起動させる
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);

                // 独自スキーマのメールアドレスリンクをタップしたときのみメーラー起動
                if(uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14 && uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")) {

                	// 独自スキーマを置換
                	Uri mailUri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
                	Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);

                	// メーラー起動アプリがインストールされているかを判定
                	if(intent.resolveActivity(getPackageManager()) != null){

                		startActivity(intent);
                        webView.reload();

                	}else{

                		// メーラー起動アプリ未インストール時のエラーメッセージ表示
                		Toast.makeText(GreetingActivity.this, R.string.msg_not_found_mail_viewer_app,
                                Toast.LENGTH_LONG).show();
                	}

                }else {

                	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                	startActivity(intent);
                    webView.reload();

                }
                // Returning true keeps the WebView from loading the link itself, so every link
                // goes through the intents above.
                return true;
            }
        });
    }
}
