/*
 * Robolectric tests of the event data update that runs when the dashboard starts. A local
 * ConfitServer publishes a database file, and the dashboard answers with a popup. The tests then
 * check whether session S01's title in the session list changed, and that web_update_date is
 * stored only after a successful replacement. The ja qualifier makes the Japanese titles and
 * messages the ones read. Each test starts its own server in publish(), and tearDown stops it and
 * deletes the published file.
 */
package jp.qualevel.procguide.confit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.db.ContextWrapWrapper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SessionListActivity;
import jp.qualevel.procguide.pssj2017.TopMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The event data update on the start, against the server's replacement publishing a database file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class ConfitUpdateTest {

    private Context _context;
    private File _published;
    private ConfitServer _server;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // Prepares the event database that the tests copy from or read.
        new DatabaseOpenHelper(_context).setDatabase();
        // Robolectric binds a service only to a binder it is given.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(_context,
                ConfitSyncService.class), Robolectric.setupService(ConfitSyncService.class).onBind(null));
        // A temporary file that the server publishes as the event database.
        _published = File.createTempFile("published", ".db");
    }

    @After
    public void tearDown() {
        // Every test calls publish, so _server is set by the time this runs.
        _server.stop();
        _published.delete();
        // Clears procguide.api.base so that it does not carry over into other tests.
        System.clearProperty("procguide.api.base");
    }

    private void publish() throws Exception {
        // Port 0 picks a free port, and the API base URL is pointed at it.
        _server = ConfitServer.start(0, _published);
        ConfitApi.setBaseUrl("http://127.0.0.1:" + _server.port() + "/guide/api/ex/");
    }

    /** Starts the dashboard and waits for the update popup; returns its message. */
    private String start() throws Exception {
        // Reset so that a dialog from an earlier start is not mistaken for this one.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(TopMenuActivity.class).setup();
        // Up to 200 rounds of 20 ms. A null result means no popup appeared in that time.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String sessionTitle() {
        // The all-sessions refine type lists every session, including S01.
        Intent all = new Intent(_context, SessionListActivity.class).putExtra("strREFINETYPE", _context.getString(R.string.program_list_allsession));
        Activity list = Robolectric.buildActivity(SessionListActivity.class, all).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.seminar_list);
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows that carry no session give null and are skipped.
            Session session = ((SessionListItem) rows.getItemAtPosition(i)).getSession();
            if (session != null && "S01".equals(session.getCode())) {
                return session.getTitle();
            }
        }
        return null;
    }

    private void setSessionTitle(File database, String title) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Only ZTITLE_JA changes, and the ja qualifier makes that the title the list shows.
        db.execSQL("update ZSESSIONS set ZTITLE_JA = ? where ZCODE = 'S01'", new Object[] {title});
        db.close();
    }

    @Test
    public void publishedDataReplacesTheEventDataOnce() throws Exception {
        // The database the app reads. Copying it makes the published file differ from it only in
        // the title set below.
        File live = new ContextWrapWrapper(_context).getDatabasePath("procguide.db");
        Files.copy(live.toPath(), _published.toPath(), StandardCopyOption.REPLACE_EXISTING);
        setSessionTitle(_published, "差し替えた材料の合成");
        publish();

        assertEquals(_context.getString(R.string.msg_data_replaced), start());
        assertEquals("差し替えた材料の合成", sessionTitle());
        // The stored date is the file's modification time in whole seconds; for example, 12345678
        // ms gives "12345".
        assertEquals(String.valueOf(_published.lastModified() / 1000), new PropertyDao(_context).findByKey("web_update_date").getValue());

        // The same published data again: nothing is replaced, so a local change stays.
        setSessionTitle(live, "手元の変更");
        // The same file again has the same modification time, so no popup appears and the local
        // change stays.
        assertNull(start());
        assertEquals("手元の変更", sessionTitle());
    }

    @Test
    public void unreadableDataLeavesTheEventData() throws Exception {
        FileOutputStream out = new FileOutputStream(_published);
        // Bytes that do not form a SQLite database.
        out.write("not a database".getBytes("UTF-8"));
        out.close();
        publish();
        // The title is read before the start so it can be compared afterwards.
        String title = sessionTitle();

        // A failure popup appears instead of the replacement message.
        assertEquals(_context.getString(R.string.msg_data_replace_failed), start());
        assertEquals(title, sessionTitle());
        // No update date is stored after a failed replacement.
        assertNull(new PropertyDao(_context).findByKey("web_update_date"));
    }
}
