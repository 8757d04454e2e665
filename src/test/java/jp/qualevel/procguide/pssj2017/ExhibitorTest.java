/*
 * Drives the exhibitor screens through Robolectric against the bundled event database. It covers
 * the search form and its result list, the zone and section lists, the detail screen's bookmark
 * and visited toggles, and the booth map's exhibitor picker. Screens are chained by taking the
 * intent one screen starts and building the next activity from it, so the real intent extras are
 * used. Lists are read back from their adapters as sorted exhibitor codes, so the assertions do
 * not depend on row order.
 */
package jp.qualevel.procguide.pssj2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.model.ExhibitorListItem;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorTest {

    private Application _app;

    @Before
    public void setUp() throws Exception {
        _app = RuntimeEnvironment.getApplication();
        // Installs the event database before each test, because every screen here reads it while
        // it is being built.
        new DatabaseOpenHelper(_app).setDatabase();
    }

    @Test
    public void eachSearchFieldFindsItsExhibitors() {
        SearchExhibitorActivity form = Robolectric.buildActivity(SearchExhibitorActivity.class).setup().get();
        form.findViewById(R.id.search_btn).performClick();
        // An empty form is refused with the blank-keyword alert, and no result screen is started.
        assertEquals(_app.getString(R.string.msg_keyword_blank), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.search_booth)).setText("Kaname");
        assertEquals("E02", searched(form));
        // The hit toast is the hit count, 1 here, followed by the message string.
        assertEquals("1" + _app.getString(R.string.msg_hitcount), ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.search_exhibitor_section)).setSelection(2);
        // searched clears the form after every search, so each assertion tests one field by
        // itself. Section spinner position 2 matches E02, E04 and E06.
        assertEquals("E02,E04,E06", searched(form));
        ((Spinner) form.findViewById(R.id.search_exhibitor_zone)).setSelection(2);
        assertEquals("E04,E05,E06", searched(form));
        ((EditText) form.findViewById(R.id.search_exhibitor_content)).setText("reagents");
        assertEquals("E02", searched(form));
        ((EditText) form.findViewById(R.id.search_exhibitor_booth_number)).setText("A-0");
        // The booth number field takes a prefix: A-0 matches three booths.
        assertEquals("E01,E02,E03", searched(form));
        ((EditText) form.findViewById(R.id.search_booth)).setText("none such");
        assertEquals("", searched(form));
        // No match gives an empty list together with the no-hit toast.
        assertEquals(_app.getString(R.string.msg_nohit_search_exhibitor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sectionSearchMatchesWholeCodesOfTheList() {
        SQLiteDatabase db = new DatabaseOpenHelper(_app).getWritableDatabase();
        // E02 is given section code 12. Because the search matches whole codes of the list, E02
        // leaves the result that held it in the test above.
        db.execSQL("update ZEXHIBITORS set ZSECTION_CODE = ? where ZCODE = ?", new Object[] {"12", "E02"});
        db.close();
        SearchExhibitorActivity form = Robolectric.buildActivity(SearchExhibitorActivity.class).setup().get();
        ((Spinner) form.findViewById(R.id.search_exhibitor_section)).setSelection(2);
        assertEquals("E04,E06", searched(form));
    }

    @Test
    public void zoneAndSectionListsNarrowTheList() {
        ExhibitorZoneListActivity zones = Robolectric.buildActivity(ExhibitorZoneListActivity.class).setup().get();
        ((ListView) zones.findViewById(R.id.seminar_list)).performItemClick(null, 1, 0);
        assertEquals("E04,E05,E06", listed(shadowOf(zones).getNextStartedActivity(), ""));

        ExhibitorCategoryActivity sections = Robolectric.buildActivity(ExhibitorCategoryActivity.class).setup().get();
        ((ListView) sections.findViewById(R.id.seminar_list)).performItemClick(null, 0, 0);
        assertEquals("E01,E03,E05,E06", listed(shadowOf(sections).getNextStartedActivity(), ""));

        // An intent with no extras lists every exhibitor. The word Sakura then narrows the list to
        // E03.
        Intent all = new Intent(_app, ExhibitorTabRefineActivity.class);
        assertEquals("E01,E02,E03,E04,E05,E06", listed(all, ""));
        assertEquals("E03", listed(all, "Sakura"));
    }

    @Test
    public void bookmarkIsListedAndLeftForTheNextSync() {
        // The detail screen receives the exhibitor as the serializable EXHIBITOR extra.
        Exhibitor sakura = new ExhibitorDao(_app).findByCode("E03");
        ExhibitorActivity detail = Robolectric.buildActivity(ExhibitorActivity.class,
                new Intent(_app, ExhibitorActivity.class).putExtra("EXHIBITOR", sakura)).setup().get();
        detail.findViewById(R.id.exhibitor_bookmark).performClick();
        detail.findViewById(R.id.exhibitor_visited).performClick();
        // Tapping the toggles starts the sync service.
        assertEquals(ConfitSyncService.class.getName(), shadowOf(detail).getNextStartedService().getComponent().getClassName());

        ExhibitorBookmarkListActivity list = Robolectric.buildActivity(ExhibitorBookmarkListActivity.class).setup().get();
        assertEquals("E03", codes(((ListView) list.findViewById(R.id.seminar_list)).getAdapter()));
        List<ExhibitorStatus> unsent = new ExhibitorStatusDao(_app).getNoSyncBookmarkList();
        // One unsent row that carries both flags shows that the two toggles updated the same row
        // instead of adding two rows.
        assertEquals(1, unsent.size());
        assertEquals("E03", unsent.get(0).getExhibitorCode());
        assertEquals(1, unsent.get(0).getBookmarkFlg());
        assertEquals(1, unsent.get(0).getVisitedFlg());
    }

    @Test
    public void pickerReturnsTheChosenExhibitorToTheMap() {
        BoothActivity map = Robolectric.buildActivity(BoothActivity.class).setup().get();
        // The map's Menu.FIRST item starts the picker for a result, and the picker is then built
        // from that exact intent.
        shadowOf(map).clickMenuItem(Menu.FIRST);
        Intent search = shadowOf(map).getNextStartedActivityForResult().intent;
        SearchBoothTabActivity picker = Robolectric.buildActivity(SearchBoothTabActivity.class, search).setup().get();
        ((EditText) picker.findViewById(R.id.exhibitor_search_box)).setText("Sakura");
        ((ListView) picker.findViewById(R.id.exhibitor_list)).performItemClick(null, 0, 0);

        assertTrue(picker.isFinishing());
        // Choosing a row finishes the picker with RESULT_OK and puts the chosen exhibitor in the
        // EXHIBITOR extra.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("E03", ((Exhibitor) chosen.getSerializableExtra("EXHIBITOR")).getCode());
        shadowOf(map).receiveResult(search, Activity.RESULT_OK, chosen);
        // The map, handed that result, shows a toast with the booth number and the name.
        assertEquals("A-03 Sakura Analytical", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the search the form holds, clears the form and returns the codes the result screen lists. */
    private String searched(SearchExhibitorActivity form) {
        form.findViewById(R.id.search_btn).performClick();
        form.findViewById(R.id.clear_btn).performClick();
        // The result screen is built from the intent the search button started, so it receives the
        // form's conditions.
        Activity result = Robolectric.buildActivity(SearchExhibitorResultActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        return codes(((ListView) result.findViewById(R.id.exhibitor_list)).getAdapter());
    }

    /** The codes the exhibitor list tabs show for the intent, narrowed by the search box text. */
    private String listed(Intent intent, String word) {
        Activity tabs = Robolectric.buildActivity(ExhibitorTabRefineActivity.class, intent).setup().get();
        ((EditText) tabs.findViewById(R.id.exhibitor_search_box)).setText(word);
        return codes(((ListView) tabs.findViewById(R.id.exhibitor_list)).getAdapter());
    }

    private static String codes(Adapter adapter) {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Adapters hold either Exhibitor or ExhibitorListItem rows. Rows without an exhibitor
            // are skipped.
            Exhibitor exhibitor = row instanceof Exhibitor ? (Exhibitor) row : ((ExhibitorListItem) row).getExhibitor();
            if (exhibitor != null) {
                codes.add(exhibitor.getCode());
            }
        }
        // Sorting makes the joined string independent of the order the screen lists rows in.
        Collections.sort(codes);
        return android.text.TextUtils.join(",", codes);
    }
}
