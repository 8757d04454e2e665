/*
 * Draws the poster venue map as generated HTML in a WebView: a row of date links, the map tiles
 * placed absolutely, and one link per poster session of the chosen date. The WebViewClient catches
 * every link and reads the host (date or session) and the last path segment as an index into
 * _dates or _sessions. Those lists and the page must therefore be built together in showDate.
 * onCreate reads the dates once and shows the first.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PosterLocationDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionBoothMapParam;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 「ポスター会場マップ」画面クラス。
 * ポスター掲示のある日付ごとに、その日のポスターセッションの会場を会場マップ上のマーカーで示す。
 * 日付のリンクで日を切り替え、マーカーのタップでその日時・会場のポスターセッション一覧を開く。
 */
public final class PosterMapActivity extends CommonLeftMenuActivity {

    private WebView _webView;

    /** 表示中の日付のポスターセッション。リンク poster://session/<i> の添字。 */
    private ArrayList<Session> _sessions = new ArrayList<Session>();

    /** ポスター掲示のある日付。リンク poster://date/<i> の添字。 */
    private ArrayList<String> _dates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.submenu_postermap), 0);
        getLayoutInflater().inflate(R.layout.booth, frameLayout);

        _webView = (WebView) findViewById(R.id.booth_map);
        _webView.getSettings().setBuiltInZoomControls(true);
        _webView.getSettings().setUseWideViewPort(true);
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                int index = Integer.parseInt(uri.getLastPathSegment());
                if ("date".equals(uri.getHost())) {
                    showDate(index);
                } else {
                    // _sessions is the list from the latest showDate, which is the one whose
                    // indexes the current page carries.
                    openSessions(_sessions.get(index));
                }
                return true;
            }
        });

        _dates = new PosterLocationDao(this).uniqueDates();
        // Index 0 is the first date. With no dates the page has only the map, without date links
        // or markers.
        showDate(0);
    }

    /**
     * 日付の会場マップを表示する
     * @param dateIndex _datesの添字。日付がなければマップだけを表示する。
     */
    private void showDate(int dateIndex) {
        SessionBoothMapParam mapParam = new SessionBoothMapParam();
        // The tile size, tile counts and image folder used below are read from mapParam after
        // setParams(1).
        mapParam.setParams(1);
        // The scale fits the full map width (tile width times tile count) to the device, and
        // serves as both the minimum and the initial zoom.
        String scale = String.valueOf(DeviceUtils.getWebViewScale(this, mapParam.mapPartWidth * mapParam.widthPartCount));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\" />");
        html.append("<meta name=\"viewport\" content=\"width=device-width, minimum-scale=").append(scale);
        html.append(", initial-scale=").append(scale).append(", user-scalable=yes\" />");
        html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" /></head><body><p>");
        for (int i = 0; i < _dates.size(); i++) {
            String label = DateUtils.getScreenDate(DateUtils.string2Date(_dates.get(i), "yyyy/MM/dd"));
            // The current date is bold and not linked; the others link with their index. For
            // example, with three dates and index 1 the links go to date/0 and date/2.
            html.append(i == dateIndex ? "<b>" + label + "</b>" : "<a href=\"poster://date/" + i + "\">" + label + "</a>").append(" ");
        }
        html.append("</p><div style=\"position:relative\">");

        // Tile names use two-digit, one-based column and row numbers. Column i=0 and row j=1 loads
        // map-01-02.png at left 0 and top one tile height.
        DecimalFormat df = new DecimalFormat("00");
        for (int i = 0; i < mapParam.widthPartCount; i++) {
            for (int j = 0; j < mapParam.heightPartCount; j++) {
                html.append("<img style=\"position:absolute;top:").append(mapParam.mapPartHeight * j);
                html.append("px;left:").append(mapParam.mapPartWidth * i).append("px\" src=\"").append(mapParam.mapDir).append("/map-");
                html.append(df.format(i + 1)).append("-").append(df.format(j + 1)).append(".png\" />");
            }
        }

        // One marker per poster session, at its place, labelled with its start time and category.
        _sessions = _dates.isEmpty() ? new ArrayList<Session>() : new SessionDao(this).listPosterByDateForTimeTable(_dates.get(dateIndex));
        PlaceDao placeDao = new PlaceDao(this);
        for (int i = 0; i < _sessions.size(); i++) {
            Session session = _sessions.get(i);
            Place place = placeDao.findById(session.getPlaceId());
            html.append("<a href=\"poster://session/").append(i).append("\" style=\"position:absolute;top:");
            html.append(place.getLy() - 35).append("px;left:").append(place.getLx() - 11).append("px\">");
            html.append("<img src=\"html_files/marker.png\" />").append(session.getScreenStartTime());
            html.append(" ").append(session.getCategory()).append("</a>");
        }
        html.append("</div></body></html>");
        // The asset folder as base URL lets the relative paths for booth.css, the marker image and
        // the tiles load from the app assets.
        _webView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "utf-8", null);
    }

    /**
     * ポスターセッションと同じ日時・会場のセッション一覧を開く
     * @param session タップされたマーカーのセッション
     */
    private void openSessions(Session session) {
        Intent intent = new Intent(this, SessionListActivity.class);
        // The tapped session's date, start time, place and category go as separate extras next to
        // the poster flag.
        intent.putExtra("strPOSTER", true);
        intent.putExtra("strSESSION_DATE", session.getDate());
        intent.putExtra("strSESSION_START_TIME", session.getStartTime());
        intent.putExtra("strSESSION_PLACE", session.getPlaceId());
        intent.putExtra("strSESSION_CATEGORY", session.getCategory());
        startActivity(intent);
    }
}
