/*
 * Exercises the personal screens with Robolectric on the bundled database. It covers a talk's
 * schedule and bookmark toggles and the lists that show them, the withdrawn lists, and the notes
 * screens with saving, sharing and deleting. Each test first marks or writes something through the
 * same screens a user would, then opens a list screen and reads its adapter. Tab contents load on
 * the main looper, so the looper is idled before a list is read after a tab switch or a resume.
 */
package jp.qualevel.procguide.pssj2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.util.GlobalPreferences;

@RunWith(RobolectricTestRunner.class)
public class MyMenuTest {

    private Application _app;

    @Before
    public void setUp() throws Exception {
        _app = RuntimeEnvironment.getApplication();
        // Installs the event database before each test, because the talk and exhibitor lookups
        // read it.
        new DatabaseOpenHelper(_app).setDatabase();
    }

    /** Opens talk T08 (session S04, 2017/06/02) and taps one of its toggles. */
    private void tapOnTalk(int toggleId) {
        // T08 is loaded from the database and passed as the SUBJECT extra, so the toggle writes a
        // status for that talk.
        Intent intent = new Intent(_app, SubjectActivity.class).putExtra("SUBJECT", new SubjectDao(_app).findByCode("T08"));
        Robolectric.buildActivity(SubjectActivity.class, intent).setup().get().findViewById(toggleId).performClick();
    }

    private static void showTab(Activity screen, int index) {
        ((FragmentTabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Idling the main looper lets the new tab's fragment build its list before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The codes of the talks that the shown schedule tab lists. */
    private static String scheduled(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.schedule_list);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            SessionDetailItem item = (SessionDetailItem) list.getItemAtPosition(i);
            // Rows whose isSwichFlg is set are dividers, not talks, so they are skipped.
            if (!item.isSwichFlg()) {
                codes.append(codes.length() > 0 ? "," : "").append(item.getSubjectItem().getSeminarDetail().getCode());
            }
        }
        return codes.toString();
    }

    @Test
    public void scheduledTalkShowsUnderItsDateAndAll() {
        // The token marks the user as logged in.
        GlobalPreferences.getInstance(_app).setAttribute("user_token", "token");
        tapOnTalk(R.id.subject_schedule);

        ActivityController<ScheduleListActivity> controller = Robolectric.buildActivity(ScheduleListActivity.class).setup();
        Activity schedule = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T08", scheduled(schedule));
        // Back from another screen: the tabs are rebuilt and the total tab lists its talks again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T08", scheduled(schedule));
        showTab(schedule, 1);
        // Tab 1 lists nothing, because T08 is not on that date.
        assertEquals("", scheduled(schedule));
        showTab(schedule, 2);
        assertEquals("T08", scheduled(schedule));
        TabHost.TabSpec dateTab = shadowOf((TabHost) schedule.findViewById(android.R.id.tabhost)).getSpecByTag("TAB_2");
        // The indicator of the TAB_2 tab ends with its count, (1).
        assertTrue(((TextView) shadowOf(dateTab).getIndicatorAsView()).getText().toString().endsWith("(1)"));
    }

    @Test
    public void bookmarkShowsInItsTabs() {
        tapOnTalk(R.id.subject_bookmark);
        Activity bookmarks = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        // The screen first shows a tab that lists talks. Tab 0 lists sessions, so there the talk's
        // session S04 shows.
        assertEquals("T08", SearchTest.listed(bookmarks));
        showTab(bookmarks, 0);
        assertEquals("S04", SearchTest.listed(bookmarks));
    }

    @Test
    public void withdrawnTalkAndSessionShow() {
        Activity withdrawn = Robolectric.buildActivity(WithdrawListActivity.class).setup().get();
        assertEquals("T04", SearchTest.listed(withdrawn));
        showTab(withdrawn, 0);
        // As with bookmarks, tab 0 holds the withdrawn sessions and the first tab shown holds the
        // withdrawn talks.
        assertEquals("S06", SearchTest.listed(withdrawn));
    }

    @Test
    public void exhibitorNoteAddedWhileTheListIsOpenGetsARow() {
        writeExhibitorNote("E01");
        ActivityController<ExhibitorNoteListActivity> notes = Robolectric.buildActivity(ExhibitorNoteListActivity.class).setup();
        // This note is written after the list opened, so it only shows if pause and resume reload
        // the list.
        writeExhibitorNote("E02");
        notes.pause().resume();
        ListView list = (ListView) notes.get().findViewById(R.id.note_list);
        assertEquals(2, list.getCount());
        // The check box of each row is tagged with its position, so the second row's tag is
        // chkNote1.
        assertEquals("chkNote1", list.getAdapter().getView(1, null, list).findViewById(R.id.note_check).getTag());
    }

    private void writeExhibitorNote(String code) {
        Intent edit = new Intent(_app, NoteActivity.class).putExtra("EXHIBITOR", new ExhibitorDao(_app).findByCode(code));
        Activity note = Robolectric.buildActivity(NoteActivity.class, edit).setup().get();
        ((EditText) note.findViewById(R.id.note_detail)).setText("見学する");
        // Saving writes the note for the exhibitor passed as the EXHIBITOR extra.
        note.findViewById(R.id.note_save).performClick();
    }

    @Test
    public void noteIsSavedListedSharedAndDeleted() {
        Subject talk = new SubjectDao(_app).findByCode("T08");
        Intent edit = new Intent(_app, NoteActivity.class).putExtra("SUBJECT", talk);
        Activity note = Robolectric.buildActivity(NoteActivity.class, edit).setup().get();
        ((EditText) note.findViewById(R.id.note_detail)).setText("質問する");
        note.findViewById(R.id.note_save).performClick();
        assertEquals(note.getString(R.string.msg_savenote), ShadowToast.getTextOfLatestToast());

        NoteTabActivity notes = Robolectric.buildActivity(NoteTabActivity.class).setup().get();
        ListView list = (ListView) notes.findViewById(R.id.note_list);
        assertEquals(1, list.getCount());
        // Nothing chosen: refused with a message.
        notes.onShareBtnClick(null);
        assertEquals(notes.getString(R.string.msg_note_unselected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(notes).getNextStartedActivity());

        // Row 0 is checked through its tagged check box.
        list.getAdapter().getView(0, null, list).findViewWithTag("chkNote0").performClick();
        notes.onShareBtnClick(null);
        // Sharing starts a chooser, and the share intent is inside it as EXTRA_INTENT.
        Intent shared = shadowOf(notes).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with a code line, the talk's title and the note text, each
        // followed by a newline.
        assertTrue(text, text.startsWith("2A01\n" + talk.getTitle() + "\n質問する\n"));

        list.performItemClick(null, 0, 0);
        // Item 1 of the row's menu asks for confirmation before deleting.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(notes.getString(R.string.msg_confirmdelete), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is rebuilt on the main looper, so it is idled before the row count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) notes.findViewById(R.id.note_list)).getCount());
    }
}
