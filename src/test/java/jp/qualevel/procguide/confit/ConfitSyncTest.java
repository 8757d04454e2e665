/*
 * Robolectric tests of login, two-way bookmark and schedule sync, expired tokens, network failure
 * and the response cache. They run against a local ConfitServer that is started once for the
 * class. ConfitApi's base URL points at that server, so every API call in the tests reaches it.
 * Each test prepares the app databases first. Background work posts its results to the main
 * looper, which await keeps running until a condition holds.
 */
package jp.qualevel.procguide.confit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.pssj2017.LoginActivity;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SettingActivity;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

import org.json.JSONException;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, sync and their failures against the server's replacement (stubs/server/ConfitServer).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfitSyncTest {

    private static ConfitServer _server;
    private Context _context;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back.
        _server = ConfitServer.start(0);
        ConfitApi.setBaseUrl("http://127.0.0.1:" + _server.port() + "/guide/api/ex/");
    }

    @AfterClass
    public static void stopServer() {
        _server.stop();
    }

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // Prepares the app databases before each test, so every test starts from the same data.
        new DatabaseOpenHelper(_context).setDatabase();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 25 ms, about five seconds. It returns silently on timeout, so the
        // assertions that follow report the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            // idle runs the tasks that background threads have posted to the main looper, which is
            // how their results reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginScreenRefusesWrongPasswordAndLogsIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final TextView message = (TextView) activity.findViewById(R.id.login_message);
        ((EditText) activity.findViewById(R.id.login_id)).setText("user1");
        ((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
        // The login answer comes back through the main looper, and the message text is set only
        // once it arrives.
        activity.findViewById(R.id.login_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return message.getText().length() > 0;
            }
        });
        assertEquals("ログインIDまたはパスワードが違います", message.getText().toString());
        // A refused login must not leave the app logged in.
        assertFalse(new ConfitAccountManager(_context).isLogin());

        ((EditText) activity.findViewById(R.id.login_password)).setText("pass1");
        activity.findViewById(R.id.login_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A successful login is recognised by the logout form becoming visible.
                return activity.findViewById(R.id.logout_form).isShown();
            }
        });
        assertTrue(new ConfitAccountManager(_context).isLogin());
        // A successful login also starts ConfitSyncService. Robolectric records the start intent,
        // and getNextStartedService reads it.
        assertEquals(ConfitSyncService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bookmarksTravelBothWays() throws Exception {
        // Logs in directly through the manager, so the sync below runs as user1.
        assertEquals(200, new ConfitAccountManager(_context).login("user1", "pass1").getResponseCode());
        // a talk bookmarked in the app, saved as the screens save it
        SubjectStatusDao dao = new SubjectStatusDao(_context, DbType.UserDb);
        SubjectStatus status = dao.findByCodeOrCreate("T03");
        status.setSessionCode("S02");
        status.setBookmarkFlg(SubjectStatus.TRUE);
        // A send flag of FALSE marks the bookmark as not yet sent, so the sync must push it to the
        // server.
        status.setBookmarkSendFlg(SubjectStatus.FALSE);
        status.setBookmarkLastSave(String.valueOf(System.currentTimeMillis()));
        dao.save(status);
        // a schedule entry made on another device
        String other = ConfitApi.post(ConfitParameterBuilder.getLoginParameter("user1", "pass1", AppSetting.confitEventCode()))
                .getData().getString("token");
        // The second login gives a separate token, as another device would have. With it a
        // schedule entry for T05 in S03, state 1, is posted with a last-save value of
        // Integer.MAX_VALUE.
        ConfitApi.post(ConfitParameterBuilder.getUpdateStatusParameter(other, ConfitSyncManager.SCHEDULE, "T05", "S03", 1,
                String.valueOf(Integer.MAX_VALUE), AppSetting.confitEventCode()));

        // One sync must both push T03 and pull T05.
        assertTrue(new ConfitSyncManager(_context).sync());

        ConfitResult list = ConfitApi.post(ConfitParameterBuilder.getBookmarkListParameter(other, AppSetting.confitEventCode()));
        // Seen through the other token, the server's list now holds T03 with state 1.
        assertTrue(list.getData().getJSONArray("subjects").toString().contains("{\"code\":\"T03\",\"state\":1,"));
        // The schedule entry from the other login has arrived in the local database.
        assertTrue(dao.findScheduleCodeList(true).contains("T05"));
    }

    @Test
    public void unknownTokenLogsOut() {
        // A token that the server does not know.
        GlobalPreferences.getInstance(_context).setAttribute("user_token", "expired");
        SubjectStatus status = new SubjectStatusDao(_context, DbType.UserDb).findByCodeOrCreate("T01");
        status.setSessionCode("S01");
        status.setScheduleFlg(SubjectStatus.TRUE);
        // An unsent schedule entry gives the sync something to send with the unknown token.
        status.setScheduleSendFlg(SubjectStatus.FALSE);
        new SubjectStatusDao(_context, DbType.UserDb).save(status);

        // The server's refusal makes the sync fail and ends the login.
        assertFalse(new ConfitSyncManager(_context).sync());
        assertFalse(new ConfitAccountManager(_context).isLogin());
    }

    @Test
    public void refusedExhibitorBookmarkStaysUnsent() {
        // The same unknown token, this time for the exhibitor sync.
        GlobalPreferences.getInstance(_context).setAttribute("user_token", "expired");
        ExhibitorStatus status = new ExhibitorStatus();
        status.setExhibitorCode("E01");
        status.setBookmarkFlg(ExhibitorStatus.TRUE);
        status.setBookmarkSendFlg(ExhibitorStatus.FALSE);
        ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, DbType.UserDb);
        dao.save(status);

        new ConfitExhibitorManager(_context).sync();
        // The refused bookmark is still listed as unsent, so it stays queued for sending.
        assertEquals(1, dao.getNoSyncBookmarkList().size());
    }

    @Test
    public void serverErrorFailsThePullsWithoutCrash() throws Exception {
        String base = ConfitApi.getBaseUrl();
        // A port that no server listens on: no answer at all.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ConfitApi.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/guide/api/ex/");
        try {
            // pull reports the failure by returning false.
            assertFalse(ConfitSubjectManager.pull(_context, ConfitSyncManager.SCHEDULE));
            try {
                // updateExhibitorStatusDb reports the failure as a JSONException, so reaching
                // fail() means the failure went unreported.
                new ConfitSyncManager(_context).updateExhibitorStatusDb(ConfitSyncManager.NORMAL);
                fail();
            } catch (JSONException expected) {
                // the caller's declared failure
            }
        } finally {
            // Restores the base URL so that later tests reach the server again.
            ConfitApi.setBaseUrl(base);
        }
    }

    @Test
    public void refusedAnswerIsNotCached() throws Exception {
        String code = AppSetting.confitEventCode();
        // The unknown token gets a 401 answer; what matters is that this answer is not cached.
        assertEquals(401, ConfitApi.postFromCacheFirst(
                ConfitParameterBuilder.getSubjectMaterialsParameter("expired", "T01", code), _context).getResponseCode());
        String token = ConfitApi.post(ConfitParameterBuilder.getLoginParameter("user1", "pass1", code)).getData().getString("token");
        // With a valid token the same request goes to the server and returns two materials. If the
        // 401 answer had been cached, this call would get it back instead.
        ConfitResult again = ConfitApi.postFromCacheFirst(ConfitParameterBuilder.getSubjectMaterialsParameter(token, "T01", code), _context);
        assertEquals(2, again.getData().getJSONArray("materials").length());
    }

    @Test
    public void calendarNoneSaysNothingRegistered() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Nothing has been registered in the calendar, so the button only shows a toast.
        activity.findViewById(R.id.setting_calendar_button).performClick();
        assertEquals(activity.getString(R.string.msg_calendar_not_registered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncNowWithoutNetworkSaysSo() throws Exception {
        // With no active network, isNetWorkConnected returns false.
        shadowOf((ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_sync_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedService();
        // The extra asks the service to report the result of the sync.
        assertTrue(intent.getBooleanExtra("booleanSHOW_SYNC_RESULT", false));

        // Counted before the service starts, so the end check compares against this baseline.
        final int threads = syncThreads();
        // Only create() here, so the callback handler is in place before the command runs.
        ServiceController<ConfitSyncService> service = Robolectric.buildService(ConfitSyncService.class, intent).create();
        // An array so that the anonymous listener can write to it; null means the sync has not
        // finished yet.
        final Boolean[] finished = {null};
        service.get().setCallbackHandler(new ConfitSyncCallbackHandler(new ConfitSyncCallbackHandler.OnConfitSyncFinishListener() {
            public void onConfitSyncFinish(boolean isFinished) {
                finished[0] = isFinished;
            }
        }));
        // Flags 0 and start id 1; this starts the sync.
        service.startCommand(0, 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return finished[0] != null;
            }
        });
        // Destroying the service should end its background thread.
        service.destroy();
        // false means the sync failed, as it must without a network.
        assertFalse(finished[0]);
        assertEquals(activity.getString(R.string.msg_not_connected), ShadowToast.getTextOfLatestToast());
        // The service's background thread ends with it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return syncThreads() == threads;
            }
        });
        // Checked again because await does not fail on timeout.
        assertEquals(threads, syncThreads());
    }

    /** The live background threads of sync services. */
    private static int syncThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Sync threads are recognised by the name ConfitSyncThread.
            count += thread.isAlive() && "ConfitSyncThread".equals(thread.getName()) ? 1 : 0;
        }
        return count;
    }
}
