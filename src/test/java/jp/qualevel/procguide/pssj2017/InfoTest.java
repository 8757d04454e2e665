/*
 * Opens the information, guidance and map screens in Robolectric and checks three things. Each
 * screen must load assets that exist, links that no app can open must end in a message, and taps
 * on map markers must open the matching session lists. Asset content is checked by opening through
 * the AssetManager each file the web view loaded, so a missing file fails the test with
 * IOException. Screens that another screen starts are reached through helpers in SearchTest.
 */
package jp.qualevel.procguide.pssj2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.model.SessionListItem;

/**
 * The ja qualifier loads the Japanese resources, so every string compared here is the Japanese
 * one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class InfoTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the event database that the session and map screens read.
        new DatabaseOpenHelper(app).setDatabase();
        // Robolectric binds a service only to a binder it is given (the session list binds one).
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConfitSyncService.class),
                Robolectric.setupService(ConfitSyncService.class).onBind(null));
    }

    @Test
    public void eachInfoPageAndMapLoadsItsAssets() throws IOException {
        // A page loaded by URL counts as one asset.
        assertEquals(1, assets(start(GreetingActivity.class), R.id.webview));
        Activity outline = start(OutlineCategoryActivity.class);
        outline.findViewById(R.id.outline).performClick();
        assertEquals(1, assets(SearchTest.started(outline), R.id.webview));

        Activity guidance = start(GuidanceCategoryActivity.class);
        // The guidance rows are looked up by view ids 0 to 5. Row 4 opens a web page, row 5 opens
        // the program PDF URL outside the app, and rows 0 to 3 open the four maps in the order of
        // the array below.
        guidance.findViewById(4).performClick();
        assertEquals(1, assets(SearchTest.started(guidance), R.id.webview));
        guidance.findViewById(5).performClick();
        assertEquals(guidance.getString(R.string.submenu_url_program_pdf),
                shadowOf(guidance).getNextStartedActivity().getDataString());
        Class<?>[] maps = {AccessMapActivity.class, SessionBoothActivity.class, BoothActivity.class, PosterMapActivity.class};
        for (int row = 0; row < maps.length; row++) {
            guidance.findViewById(row).performClick();
            assertEquals(maps[row].getName(), shadowOf(guidance).getNextStartedActivity().getComponent().getClassName());
        }

        Activity mapMenu = start(MapCategoryActivity.class);
        mapMenu.findViewById(R.id.access_map).performClick();
        // The access map is loaded as HTML data, so each of its 20 img sources is opened and
        // counted.
        assertEquals(20, assets(SearchTest.started(mapMenu), R.id.access_map));
        mapMenu.findViewById(R.id.program_map).performClick();
        assertEquals(4, assets(SearchTest.started(mapMenu), R.id.booth_map));

        // A place's marker on the venue map.
        Intent place = new Intent(RuntimeEnvironment.getApplication(), SessionBoothActivity.class).putExtra("strSESSION_PLACECODE", "B");
        // The place code extra gives that screen 5 images.
        assertEquals(5, assets(Robolectric.buildActivity(SessionBoothActivity.class, place).setup().get(), R.id.booth_map));
    }

    @Test
    public void mailLinkWithoutMailAppIsRefused() {
        Activity greeting = start(GreetingActivity.class);
        WebView page = (WebView) greeting.findViewById(R.id.webview);
        // A mail link with no mail app installed ends in the mail-viewer toast instead of an
        // exception.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "file:///android_asset/html_files/greeting/custom_mailto:info@example.com");
        assertEquals(greeting.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void strayPageEventsAndLinksWithoutAppAreBorne() {
        Activity map = start(AccessMapActivity.class);
        WebView mapPage = (WebView) map.findViewById(R.id.access_map);
        // A start followed by two finishes must not throw, and the progress dialog must end up
        // hidden.
        shadowOf(mapPage).getWebViewClient().onPageStarted(mapPage, "file:///android_asset/", null);
        shadowOf(mapPage).getWebViewClient().onPageFinished(mapPage, "file:///android_asset/");
        shadowOf(mapPage).getWebViewClient().onPageFinished(mapPage, "file:///android_asset/");
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

        Activity outline = start(OutlineActivity.class);
        WebView page = (WebView) outline.findViewById(R.id.webview);
        // A phone link with no app to take it ends in the viewer toast.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:0300000001");
        assertEquals(outline.getString(R.string.msg_not_found_viewer_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markerListsItsSessions() {
        Activity map = start(SessionBoothRefineActivity.class);
        ShadowWebView page = shadowOf((WebView) map.findViewById(R.id.booth_map));
        // Place A (id 1) holds sessions S01, S04 and S06.
        ((SessionBoothRefineActivity.JavascriptObj) page.getJavascriptInterface("JavascriptObj")).onMarkerTap("1");
        // Choosing the first dialog item starts the session list for the tapped place.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("S01,S04,S06", sessions(SearchTest.started(map)));

        Activity posters = start(PosterMapActivity.class);
        WebView posterPage = (WebView) posters.findViewById(R.id.booth_map);
        // A poster link with index 0 opens the list for S03.
        shadowOf(posterPage).getWebViewClient().shouldOverrideUrlLoading(posterPage, "poster://session/0");
        assertEquals("S03", sessions(SearchTest.started(posters)));
    }

    private static Activity start(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The codes of the sessions a session list shows, separators left out. */
    private static String sessions(Activity list) {
        ListView rows = (ListView) list.findViewById(R.id.seminar_list);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            SessionListItem item = (SessionListItem) rows.getItemAtPosition(i);
            // Separator rows add nothing, and a comma goes only between two codes.
            codes.append(item.getSepFlg() ? "" : (codes.length() > 0 ? "," : "") + item.getSession().getCode());
        }
        return codes.toString();
    }

    /** Opens every asset the screen's web view loads (its page, or the images of its html) and counts them. */
    private static int assets(Activity screen, int webViewId) throws IOException {
        ShadowWebView page = shadowOf((WebView) screen.findViewById(webViewId));
        // The web view was loaded either by URL or with data. When no data was loaded, the last
        // URL is turned into an asset path and opened.
        if (page.getLastLoadDataWithBaseURL() == null) {
            screen.getAssets().open(page.getLastLoadedUrl().replace("file:///android_asset/", "")).close();
            return 1;
        }
        // The regex captures the src of each img tag. Each capture is opened as an asset path and
        // counts only once it opens.
        Matcher images = Pattern.compile("<img [^>]*src=\"([^\"]+)\"").matcher(page.getLastLoadDataWithBaseURL().data);
        int count = 0;
        for (; images.find(); count++) {
            screen.getAssets().open(images.group(1)).close();
        }
        return count;
    }
}
