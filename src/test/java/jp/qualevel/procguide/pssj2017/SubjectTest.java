/*
 * Checks the talk detail screen in Robolectric. It steps through search results with previous and
 * next, and a bookmark made there is stored as an unsent row and starts the sync service. It also
 * checks that the author's own talks are fetched from a local ConfitServer once a login token is
 * in GlobalPreferences. Both tests reach their screens through the SearchTest helpers.
 */
package jp.qualevel.procguide.pssj2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitParameterBuilder;
import jp.qualevel.procguide.confit.ConfitServer;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class SubjectTest {

    @Before
    public void setUp() throws Exception {
        // The database is rebuilt before every test, so the only unsent row is the one this test
        // creates.
        new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).setDatabase();
    }

    @Test
    public void toggleIsSavedAsUnsent() {
        SearchCondition condition = new SearchCondition();
        condition.setKeyword("センサー");
        Activity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchResultActivity.class).putExtra("SEARCH_CONDITION", condition)).setup().get();
        // The row text puts the program type and the talk code before the title, while the detail
        // screen shows the title alone.
        Activity subject = SearchTest.tap(result, "【一般講演】[2A01]ガスセンサーの感度");
        assertEquals("ガスセンサーの感度", ((TextView) subject.findViewById(R.id.subject_detail_title)).getText().toString());
        // The first search result has nothing before it, so previous is disabled.
        assertFalse(subject.findViewById(R.id.previous_btn).isEnabled());

        // next stays on the same screen and shows the second and last result, whose next button is
        // then disabled.
        subject.findViewById(R.id.next_btn).performClick();
        assertEquals("招待講演：センサーの未来", ((TextView) subject.findViewById(R.id.subject_detail_title)).getText().toString());
        assertFalse(subject.findViewById(R.id.next_btn).isEnabled());
        subject.findViewById(R.id.subject_bookmark).performClick();

        // Only the talk that was just bookmarked is unsent: T09, stored with its session S04 and
        // the TRUE flag.
        List<SubjectStatus> unsent = new SubjectStatusDao(subject, ConfitDatabaseOpenHelper.DbType.UserDb).bookmarkNoSyncList();
        assertEquals(1, unsent.size());
        assertEquals("T09", unsent.get(0).getSubjectCode());
        assertEquals("S04", unsent.get(0).getSessionCode());
        assertEquals(SubjectStatus.TRUE.intValue(), unsent.get(0).getBookmarkFlg());
        assertEquals(ConfitSyncService.class.getName(), shadowOf(subject).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void ownTalksAreFetchedForTheLoggedInUser() throws Exception {
        ConfitServer server = ConfitServer.start(0);
        try {
            ConfitApi.setBaseUrl("http://127.0.0.1:" + server.port() + "/guide/api/ex/");
            // Logs in against the local server and stores the returned token under user_token
            // before the activity is built.
            String token = ConfitApi.post(ConfitParameterBuilder.getLoginParameter("user2", "pass2",
                    AppSetting.confitEventCode())).getData().getString("token");
            GlobalPreferences.getInstance(RuntimeEnvironment.getApplication()).setAttribute("user_token", token);

            Activity fetching = Robolectric.buildActivity(UserAuthorScheduleListActivity.class).setup().get();
            // peekNextStartedActivity leaves the intent queued, so started can still take it once
            // it appears; the loop stops after about 4 seconds.
            for (int i = 0; i < 200 && shadowOf(fetching).peekNextStartedActivity() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("T03", SearchTest.listed(SearchTest.started(fetching)));
        } finally {
            // Stopping the server and clearing the property sit in finally, so both happen even
            // when an assertion fails.
            server.stop();
            System.clearProperty("procguide.api.base");
        }
    }
}
