/*
 * Shows an access map in a WebView by generating an HTML page that lays out 20 PNG tiles from the
 * app assets in a 5 by 4 grid, with zoom enabled. onCreate sets up the WebView and installs a
 * client that shows an indeterminate loading dialog while a page loads. It then loads the page
 * built by buildAccessMapHtml.
 */
package jp.qualevel.procguide.pssj2017;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;

import jp.qualevel.procguide.util.DeviceUtils;

@SuppressLint("SetJavaScriptEnabled")
public final class AccessMapActivity extends CommonLeftMenuActivity {

    /**
     * Each tile is 200 by 177 pixels, so the assembled map is 1000 by 708 pixels; 1000 is also the
     * width passed when computing the viewport scale.
     */
    private static final int MAP_PART_WIDTH = 200;
    private static final int MAP_PART_HEIGHT = 177;
    private static final int WIDTH_PARTS_COUNT = 5;
    private static final int HEIGHT_PARTS_COUNT = 4;

    private ProgressDialog _progressDialog = null;
    private WebView _webView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.eventinfo_accessmap), R.layout.common_window_title);
        getLayoutInflater().inflate(R.layout.access_map, frameLayout);

        _webView = (WebView) findViewById(R.id.access_map);

        // Built-in zoom together with a wide viewport and overview mode lets the user pinch-zoom
        // the tiled map.
        WebSettings setting = _webView.getSettings();
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start creates a new dialog and replaces the field; onPageFinished
                // dismisses it, if any, and clears the field.
                _progressDialog = new ProgressDialog(AccessMapActivity.this);
                _progressDialog.setMessage(getResources().getText(R.string.label_loading));
                _progressDialog.setIndeterminate(true);
                _progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finish with no start before it has no dialog to dismiss.
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                    _progressDialog = null;
                }
            }
        });

        // The asset base URL lets the relative img paths in the generated page resolve to files
        // under the app's assets folder, for example access_map_files/access_map-01-01.png.
        _webView.loadDataWithBaseURL("file:///android_asset/", buildAccessMapHtml(), "text/html", "utf-8", null);
    }

    private String buildAccessMapHtml() {
        // The two-digit pattern pads tile indices, so column 3, row 2 becomes -03-02 in the file
        // name.
        DecimalFormat df = new DecimalFormat("00");
        // The same scale string is used as both the minimum and the initial viewport scale.
        String scale = String.valueOf(DeviceUtils.getWebViewScale(this, 1000));

        String html = "<!DOCTYPE html><html><head>"
                + "<meta charset=\"UTF-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width, minimum-scale="
                + scale + ", initial-scale=" + scale + ", user-scalable=yes\" />"
                + "<body><div style=\"position:relative\">";

        for( int x=0 ; x < WIDTH_PARTS_COUNT ; x++ ) {
            for( int y=0 ; y < HEIGHT_PARTS_COUNT ; y++ ) {
                // x is the column and y the row; for x=2, y=1 the tile is placed at top 177px,
                // left 400px and loads access_map-03-02.png.
                html += "<div style=\"position:absolute;top:" + (y*MAP_PART_HEIGHT) + "px; left:" + (x*MAP_PART_WIDTH) + "px\">" +
                        "<img src=\"access_map_files/access_map-" + df.format(x + 1)+ "-" + df.format(y + 1) + ".png\" /></div>";
            }
        }

        html += "</body></html>";

        return html;
    }
}
