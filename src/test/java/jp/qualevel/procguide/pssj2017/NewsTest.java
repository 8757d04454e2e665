/*
 * Drives the dashboard, the news list and the news detail screens in Robolectric while a
 * ConfitServer on a local port supplies the data. The tests check unread badge counts, paging,
 * read marks, exhibitor rows and the data-update popup. The activities fetch off the main thread,
 * so every result is awaited by the waitFor helpers, which loop through idle until a badge or row
 * count is reached. The item, grid and position helpers find a dashboard cell by its menu string
 * resource id, and SearchTest.started builds whatever screen a click started.
 */
package jp.qualevel.procguide.pssj2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitServer;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.model.TopMenuListItem;

/**
 * News lists, read marks and the dashboard's unread badges against the server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class NewsTest {

    private ConfitServer _server;

    @Before
    public void setUp() throws Exception {
        _server = ConfitServer.start(0);
        // The base URL is built from port() rather than from the argument, so it follows whatever
        // port the server actually listens on.
        ConfitApi.setBaseUrl("http://127.0.0.1:" + _server.port() + "/guide/api/ex/");
    }

    @After
    public void tearDown() {
        // Stops the server and clears the procguide.api.base system property, so neither outlives
        // the test; the next test starts its own server.
        _server.stop();
        System.clearProperty("procguide.api.base");
    }

    @Test
    public void readingNewsLowersTheUnreadBadge() throws Exception {
        ActivityController<TopMenuActivity> top = Robolectric.buildActivity(TopMenuActivity.class).setup();
        TopMenuListItem newsItem = item(top.get(), R.string.dashboard_menu_organizernews);
        // Awaiting this badge also ensures the first fetch has finished before the booth news
        // count is read; five organizer items start unread.
        waitFor(newsItem, 5);
        assertEquals(4, item(top.get(), R.string.dashboard_menu_boothnews).getBadgeCount());
        // A badged cell recycled for an item with no count shows no badge, and back again one.
        GridView grid = grid(top.get(), R.string.dashboard_menu_organizernews);
        // The cell at newsCell - 1 must carry no badge count, so the news cell can never be the
        // first one in its grid.
        int newsCell = position(grid, R.string.dashboard_menu_organizernews);
        View cell = grid.getAdapter().getView(newsCell, null, grid);
        assertEquals(1, shownBadges(cell));
        // Passing cell as convertView makes the adapter reuse the badged view, as a scrolling grid
        // would; the badge must be hidden and then shown again.
        assertEquals(0, shownBadges(grid.getAdapter().getView(newsCell - 1, cell, grid)));
        assertEquals(1, shownBadges(grid.getAdapter().getView(newsCell, cell, grid)));

        // Two pages of 3 and 2 items: the button loads the second and then hides.
        ActivityController<NewsListActivity> list = Robolectric.buildActivity(NewsListActivity.class).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.news_list);
        // The first page holds 3 rows, and the button appends the remaining 2, making 5.
        waitFor(rows, 3);
        list.get().findViewById(R.id.news_more_btn).performClick();
        waitFor(rows, 5);
        assertFalse(list.get().findViewById(R.id.news_more_btn).isShown());

        // The last item, then the previous one.
        rows.performItemClick(null, 4, 4);
        Activity news = SearchTest.started(list.get());
        String page = shadowOf((WebView) news.findViewById(R.id.newsinfo)).getLastLoadDataWithBaseURL().data;
        // A '&lt;' in the loaded data would mean the news markup was escaped into visible text, so
        // its presence fails the test.
        assertFalse(page, page.contains("&lt;"));
        // The last item has nothing after it, so next is disabled.
        assertFalse(news.findViewById(R.id.next_btn).isEnabled());
        // previous starts the fourth item as a new screen; its next button is enabled because an
        // item follows it.
        news.findViewById(R.id.previous_btn).performClick();
        assertTrue(SearchTest.started(news).findViewById(R.id.next_btn).isEnabled());

        // Pausing and resuming makes the list read the items again, so rows 4 and 3, both opened,
        // show as read while row 0 stays unread.
        list.pause().resume();
        assertEquals(1, ((News) rows.getItemAtPosition(4)).getAlreadyRead());
        assertEquals(1, ((News) rows.getItemAtPosition(3)).getAlreadyRead());
        assertEquals(0, ((News) rows.getItemAtPosition(0)).getAlreadyRead());

        top.pause().resume();
        // Two items read lower the badge from 5 to 3.
        waitFor(newsItem, 3);
    }

    @Test
    public void exhibitorNewsShowTheirExhibitor() throws Exception {
        Activity list = Robolectric.buildActivity(ExhibitorNewsListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.news_list);
        waitFor(rows, 3);
        View row = rows.getAdapter().getView(0, null, rows);
        TextView name = (TextView) row.findViewById(R.id.newsinfo_name);
        assertEquals("アルファ計測株式会社", name.getText().toString());

        // Recycled for the next item, the row shows the default icon until that item's image comes.
        ImageView icon = (ImageView) row.findViewById(R.id.image_icon);
        // Setting any bitmap first means the check below proves the adapter resets the icon
        // instead of keeping the previous item's image.
        icon.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        rows.getAdapter().getView(1, row, rows);
        // The default icon is a GradientDrawable, which the row shows until item 1's own image
        // arrives.
        assertTrue(icon.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void dataUpdatePopupShowsOncePerServerValue() throws Exception {
        Activity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        // Up to 200 rounds of 20 ms, about 4 seconds, for the popup to appear.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            idle();
        }
        assertEquals(top.getString(R.string.msg_data_update),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clearing the dialog record makes the check below see only dialogs raised by the second
        // activity.
        ShadowAlertDialog.reset();
        TopMenuActivity again = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        // The badge reaching 5 shows that the second activity's server round trip has finished, so
        // an absent dialog cannot just be one still on its way.
        waitFor(item(again, R.string.dashboard_menu_organizernews), 5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static int shownBadges(View view) {
        // A BadgeView counts as 1 only while VISIBLE; any other view that is not a ViewGroup
        // counts 0, because the loop condition fails at once.
        if (view instanceof BadgeView) {
            return view.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        int count = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shownBadges(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** The dashboard item of a menu name. */
    private static TopMenuListItem item(Activity top, int menuName) {
        GridView grid = grid(top, menuName);
        return (TopMenuListItem) grid.getItemAtPosition(position(grid, menuName));
    }

    /** The dashboard grid that holds a menu name. */
    private static GridView grid(Activity top, int menuName) {
        // Each child of top_menu_container is a section that holds one top_menu_grid; the first
        // grid that contains the menu name is returned.
        ViewGroup sections = (ViewGroup) top.findViewById(R.id.top_menu_container);
        for (int i = 0; i < sections.getChildCount(); i++) {
            GridView grid = (GridView) sections.getChildAt(i).findViewById(R.id.top_menu_grid);
            if (position(grid, menuName) >= 0) {
                return grid;
            }
        }
        throw new AssertionError("no item " + menuName);
    }

    private static int position(GridView grid, int menuName) {
        // Compares each item's menu name with the resource id and returns the first match, or -1
        // when the grid has none.
        for (int j = 0; j < grid.getCount(); j++) {
            if (((TopMenuListItem) grid.getItemAtPosition(j)).getMenuName() == menuName) {
                return j;
            }
        }
        return -1;
    }

    private static void waitFor(TopMenuListItem item, int badgeCount) throws InterruptedException {
        // Polls up to 200 times, about 4 seconds, then asserts, so a timeout reports both the
        // expected and the actual badge count.
        for (int i = 0; i < 200 && item.getBadgeCount() != badgeCount; i++) {
            idle();
        }
        assertEquals(badgeCount, item.getBadgeCount());
    }

    private static void waitFor(ListView rows, int count) throws InterruptedException {
        // Same polling as the badge wait, but on the number of rows the list holds.
        for (int i = 0; i < 200 && rows.getCount() != count; i++) {
            idle();
        }
        assertEquals(count, rows.getCount());
    }

    private static void idle() throws InterruptedException {
        // The sleep lets work off the main thread advance, and idle then runs every task it posted
        // to the main looper.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
