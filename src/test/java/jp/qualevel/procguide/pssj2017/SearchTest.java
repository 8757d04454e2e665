/*
 * Opens the talk search screens through each way in and checks the talk codes they list: menu
 * rows, the advanced form, the action-bar field and a keyword link in a WebView. The static
 * helpers tap, started and listed chain the screens. tap clicks a row by its text, started builds
 * the activity that the click queued, and listed reads the codes from the resulting list. NewsTest
 * and SubjectTest reuse these helpers.
 */
package jp.qualevel.procguide.pssj2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // setDatabase runs before every test, so each test's listed codes come from the same
        // database contents.
        new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).setDatabase();
    }

    @Test
    public void eachWayInFindsItsTalks() {
        Activity menu = Robolectric.buildActivity(SearchMenuActivity.class).setup().get();
        // Each tap returns the screen that its row opens, so two nested taps go from the menu to a
        // value and then to that value's talk list.
        assertEquals("S04", listed(tap(tap(menu, "座長から探す"), "加藤 大輔")));
        Activity byAuthor = tap(tap(menu, "発表者から探す"), "小林 愛");
        assertEquals("T01,T02,T10", listed(byAuthor));
        // The talk's own time (10:15-11:00), not its session's (09:30-11:00).
        TextView times = (TextView) tap(byAuthor, "薄膜の結晶成長").findViewById(R.id.subject_session);
        // The time is checked as a substring because the row text holds more than the time.
        assertTrue(times.getText().toString(), times.getText().toString().contains("10:15"));
        assertEquals("T05,T06,T07", listed(tap(tap(menu, "日時から探す"), "13:00")));
        assertEquals("T10,T11", listed(tap(tap(menu, "分類から探す"), "計測")));
        assertEquals("T05,T06,T07", listed(tap(tap(menu, "プログラム区分から探す"), "ポスター発表")));
        // The toast reports the count of the three talks that were just listed.
        assertEquals("3件見つかりました", ShadowToast.getTextOfLatestToast());

        Activity form = tap(menu, "詳細検索");
        ((EditText) form.findViewById(R.id.search_seminardetail_title)).setText("センサー");
        form.findViewById(R.id.search_btn).performClick();
        // Only the title field is filled, and it matches T08 and T09.
        assertEquals("T08,T09", listed(started(form)));
        // A speaker field of blanks alone adds no condition.
        ((EditText) form.findViewById(R.id.search_author)).setText("\u3000");
        form.findViewById(R.id.search_btn).performClick();
        assertEquals("T08,T09", listed(started(form)));

        // The search field is child 1 of the action bar's custom view.
        EditText searchField = (EditText) ((ViewGroup) menu.getActionBar().getCustomView()).getChildAt(1);
        searchField.setText("計測");
        // IME_ACTION_SEARCH runs the search, as the keyboard's search key would.
        searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("T10,T11", listed(started(menu)));

        Activity keywords = Robolectric.buildActivity(KeywordSessionActivity.class).setup().get();
        WebView page = (WebView) keywords.findViewById(R.id.webview);
        // Calling the page's WebViewClient directly acts as a tap on a keywords link, whose last
        // path segment is a percent-encoded keyword.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "keywords://h/%E8%A8%88%E6%B8%AC");
        assertEquals("T10", listed(started(keywords)));
    }

    @Test
    public void blankAdvancedSearchIsRefused() {
        Activity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
        form.findViewById(R.id.search_btn).performClick();
        assertEquals(form.getString(R.string.msg_keyword_blank),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused search must also start no screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Taps the row of a screen's list that shows the text and starts the screen it opens. */
    static Activity tap(Activity screen, String text) {
        // Every row is built fresh with getView and matched by substring across all of its
        // TextViews, so the first row whose text contains the given text wins.
        ListView list = (ListView) screen.findViewById(R.id.seminar_list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return started(screen);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @SuppressWarnings("unchecked")
    static Activity started(Activity screen) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call takes
        // the next screen; when nothing was started, next is null and the following line throws.
        Intent next = shadowOf(screen).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Idling runs what setup posted to the main looper, so lists filled in posted work are
            // complete before the caller reads them.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The codes of the talks, or else the sessions, that a screen lists. */
    static String listed(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.seminar_list);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Session rows give their session code; talk rows with isSwichFlg set give none and
            // are skipped, so no comma appears for them.
            String code = item instanceof SessionListItem ? ((SessionListItem) item).getSession().getCode()
                    : ((SessionDetailItem) item).isSwichFlg() ? null
                    : ((SessionDetailItem) item).getSubjectItem().getSeminarDetail().getCode();
            if (code != null) {
                // The comma goes only before the second and later codes, giving for example
                // T10,T11.
                codes.append(codes.length() > 0 ? "," : "").append(code);
            }
        }
        return codes.toString();
    }

    private static String texts(View view) {
        // A TextView gives its own text, and a ViewGroup gives its children's texts, each followed
        // by a newline; any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return texts.toString();
    }
}
