/*
 * Robolectric tests that build TopMenuActivity through its whole start-up and then check three
 * things: the dashboard it lays out, the screens that grid and drawer taps open, and whether the
 * sync service starts. Each test builds a fresh activity with start(). The tests never run the
 * started screen or service. They read its intent from the Robolectric shadow.
 */
package jp.qualevel.procguide.pssj2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.model.DrawerItem;
import jp.qualevel.procguide.util.GlobalPreferences;

@RunWith(RobolectricTestRunner.class)
public class TopMenuActivityTest {

    private TopMenuActivity start() {
        // setup() runs create, start, post-create, resume and visible in turn. By the time the
        // test reads them, the views exist and any service started in those callbacks has been
        // recorded.
        return Robolectric.buildActivity(TopMenuActivity.class).setup().get();
    }

    @Test
    public void startShowsDashboardBySection() {
        TopMenuActivity activity = start();
        // Starting the activity must already have created the database that checkDatabaseExists
        // looks for.
        assertTrue(new DatabaseOpenHelper(activity).checkDatabaseExists());

        LinearLayout container = (LinearLayout) activity.findViewById(R.id.top_menu_container);
        // Six section views are expected, and index 2 is taken as the program section. Adding or
        // reordering sections breaks these indexes, here and in dashboardTapStartsScreen.
        assertEquals(6, container.getChildCount());
        View program = container.getChildAt(2);
        assertEquals(activity.getString(R.string.dashboard_sec_program),
                ((TextView) program.findViewById(R.id.top_menu_section_title)).getText().toString());
        GridView grid = (GridView) program.findViewById(R.id.top_menu_grid);
        assertEquals(5, grid.getAdapter().getCount());
    }

    @Test
    public void dashboardTapStartsScreen() {
        TopMenuActivity activity = start();
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.top_menu_container);
        GridView grid = (GridView) container.getChildAt(2).findViewById(R.id.top_menu_grid);
        // Position 1 is the second program tile. The view passed is null, so the click listener
        // must work from the position alone.
        grid.performItemClick(null, 1, 1);

        // getNextStartedActivity returns the intent the activity tried to start, without launching
        // it. If nothing was started it is null, and the test fails with a NullPointerException
        // rather than an assertion.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void drawerEntryStartsScreenAndHeadingsAreDisabled() {
        TopMenuActivity activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        String sessionList = activity.getString(R.string.dashboard_menu_sessionlist);
        // Stays -1 only when no entry carries the session-list title. If several entries carry it,
        // the last match wins.
        int position = -1;
        for (int i = 0; i < drawer.getCount(); i++) {
            DrawerItem item = (DrawerItem) drawer.getItemAtPosition(i);
            if (item.getTitleId() == R.string.dashboard_sec_program) {
                // Section heading rows must report disabled in the adapter, so ListView does not
                // treat them as clickable entries.
                assertTrue(!drawer.getAdapter().isEnabled(i));
            }
            if (sessionList.equals(item.getSubmenuTitle())) {
                position = i;
            }
        }
        drawer.performItemClick(null, position, position);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionCategoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void syncStartsOnlyWhenLoggedIn() {
        TopMenuActivity activity = start();
        // With no user_token stored, starting the activity must start no service.
        assertNull(Shadows.shadowOf(activity).getNextStartedService());

        // Preferences outlive the first activity, so the second activity built here sees the token
        // and must start ConfitSyncService.
        GlobalPreferences.getInstance(activity).setAttribute("user_token", "token");
        activity = start();
        Intent sync = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(ConfitSyncService.class.getName(), sync.getComponent().getClassName());
    }
}
