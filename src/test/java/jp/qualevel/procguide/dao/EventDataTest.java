/*
 * Checks, under Robolectric, that the bundled event database is installed on first use and that
 * the DAO queries the screens rely on return the expected rows from it. Every test calls
 * DatabaseOpenHelper.setDatabase before creating any DAO, because the DAOs read the installed
 * file. The expected codes, ids and times all come from the fixed rows of that bundled data, so
 * any change to the data changes these assertions.
 */
package jp.qualevel.procguide.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;

/**
 * The event database built from src/main/sql and the queries the screens run on it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDataTest {

    /**
     * Application context from Robolectric, set again before each test because each test runs in a
     * fresh application.
     */
    private Context _context;

    @Before
    public void setUp() {
        _context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartJoinsTheAssetChunks() throws Exception {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(_context);
        // A fresh application has no database file yet, so this proves that setDatabase creates
        // the file rather than finding one already there.
        assertFalse(helper.checkDatabaseExists());

        helper.setDatabase();

        assertTrue(helper.checkDatabaseExists());
        // The distinct session dates come back in ascending order, one entry per date, which only
        // works once the installed data can be read.
        assertEquals(Arrays.asList("2017/06/01", "2017/06/02"), new SessionDao(_context).uniqueDates());
    }

    @Test
    public void subjectSearchJoinsConditionsAndLeavesOutWithdrawn() throws Exception {
        new DatabaseOpenHelper(_context).setDatabase();
        SubjectDao dao = new SubjectDao(_context);

        SearchCondition both = new SearchCondition();
        both.setAuthor("小林");
        both.setDate("2017/06/01");
        // No join mode is set here and the OR case below sets false explicitly, so the default is
        // AND: author and date must both match, leaving two talks.
        assertEquals("T01,T02", subjectCodes(dao.search(both)));

        SearchCondition either = new SearchCondition();
        either.setAuthor("小林");
        either.setKeyword("センサー");
        either.setJoinWithAnd(false);
        // With joinWithAnd false the result is the union of author matches and keyword matches.
        // The assertion also fixes the order in which the DAO returns them.
        assertEquals("T01,T02,T08,T09,T10", subjectCodes(dao.search(either)));

        // T04 is withdrawn and T12 belongs to the withdrawn session S06; the row carries the
        // session's own code and times beside the subject's.
        SearchCondition title = new SearchCondition();
        title.setSemiarDetailTitle("講演");
        // The assertion just below proves there is exactly one hit, which is what makes
        // hits.get(0) valid in the lines that follow.
        List<SessionDetailItem> hits = dao.search(title);
        assertEquals("T09", subjectCodes(hits));
        assertEquals("S04", hits.get(0).getSession().getCode());
        assertEquals("09:30", hits.get(0).getSession().getStartTime());
        // The session's start and the subject's own start differ, so the row does not mix the two.
        assertEquals("10:15", hits.get(0).getSubjectItem().getSeminarDetail().getStartTime());
    }

    @Test
    public void scheduleByHallKeepsTheSessionId() throws Exception {
        new DatabaseOpenHelper(_context).setDatabase();
        SubjectStatus status = new SubjectStatus();
        status.setSessionCode("S04");
        status.setSubjectCode("T08");
        status.setScheduleFlg(SubjectStatus.TRUE);
        status.setScheduleSendFlg(SubjectStatus.FALSE);
        // A schedule flag saved in the user database gives the schedule query a row to return for
        // S04's date.
        new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb).save(status);

        // S04 (id 4) is held in place 1, whose id the joined row used to hand over.
        assertEquals(Long.valueOf(4), new SessionDao(_context).scheduleListByDateSortPlace("2017/06/02").get(0).getId());
    }

    @Test
    public void boardPositionsAreSavedAndReadBack() throws Exception {
        new DatabaseOpenHelper(_context).setDatabase();
        SubjectLocation board = new SubjectLocation();
        board.setSubjectCode("T05");
        board.setRx(30);
        SubjectLocation savedBoard = new SubjectLocationDao(_context).save(board);
        assertEquals("T05", savedBoard.getSubjectCode());
        assertEquals(30, savedBoard.getRx());

        PosterLocation poster = new PosterLocation();
        poster.setSessionCode("S03");
        poster.setLy(40);
        PosterLocation savedPoster = new PosterLocationDao(_context).save(poster);
        assertEquals("S03", savedPoster.getSessionCode());
        assertEquals(40, savedPoster.getLy());
    }

    /**
     * Joins the subject codes in list order with commas, so the assertions also fix the order. An
     * empty list gives the empty string.
     */
    private static String subjectCodes(List<SessionDetailItem> items) {
        List<String> codes = new ArrayList<String>();
        for (SessionDetailItem item : items) {
            codes.add(item.getSubjectItem().getSeminarDetail().getCode());
        }
        return String.join(",", codes);
    }
}
