/*
 * Checks the session lists, the session detail page and the bookmark and schedule toggles in
 * Robolectric against the database that setDatabase builds. The session lists are reached from
 * each category menu entry, from the map point and from the poster map. eachWayInListsItsSessions
 * walks the menu's tagged items and uses each tag to look up the expected route and codes. The
 * toggle test calls the detail WebView's client with custom-scheme URLs and then reads the unsent
 * rows back through the DAOs. setUp hands Robolectric the binder of ConfitSyncService, so the
 * activities can bind to it.
 */
package jp.qualevel.procguide.pssj2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import jp.qualevel.procguide.adapter.SessionSection1ListAdapter;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.SessionListItem;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    private Application _app;

    @Before
    public void setUp() throws Exception {
        _app = RuntimeEnvironment.getApplication();
        // The database is rebuilt before every test, so one test's toggles do not change another
        // test's lists.
        new DatabaseOpenHelper(_app).setDatabase();
        // Robolectric binds a service only to a binder it is given.
        shadowOf(_app).setComponentNameAndServiceForBindService(new ComponentName(_app, ConfitSyncService.class),
                Robolectric.setupService(ConfitSyncService.class).onBind(null));
    }

    @Test
    public void eachWayInListsItsSessions() {
        // Menu entry -> row tapped on its refine tab (-1: none) -> sessions listed.
        Map<Integer, Object[]> expected = new HashMap<Integer, Object[]>();
        // -1 marks an entry that starts SessionListActivity directly; any other number is the row
        // position that is tapped on SessionTabRefineActivity.
        expected.put(R.string.program_list_allsession, new Object[] {-1, "S01,S02,S03,S04,S05,S06"});
        expected.put(R.string.program_list_eachdate, new Object[] {0, "S01,S02,S03"});
        expected.put(R.string.program_list_eachprogram, new Object[] {1, "S03"});
        expected.put(R.string.program_list_eachcategory, new Object[] {1, "S01,S03"});
        expected.put(R.string.program_list_eachplace, new Object[] {0, "S01,S04"});

        SessionCategoryActivity menu = Robolectric.buildActivity(SessionCategoryActivity.class).setup().get();
        ViewGroup items = (ViewGroup) menu.findViewById(R.id.seminar_category_menu);
        int tried = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Children without a tag are not menu entries and are skipped.
            if (item.getTag() == null) {
                continue;
            }
            // The tag serves as the map key, so it must be one of the string ids above; any other
            // tag yields null and fails on way[0].
            Object[] way = expected.get(item.getTag());
            item.performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            if ((Integer) way[0] >= 0) {
                Activity tabs = Robolectric.buildActivity(SessionTabRefineActivity.class, next).setup().get();
                ListView rows = (ListView) tabs.findViewById(R.id.seminar_list);
                // The list intent that the refine tab starts replaces next, so listed always gets
                // the intent for SessionListActivity.
                rows.performItemClick(null, (Integer) way[0], 0);
                next = shadowOf(tabs).getNextStartedActivity();
            }
            assertEquals(way[1], listed(next));
            tried++;
        }
        // Equal counts prove that a tagged item reached every expected entry.
        assertEquals(expected.size(), tried);

        // The map point and the poster map reach the list with their own extras.
        assertEquals("S01,S04,S06", listed(new Intent(_app, SessionListActivity.class)
                .putExtra("intPOINTX", 250).putExtra("intPOINTY", 300).putExtra("strSESSION_PLACE", "A会場")));
        // The poster map passes the place as a long under the same key where the map point passes
        // a string.
        assertEquals("S03", listed(new Intent(_app, SessionListActivity.class).putExtra("strPOSTER", true)
                .putExtra("strSESSION_DATE", "2017/06/01").putExtra("strSESSION_START_TIME", "13:00")
                .putExtra("strSESSION_PLACE", 3L).putExtra("strSESSION_CATEGORY", "ポスター発表")));
    }

    @Test
    public void sectionRowWithoutColourShowsTheDefault() {
        ArrayList<Session> sections = new SessionDao(_app).listByUniqueLargeDeps();
        // An empty colour code is the case under test; it is set on the first of the list's
        // sessions.
        sections.get(0).setSection1ColorCode("");
        View row = new SessionSection1ListAdapter(_app, sections).getView(0, null, new ListView(_app));
        // The bar must fall back to the timetable_bg_normal_default colour from the resources.
        assertEquals(_app.getResources().getColor(R.color.timetable_bg_normal_default),
                ((ColorDrawable) row.findViewById(R.id.color_bar).getBackground()).getColor());
    }

    @Test
    public void toggleInSessionShowsInListAndUnsentRows() {
        Intent byDate = new Intent(_app, SessionListActivity.class).putExtra("strSESSION_DATE", "2017/06/01");
        SessionListActivity list = Robolectric.buildActivity(SessionListActivity.class, byDate).setup().get();
        ((ListView) list.findViewById(R.id.seminar_list)).performItemClick(null, 0, 0);
        SessionActivity detail = Robolectric.buildActivity(SessionActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        // A ★ marks the bookmarked state on the page, and there is none yet.
        assertFalse(page.getLastLoadDataWithBaseURL().data.contains("★"));

        // These calls act as taps on links: the first bookmarks the session, the second schedules
        // talk T02.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "bookmark://session");
        page.getWebViewClient().shouldOverrideUrlLoading(web, "schedule://subject/T02");

        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("★"));
        // A change starts ConfitSyncService to send it.
        assertEquals(ConfitSyncService.class.getName(),
                shadowOf(detail).getNextStartedService().getComponent().getClassName());
        SubjectStatusDao subjects = new SubjectStatusDao(_app, ConfitDatabaseOpenHelper.DbType.UserDb);
        SessionStatusDao sessions = new SessionStatusDao(_app, ConfitDatabaseOpenHelper.DbType.UserDb);
        // Bookmarking the session marks both of its talks as unsent. Scheduling T02 marks only
        // that talk, but it also puts S01 among the unsent schedules.
        assertEquals("T01,T02", subjectCodes(subjects.bookmarkNoSyncList()));
        assertEquals("T02", subjectCodes(subjects.scheduleNoSyncList()));
        assertEquals("S01", sessionCodes(sessions.bookmark_no_sync_list()));
        assertEquals("S01", sessionCodes(sessions.schedule_no_sync_list()));

        // A fresh list reads the flags back from the database, so S01 shows both marks and S02
        // shows neither.
        SessionListActivity again = Robolectric.buildActivity(SessionListActivity.class, byDate).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.seminar_list);
        SessionListItem s01 = (SessionListItem) rows.getItemAtPosition(0);
        SessionListItem s02 = (SessionListItem) rows.getItemAtPosition(1);
        assertTrue(s01.getBookmarkFlg() && s01.getScheduleFlg());
        assertFalse(s02.getBookmarkFlg() || s02.getScheduleFlg());

        // A second tap takes the session's bookmark off again.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "bookmark://session");
        // Arrays.asList() is an empty list, and List.equals compares contents, so this passes only
        // when no session bookmark remains.
        assertEquals(Arrays.asList(), new SessionStatusDao(_app, ConfitDatabaseOpenHelper.DbType.UserDb).findBookmarkCodeList(false));
    }

    @Test
    public void linksOpenTalkPresenterAndMap() {
        Intent intent = new Intent(_app, SessionActivity.class).putExtra("SESSION", new SessionDao(_app).findByCode("S01"));
        SessionActivity detail = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "subject://subject/T02");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), next.getComponent().getClassName());
        // The started SubjectActivity gets its talks as the concatenated id string 1,2.
        assertEquals("1,2", next.getStringExtra("SUBJECT_ID_CONCATINATED_STRING"));

        // Uri.encode lets the name, which contains a space, travel in the URL; the extra must then
        // carry it decoded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "presenter://U101/" + Uri.encode("山田 太郎"));
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals("U101", next.getStringExtra("strPERFORMER_USER_CODE"));
        assertEquals("山田 太郎", next.getStringExtra("strPERFORMER_NAME"));
        // The default of 1 makes a missing extra fail the check instead of passing for 0.
        assertEquals(0, next.getIntExtra("strOPEN_TAB", 1));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "map://session");
        assertEquals(SessionBoothActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The session codes SessionListActivity lists for the intent, separators left out. */
    private String listed(Intent intent) {
        SessionListActivity activity = Robolectric.buildActivity(SessionListActivity.class, intent).setup().get();
        ListView rows = (ListView) activity.findViewById(R.id.seminar_list);
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            SessionListItem item = (SessionListItem) rows.getItemAtPosition(i);
            // Separator rows carry no session of their own and are left out.
            if (!item.getSepFlg()) {
                codes.add(item.getSession().getCode());
            }
        }
        return String.join(",", codes);
    }

    private static String subjectCodes(List<SubjectStatus> rows) {
        // Codes keep the order in which the DAO returned the rows.
        List<String> codes = new ArrayList<String>();
        for (SubjectStatus row : rows) {
            codes.add(row.getSubjectCode());
        }
        return String.join(",", codes);
    }

    private static String sessionCodes(List<SessionStatus> rows) {
        // Like subjectCodes, but it reads the seminar code of each session status row.
        List<String> codes = new ArrayList<String>();
        for (SessionStatus row : rows) {
            codes.add(row.getSeminarCode());
        }
        return String.join(",", codes);
    }
}
