/*
 * Shows the venue map with a marker for each place from PlaceDao.uniquePointPlaces(). Tapping a
 * marker opens a dialog whose all-sessions item lists the sessions held there. The page is HTML
 * built in memory from fixed-size tiles plus markers. Each marker's onclick carries its place id
 * into the JavascriptObj bridge, which switches to the UI thread before loading the place and
 * building the dialog.
 */
package jp.qualevel.procguide.pssj2017;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.util.AppSetting;

public class SessionBoothRefineActivity extends CommonLeftMenuActivity {

	/**
	 * The viewport allows zooming out to 0.2. The starting zoom is set separately by
	 * setInitialScale(100) in onCreate.
	 */
	private static final String HTML_PREFIX = "<!DOCTYPE html>"
			+ "<html><head><meta charset=\"UTF-8\" />"
			+ "<meta name=\"viewport\" content=\"minimum-scale=0.2\" />"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />"
			+ "<script src=\"html_files/booth.js\"></script></head>"
			+ "<body><div style=\"position:relative\">";

	private static final String HTML_SUFFIX = "</body></html>";

	private WebView _webView;

	/**
	 * Loaded once in onCreate, before buildBackgroundHtml runs. A null or empty list leaves the
	 * map without markers.
	 */
	private ArrayList<Place> _places = null;

	/**
	 * Tile size in map pixels. The grid below is the venue map's (AppSetting map number 1).
	 */
	final int MAP_PART_WIDTH = 200;

	final int MAP_PART_HEIGHT = 163;

	/**
	 * Marker image size in map pixels. Width and height place the image's bottom centre on each
	 * point.
	 */
	final int MARKER_WIDTH = 23;

	final int MARKER_HEIGHT = 35;

	private ProgressDialog progressDialog = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionBar(getString(R.string.eventinfo_programmap), 0);

		getLayoutInflater().inflate(R.layout.booth, frameLayout);

		// ユニーク配置データ
		PlaceDao placeDao = new PlaceDao(this);
		// Must be loaded before buildBackgroundHtml is called a few lines below, because the
		// markers are generated from this list.
		_places = placeDao.uniquePointPlaces();

		_webView = (WebView) findViewById(R.id.booth_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// booth.js forwards a marker's onclick to this object.
		_webView.addJavascriptInterface(new JavascriptObj(), "JavascriptObj");

		_webView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				progressDialog = new ProgressDialog(SessionBoothRefineActivity.this);
				progressDialog.setMessage(getResources().getText(R.string.label_loading));
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				progressDialog.dismiss();
				progressDialog = null;
			}
		});

		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html",
				"utf-8", null);
		// 100 means 100 percent, so the map starts at one map pixel per CSS pixel.
		_webView.setInitialScale(100);
	}

	private String buildBackgroundHtml() {

		DecimalFormat df = new DecimalFormat("00");
		StringBuffer sBuffer = new StringBuffer(HTML_PREFIX);

		// Grid size is read at index 0 of the AppSetting arrays on every pass. Tiles are named
		// with 1-based, two-digit column and row, for example map-01-03.png.
		for (int i = 0; i < AppSetting.widthPartsCount()[0]; i++) {
			for (int j = 0; j < AppSetting.heightPartsCount()[0]; j++) {
				sBuffer.append("<div style=\"position:absolute;top:").append(j * MAP_PART_HEIGHT);
				sBuffer.append("px; left:").append(i * MAP_PART_WIDTH).append("px\">");
				sBuffer.append("<img src=\"map_files/map-").append(df.format(i + 1)).append("-");
				sBuffer.append(df.format(j + 1)).append(".png\" /></div>");
			}
		}

		if (_places != null && _places.size() != 0) {

			for (int i = 0; i < _places.size(); i++) {
				Place place = _places.get(i);

				// MARKER_WIDTH / 2 is integer division (11). A place at (300, 200) therefore gets
				// its marker at left 289.0 and top 165.0; the values keep a .0 because they are
				// doubles.
				double markerX = place.getLx() - (MARKER_WIDTH / 2);
				double markerY = place.getLy() - MARKER_HEIGHT;

				sBuffer.append("<img class=\"marker\" style=\"position:absolute;top:").append(
						markerY).append("px;");
				sBuffer.append("left:").append(markerX).append("px\" ");
				sBuffer.append("src=\"html_files/marker.png\" width=\"").append(MARKER_WIDTH);
				sBuffer.append("\" height=\"").append(MARKER_HEIGHT);
				// The place id is written as a quoted string. onMarkerClick parses it back with
				// Long.parseLong.
				sBuffer.append("\" onclick=\"onMarkerClick('").append(place.getId()).append("');\" />");
			}
		}

		sBuffer.append(HTML_SUFFIX);

		return sBuffer.toString();
	}

	/**
	 * コントロールのクリックイベントを処理するJava Scriptインタフェース
	 */
	public class JavascriptObj {

		/**
		 * Called by booth.js on the JavaBridge thread; the dialog is shown on the UI thread.
		 */
		@JavascriptInterface
		public void onMarkerTap(final String placeId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onMarkerClick(placeId);
				}
			});
		}

		public void onMarkerClick(String placeId) {

			PlaceDao dao = new PlaceDao(SessionBoothRefineActivity.this);
			// Looks the place up again by id rather than using _places, so the dialog shows the
			// stored record.
			final Place place = dao.findById(Long.parseLong(placeId));

			AlertDialog.Builder ab = new AlertDialog.Builder(SessionBoothRefineActivity.this);

			ab.setTitle(place.getPlace());
			ab.setItems(R.array.seminar_booth_refine_click_dialog,
					new DialogInterface.OnClickListener() {

						// Labels are read once, when the listener is created, in the same order as
						// the dialog items, so which indexes them directly.
						private String[] items = getResources().getStringArray(
								R.array.seminar_booth_refine_click_dialog);

						// ダイアログの selectedイベントに応答するリスナー
						public void onClick(DialogInterface dialog, int which) {

							// ダイアログのリスト項目とクリックされたitemが一致するか確認
							if (items[which].equals(getString(R.string.program_list_allsession))) {

								// セッション一覧のintent生成
								Intent intent = new Intent(SessionBoothRefineActivity.this, SessionListActivity.class);

								// SessionListActivity receives the place as its coordinates and
								// name, not as an id.
								intent.putExtra("intPOINTX", place.getLx());
								intent.putExtra("intPOINTY", place.getLy());
								intent.putExtra("strSESSION_PLACE", place.getPlace());

								startActivity(intent);
							}
						}
					});
			ab.show();
		}
	}
}
