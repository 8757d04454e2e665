/*
 * Seeds both status databases with bookmark rows before each test, then checks how the subject,
 * session and exhibitor status DAOs combine them. The tests cover which rows count while logged
 * out, which copy wins when both databases hold the same code, and which local rows still wait to
 * be sent. Logging in is simulated only by putting a user_token into GlobalPreferences. The
 * expected lists follow from the seeded send flags and timestamps, so changing one seed row
 * changes several tests.
 */
package jp.qualevel.procguide.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * The status DAOs merge the local edits (user_data.db) with the server's state (confit_data.db).
 * Logged out, only local rows not yet sent count.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusDaoTest {

    /**
     * Send-flag values. The session seeds reuse them for SessionStatus rows as well.
     */
    private static final Integer SENT = SubjectStatus.TRUE;
    private static final Integer UNSENT = SubjectStatus.FALSE;

    private Context _context;

    /**
     * Local: T01 and T04 (withdrawn) unsent, T02 sent. Server: T02 taken off later, T03. Session
     * rows: S01 unsent, S05 never sent locally; S01 and S02 on the server. Exhibitors: E01 unsent,
     * E02 sent locally, E02 taken off later and E03 on the server.
     */
    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // The database must be installed before any status row can be saved into it.
        new DatabaseOpenHelper(_context).setDatabase();
        subject(DbType.UserDb, "S01", "T01", 1, UNSENT, "100", "2000");
        subject(DbType.UserDb, "S01", "T02", 1, SENT, "100", "1500");
        subject(DbType.UserDb, "S02", "T04", 1, UNSENT, "100", "1000");
        // The server's T02 has updatedAt 200 against 100 locally and bookmark flag 0. When logged
        // in it is the newer copy, so T02 drops out of the merged list.
        subject(DbType.ConfitDb, "S01", "T02", 0, SENT, "200", "3000");
        subject(DbType.ConfitDb, "S02", "T03", 1, SENT, "150", "3000");
        session(DbType.UserDb, "S01", UNSENT);
        // A null send flag models a row that was never sent, which is different from UNSENT.
        session(DbType.UserDb, "S05", null);
        session(DbType.ConfitDb, "S01", SENT);
        session(DbType.ConfitDb, "S02", SENT);
        exhibitor(DbType.UserDb, "E01", 1, UNSENT, "100");
        exhibitor(DbType.UserDb, "E02", 1, SENT, "100");
        // As with T02, the server's E02 (updatedAt 200, flag 0) is newer than the local sent copy
        // (100), so E02 is not bookmarked after the merge.
        exhibitor(DbType.ConfitDb, "E02", 0, SENT, "200");
        exhibitor(DbType.ConfitDb, "E03", 1, SENT, "150");
    }

    @Test
    public void loggedOutOnlyUnsentLocalRowsCount() {
        SubjectStatusDao subjects = new SubjectStatusDao(_context, DbType.UserDb);
        // Logged out, T02 is excluded because it is already sent, and T03 is excluded because it
        // exists only on the server. true keeps the withdrawn T04 and false leaves it out.
        assertEquals(Arrays.asList("T01", "T04"), subjects.findBookmarkCodeList(true));
        assertEquals(Arrays.asList("T01"), subjects.findBookmarkCodeList(false));
        // The count is 2, so it includes the withdrawn T04.
        assertEquals(2, subjects.getBookmarkCount());
        assertEquals(Arrays.asList("S01"), new SessionStatusDao(_context, DbType.UserDb).findBookmarkCodeList(false));
        // The count is 2 while the code list above holds one code, so the count and
        // findBookmarkCodeList(false) do not filter the same way.
        assertEquals(2, new SessionStatusDao(_context, DbType.UserDb).getBookmarkCount());
    }

    @Test
    public void loggedInTheNewerRowOfEitherDatabaseWins() {
        // Only the presence of the token is needed to switch the DAOs into merged mode.
        GlobalPreferences.getInstance(_context).setAttribute("user_token", "token");

        SubjectStatusDao subjects = new SubjectStatusDao(_context, DbType.UserDb);
        // T01 and T04 come from the local rows. T02 loses to the newer, unbookmarked server copy.
        // T03 is added from the server after the local rows.
        assertEquals(Arrays.asList("T01", "T04", "T03"), subjects.findBookmarkCodeList(true));
        assertEquals(3, subjects.getBookmarkCount());
        // S01 appears once even though both databases hold it, and the server-only S02 is added
        // after it.
        assertEquals(Arrays.asList("S01", "S02"), new SessionStatusDao(_context, DbType.UserDb).findBookmarkCodeList(false));
        assertEquals(3, new SessionStatusDao(_context, DbType.UserDb).getBookmarkCount());

        // Exhibitor bookmarks merge the same way whether logged in or not.
        List<String> exhibitors = new ArrayList<String>();
        for (Exhibitor exhibitor : new ExhibitorDao(_context).bookmarkList()) {
            exhibitors.add(exhibitor.getCode());
        }
        // E01 comes from the local unsent row, E02 loses to the newer server row whose flag is 0,
        // and E03 comes from the server. No token is set in this part, so the logged-out state
        // does not matter for exhibitors.
        assertEquals(Arrays.asList("E01", "E03"), exhibitors);
    }

    @Test
    public void unsentListsHoldLocalRowsNotYetOrNeverSentOldestFirst() {
        // T05, bookmarked and scheduled, was never sent (NULL).
        SubjectStatus never = new SubjectStatus();
        never.setSessionCode("S03");
        never.setSubjectCode("T05");
        never.setBookmarkFlg(SubjectStatus.TRUE);
        never.setScheduleFlg(SubjectStatus.TRUE);
        never.setBookmarkLastSave("3000");
        SubjectStatusDao dao = new SubjectStatusDao(_context, DbType.UserDb);
        // No send flag is set, so the stored flag is NULL.
        dao.save(never);
        List<String> subjects = new ArrayList<String>();
        for (SubjectStatus status : dao.bookmarkNoSyncList()) {
            subjects.add(status.getSubjectCode());
        }
        // Oldest lastSave comes first: T04 (1000), T01 (2000), then T05 (3000). T02 is absent
        // because it is already sent.
        assertEquals(Arrays.asList("T04", "T01", "T05"), subjects);
        // T05 is the only row with a schedule flag, so it is the only unsent schedule row.
        assertEquals(1, dao.scheduleNoSyncList().size());
        assertEquals("T05", dao.scheduleNoSyncList().get(0).getSubjectCode());

        // S05 was never sent (NULL) either.
        List<String> sessions = new ArrayList<String>();
        for (SessionStatus status : new SessionStatusDao(_context, DbType.UserDb).bookmark_no_sync_list()) {
            sessions.add(status.getSeminarCode());
        }
        // The unsent S01 and the never-sent S05 both count as unsent.
        assertEquals(Arrays.asList("S01", "S05"), sessions);
    }

    @Test
    public void saveHandsBackTheRowItWrote() {
        // Id 1 is E01 here and E02, saved later, in the server's copy.
        ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, DbType.UserDb);
        // Getting E01 back proves that save returns the row it wrote to the user database, not the
        // row that has the same id in the server database.
        assertEquals("E01", dao.save(dao.findByCode("E01", DbType.UserDb)).getExhibitorCode());
    }

    /**
     * Builds a subject status holding only bookmark fields and saves it into the chosen database,
     * so each seed row stays on one line.
     */
    private void subject(DbType db, String session, String code, int bookmarkFlg, Integer sendFlg,
                         String updatedAt, String lastSave) {
        SubjectStatus status = new SubjectStatus();
        status.setSessionCode(session);
        status.setSubjectCode(code);
        status.setBookmarkFlg(bookmarkFlg);
        status.setBookmarkSendFlg(sendFlg);
        status.setBookmarkUpdatedAt(updatedAt);
        status.setBookmarkLastSave(lastSave);
        new SubjectStatusDao(_context, db).save(status);
    }

    private void session(DbType db, String code, Integer sendFlg) {
        SessionStatus status = new SessionStatus();
        status.setSeminarCode(code);
        status.setBookmarkFlg(SessionStatus.TRUE);
        status.setBookmarkSendFlg(sendFlg);
        new SessionStatusDao(_context, db).save(status);
    }

    /**
     * lastSave is given the same value as updatedAt, so for exhibitors a single timestamp decides
     * both ordering and merging.
     */
    private void exhibitor(DbType db, String code, int bookmarkFlg, Integer sendFlg, String updatedAt) {
        ExhibitorStatus status = new ExhibitorStatus();
        status.setExhibitorCode(code);
        status.setBookmarkFlg(bookmarkFlg);
        status.setBookmarkSendFlg(sendFlg);
        status.setBookmarkUpdatedAt(updatedAt);
        status.setBookmarkLastSave(updatedAt);
        new ExhibitorStatusDao(_context, db).save(status);
    }
}
