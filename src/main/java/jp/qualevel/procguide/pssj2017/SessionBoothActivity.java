/*
 * Shows a tiled venue map in a WebView, optionally with a marker at one place, and scrolls so the
 * marker sits at the screen centre. onCreate finds the place from either a Session extra, using
 * its place id, or a place-code extra; the code wins when both are present. It then builds an HTML
 * page whose tiles and marker are absolutely positioned in map pixels. The page loads from local
 * assets, a progress dialog covers loading, and scale changes re-centre on the marker until the
 * user first touches the map.
 */
package jp.qualevel.procguide.pssj2017;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionBoothMapParam;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 会場パネルの地図画像を表示します、パネルNOが取得出来た場合場所を表すMAKERも表示されます。 モードに応じて、表示内容は変更されます。<br>
 * １．Intent["SESSION"]に値がセットされている場合は上記のとおり。<br>
 * ２．Intent["strSESSION_PLACECODE"]に値がセットされている場合は上記のとおり。<br>
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SessionBoothActivity extends CommonLeftMenuActivity {

	private WebView _webView;

	/**
	 * Tile size in pixels, copied from SessionBoothMapParam in buildBackgroundHtml. The map is a
	 * grid of width_parts_count × height_parts_count such tiles.
	 */
	private int map_part_width;

	private int map_part_height;

	private int width_parts_count;

	private int height_parts_count;

	/**
	 * Overwritten in buildBackgroundHtml with the folder given by SessionBoothMapParam.
	 */
	private String mapDir = "map_files/map-";

	private static final double INITIAL_SCALE_NORMAL = 1.0;

	/**
	 * Zoom multiplier used when a place is shown: twice the device-derived base scale, against 1×
	 * with no place.
	 */
	private static final double INITIAL_SCALE_SEMINAR = 2.0;

	private String _title;

	private int _markerWidth;

	private int _markerHeight;

	private int _mapNo;

	private Session _seminar = null;

	private Place _place = null;

	private ProgressDialog _progressDialog = null;

	/**
	 * True until the first touch. While it stays true, every scale change scrolls back to the
	 * marker.
	 */
	private boolean _first = true;

	private int _markerPositionX = 0;

	private int _markerPositionY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionBar(getString(R.string.eventinfo_programmap), 0);

		getLayoutInflater().inflate(R.layout.booth, frameLayout);

		// Marker's image size
		_markerWidth = getResources().getDimensionPixelSize(R.dimen.marker_width);
		_markerHeight = getResources().getDimensionPixelSize(R.dimen.marker_height);

		// モード、フラグによって対応
		Intent intent = getIntent();

		// マップタイトルの設定
		if (intent.hasExtra("strSESSION_MAP_TITLE")) {
			setTitle(getIntent().getStringExtra("strSESSION_MAP_TITLE"));
		} else {
			setTitle(R.string.eventinfo_programmap);
		}

		// 会場マップ表示
		_mapNo = getIntent().getIntExtra("intSESSION_MAP_NUMBER", 1);

		// Intent["SESSION"]にセッション詳細が設定されている時
		if (intent.hasExtra("SESSION")) {
			// The session is only used to look up its place. The place-code branch below can
			// replace that place.
			_seminar = (Session) intent.getSerializableExtra("SESSION");

			PlaceDao placeDao = new PlaceDao(this);
			_place = placeDao.findById(_seminar.getPlaceId());
		}

		// Checked after the SESSION extra, so a place code overrides the session's place.
		if (intent.hasExtra("strSESSION_PLACECODE")) {

			// セッション会場の場所を表す情報を取得
			String placeCode = intent.getStringExtra("strSESSION_PLACECODE");

			PlaceDao _palceDao = new PlaceDao(this);
			_place = _palceDao.findByCode(placeCode);
		}

		// Marker coordinates are map pixels. Without a place they stay 0,0 and no marker is drawn
		// or centred.
		if (_place != null) {
			_markerPositionX = _place.getLx();
			_markerPositionY = _place.getLy();
		}

		// WebViewの設定
		_webView = (WebView) findViewById(R.id.booth_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport is needed so that the page's viewport meta tag controls the initial and
		// minimum scale.
		webSettings.setUseWideViewPort(true);

		_webView.setWebViewClient(new WebViewClient() {


			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// A new dialog is created for each page start and dismissed and cleared in
				// onPageFinished.
				_progressDialog = new ProgressDialog(SessionBoothActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
			}


			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (_progressDialog != null) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}
			}


			@SuppressWarnings("deprecation")
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);

				// マーカー位置が画面中央に来るようにスクロールします
				if (_place != null && _first) {
					WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();  
					// Converts the marker's map position to scaled pixels and subtracts half the
					// display. For a marker at x=400, newScale 2 and a 1080-pixel-wide display, it
					// scrolls to 800 − 540 = 260.
					_webView.scrollTo((int) (_markerPositionX * newScale - (display.getWidth() / 2.0)), (int) (_markerPositionY * newScale - (display.getHeight() / 2.0)));
				}
			}

		});

		_webView.setOnTouchListener(new View.OnTouchListener() {


			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the WebView, so panning and zooming still
				// work while centring stops.
				_first = false;
				return false;
			}
		});

		// The asset base URL lets the relative html_files and map_files paths resolve inside the
		// app's assets.
		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		// A page still loading leaves its dialog open.
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Build background html of WebView. WebView表示部の背景を表すhtml文字列を構築する
	 * ZoomControlの表示/非表示を変更したいときは minimum-scale, user-scalable の数値を変更する。
	 */
	private String buildBackgroundHtml() {

		SessionBoothMapParam mapParam = new SessionBoothMapParam();

		// マップ情報を取得
		if (_place != null) {
			// A place's own map number takes precedence over the intSESSION_MAP_NUMBER extra,
			// which defaults to 1.
			mapParam.setParams(_place.getMapNumber());
		} else {
			mapParam.setParams(_mapNo);
		}

		// マップ情報をメンバ変数にセットする
		mapDir = mapParam.mapDir;
		map_part_width = mapParam.mapPartWidth;
		map_part_height = mapParam.mapPartHeight;
		width_parts_count = mapParam.widthPartCount;
		height_parts_count = mapParam.heightPartCount;

		DecimalFormat df = new DecimalFormat("00");
		// Base scale from DeviceUtils for the full map width in pixels. It becomes the page's
		// minimum scale and is multiplied for the initial scale.
		double scale = DeviceUtils.getWebViewScale(this, map_part_width * width_parts_count);

		// 引数指定が無ければ通常倍率、会場NUMが指定されていれば指定倍率で表示
		double initScale; 
		if(_place == null){
			initScale= INITIAL_SCALE_NORMAL * scale; 
		}else{
			initScale= INITIAL_SCALE_SEMINAR * scale; 
		}

		String html = "<!DOCTYPE html>"
				+ "<html><head><meta charset=\"UTF-8\" />"
				+ "<meta name=\"viewport\" content=\"width=device-width, minimum-scale=" + scale + ", initial-scale=" + initScale + ", user-scalable=yes\" />"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />"
				+ "<script src=\"html_files/booth.js\"></script>" 
				+ "<style type=\"text/css\"></style>"
				+ "</head>" + "<body><div style=\"position:relative\">";

		// Tiles are placed by column i and row j, with two-digit, 1-based file names in the map's
		// folder. For example, i=0, j=2 gives map-01-03.png at left 0, top 2 × part height.
		for (int i = 0; i < width_parts_count; i++) {
			for (int j = 0; j < height_parts_count; j++) {
				html += "<div style=\"position:absolute;top:" + map_part_height * j
						+ "px; left:" + map_part_width * i + "px\">"
						+ "<img src=\"" + mapDir + "/map-" + df.format(i + 1) + "-" + df.format(j + 1)
						+ ".png\" /></div>";
			}
		}

		if (_place != null) {
			// The marker's bottom centre sits on the point. For a 30×40 marker at (500, 300), top
			// is 260 and left is 485.
			html += "<img id=\"marker\" style=\"position:absolute;"
					+ "top:" + (_markerPositionY - _markerHeight) + "px;left:"
					+ (_markerPositionX - (_markerWidth / 2)) + "px\" src=\"html_files/marker.png\" "
					+ "width=\"" + _markerWidth + "\" height=\"" + _markerHeight + "\" />";
		}

		html += "</body></html>";

		return html;
	}
}
