/*
 * Builds the start screen: the event database is prepared, then createMenuItems supplies sections
 * of menu items, each shown as a titled grid that opens its item's screen on tap. On each resume a
 * background task checks for an event-data update, replacing the data when the server's status
 * says so, and counts unread organizer and exhibitor news. The main thread then puts the counts on
 * the two news items' badges, refreshes every grid and shows the update popup at most once per set
 * flag. The two news items are found while building the grids and kept in fields, because the
 * badge step edits the same objects the adapters hold. A sync is started at creation only for
 * logged-in users.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import jp.qualevel.procguide.adapter.TopGridMenuGridAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONObject;

/**
 * トップメニュー(ダッシュボード)。アプリの起動画面。
 * 見出しごとに項目をグリッドで並べ、タップで各画面を開く。
 */
public class TopMenuActivity extends CommonLeftMenuActivity {

    /** グリッドの列数 */
    private static final int COLUMNS = 3;

    /** 未読件数のバッジを付ける項目(主催者・出展者のお知らせ)と、それを並べるグリッド */
    private TopMenuListItem _newsItem;
    /**
     * Both items are found by title id in onCreate; they stay null if those items leave
     * createMenuItems, and onPostExecute uses them without a check.
     */
    private TopMenuListItem _exhibitorNewsItem;
    /**
     * Every section's grid, kept so onPostExecute can refresh them all.
     */
    private final ArrayList<GridView> _grids = new ArrayList<GridView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The event database must be in place before any DAO of this or a later screen runs.
        try {
            // An IOException is only logged, and startup carries on.
            new DatabaseOpenHelper(this).setDatabase();
        } catch (IOException e) {
            Logger.error("ERROR! => setDatabase: " + e);
        }
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.top_menu, frameLayout);
        LinearLayout container = (LinearLayout) findViewById(R.id.top_menu_container);
        // Each column is a third of the screen width, e.g. 1080 px gives 360 px; the same value
        // serves as the row height below.
        int columnWidth = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        for (ArrayList<TopMenuListItem> section : createMenuItems(this)) {
            // Inflated against container for its layout params but not attached, so it is added
            // only once its grid is set up.
            View sectionView = getLayoutInflater().inflate(R.layout.top_menu_section, container, false);
            final ArrayList<TopMenuListItem> items = new ArrayList<TopMenuListItem>();
            for (TopMenuListItem item : section) {
                // The heading item only supplies the title and is left out of items, so grid
                // positions match items indexes in the click listener.
                if (item.isSection()) {
                    ((TextView) sectionView.findViewById(R.id.top_menu_section_title)).setText(item.getMenuName());
                } else {
                    items.add(item);
                }
                // Checked for every item, heading or not, across all sections.
                if (item.getMenuName() == R.string.dashboard_menu_organizernews) {
                    _newsItem = item;
                } else if (item.getMenuName() == R.string.dashboard_menu_boothnews) {
                    _exhibitorNewsItem = item;
                }
            }
            GridView grid = (GridView) sectionView.findViewById(R.id.top_menu_grid);
            // The page scrolls as a whole, so each grid is as tall as all its rows.
            grid.getLayoutParams().height = columnWidth * ((items.size() + COLUMNS - 1) / COLUMNS);
            grid.setAdapter(new TopGridMenuGridAdapter(this, items, columnWidth));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each listener captures its own section's final items list, so a grid opens
                    // only its own section's screens.
                    startActivity(items.get(position).getIntent());
                }
            });
            container.addView(sectionView);
            _grids.add(grid);
        }

        if (new ConfitAccountManager(this).isLogin()) {
            startService(new Intent(this, ConfitSyncService.class));
        }
    }

    /**
     * 未読のお知らせの件数をバッジに出し、大会データの更新を確かめる(新しい更新日ごとに一度ポップアップ)。
     * 差し替えの大会データが公開されていれば、それに置き換える。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs this task in parallel rather than
        // queued behind tasks started with execute().
        new AsyncTask<Void, Void, int[]>() {
            @Override
            protected int[] doInBackground(Void... params) {
                ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(TopMenuActivity.this);
                // May be null; then no replacement is tried and the default update message is
                // kept.
                JSONObject status = updateHelper.getUpdateStatusData();
                int updateMessage = R.string.msg_data_update;
                if (status != null && ConfitUpdateHelper.REPLACE.equals(status.optString(ConfitUpdateHelper.TYPE))) {
                    // The replacement runs on this worker thread, and the chosen message records
                    // whether it worked.
                    updateMessage = updateHelper.replaceData(status) ? R.string.msg_data_replaced : R.string.msg_data_replace_failed;
                }
                NewsInfoDao newsInfoDao = new NewsInfoDao(TopMenuActivity.this);
                ConfitNewsManager newsManager = new ConfitNewsManager();
                newsManager.setEventCode(AppSetting.confitEventCode());
                ConfitExhibitorNewsManager exhibitorNewsManager = new ConfitExhibitorNewsManager();
                exhibitorNewsManager.setConference(AppSetting.confitEventCode());
                // The results are packed as [organizer unread, exhibitor unread, message string
                // id]; read list 0 is paired with the organizer news and read list 1 with the
                // exhibitor news.
                return new int[] {newsManager.getCountUnread(newsInfoDao.getAlreadyReadList(0)),
                        exhibitorNewsManager.getCountUnread(newsInfoDao.getAlreadyReadList(1)), updateMessage};
            }

            @Override
            protected void onPostExecute(int[] counts) {
                // Runs on the main thread, where views may be touched.
                _newsItem.setBadgeCount(counts[0]);
                _newsItem.setBadgeColor(Color.RED);
                _exhibitorNewsItem.setBadgeCount(counts[1]);
                _exhibitorNewsItem.setBadgeColor(Color.RED);
                // A new adapter pass inflates fresh cells, so a badge that went to 0 is gone.
                for (GridView grid : _grids) {
                    grid.setAdapter(grid.getAdapter());
                }
                GlobalPreferences preferences = GlobalPreferences.getInstance(TopMenuActivity.this);
                // The flag is cleared before the dialog shows, so the dialog appears once each
                // time the flag is set to "1"; counts[2] is a string resource id, which setMessage
                // accepts.
                if ("1".equals(preferences.getAttribute("data_update_popup_flg"))) {
                    preferences.setAttribute("data_update_popup_flg", "0");
                    new AlertDialog.Builder(TopMenuActivity.this).setMessage(counts[2])
                            .setPositiveButton(R.string.btn_ok, null).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * ダッシュボードとドロワーの項目。見出しごとのリストで、各リストの先頭が見出し。
     * @param context コンテキスト
     * @return 見出しごとの項目
     */
    public static ArrayList<ArrayList<TopMenuListItem>> createMenuItems(Context context) {
        // The order of sections and items here is their display order.
        ArrayList<ArrayList<TopMenuListItem>> sections = new ArrayList<ArrayList<TopMenuListItem>>();

        ArrayList<TopMenuListItem> list = section(sections, R.string.dashboard_sec_eventinfo);
        list.add(item(context, android.R.drawable.ic_menu_info_details, R.string.dashboard_menu_greeting, GreetingActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_agenda, R.string.dashboard_menu_outline, OutlineCategoryActivity.class));
        list.add(item(context, android.R.drawable.ic_dialog_map, R.string.dashboard_menu_maplist, MapCategoryActivity.class));
        list.add(item(context, android.R.drawable.ic_popup_reminder, R.string.dashboard_menu_organizernews, NewsListActivity.class));

        list = section(sections, R.string.dashboard_menu_info);
        list.add(item(context, android.R.drawable.ic_menu_directions, R.string.dashboard_menu_guidance, GuidanceCategoryActivity.class));

        list = section(sections, R.string.dashboard_sec_program);
        list.add(item(context, android.R.drawable.ic_menu_today, R.string.dashboard_menu_sessionlist, SessionCategoryActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_search, R.string.dashboard_menu_programsearch, SearchMenuActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_sort_alphabetically, R.string.dashboard_menu_keywordsession, KeywordSessionActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_close_clear_cancel, R.string.dashboard_menu_withdraw, WithdrawListActivity.class));
        list.add(item(context, android.R.drawable.ic_dialog_map, R.string.eventinfo_programmap, SessionBoothRefineActivity.class));

        list = section(sections, R.string.dashboard_sec_exhibitor);
        list.add(item(context, android.R.drawable.ic_menu_gallery, R.string.dashboard_menu_booth, ExhibitorTabRefineActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_compass, R.string.exhibitor_eachzone, ExhibitorZoneListActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_sort_by_size, R.string.exhibitor_category, ExhibitorCategoryActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_zoom, R.string.dashboard_menu_boothsearch, SearchExhibitorActivity.class));
        list.add(item(context, android.R.drawable.ic_popup_reminder, R.string.dashboard_menu_boothnews, ExhibitorNewsListActivity.class));
        list.add(item(context, android.R.drawable.star_big_on, R.string.exhibitor_bookmark_list, ExhibitorBookmarkListActivity.class));

        list = section(sections, R.string.dashboard_sec_mymenu);
        list.add(item(context, android.R.drawable.ic_menu_my_calendar, R.string.dashboard_menu_schedule, ScheduleListActivity.class));
        list.add(item(context, android.R.drawable.star_big_on, R.string.dashboard_menu_bookmark, BookmarkListActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_edit, R.string.dashboard_menu_note, NoteTabActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_edit, R.string.exhibitor_detail_note, ExhibitorNoteListActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_myplaces, R.string.dashboard_menu_performer_schedule, UserAuthorScheduleListActivity.class));

        list = section(sections, R.string.dashboard_sec_others);
        list.add(item(context, android.R.drawable.ic_lock_lock, R.string.label_login, LoginActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_share, R.string.label_web, ConfitSocialActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_preferences, R.string.label_setting, SettingActivity.class));
        list.add(item(context, android.R.drawable.ic_menu_help, R.string.setting_userguide, UserGuideActivity.class));
        return sections;
    }

    private static ArrayList<TopMenuListItem> section(ArrayList<ArrayList<TopMenuListItem>> sections, int titleId) {
        ArrayList<TopMenuListItem> list = new ArrayList<TopMenuListItem>();
        // Heading item: section flag true, icon 0 and no intent, so it opens no screen.
        list.add(new TopMenuListItem(true, 0, titleId, null));
        sections.add(list);
        return list;
    }

    private static TopMenuListItem item(Context context, int icon, int titleId, Class<?> screen) {
        // Each call builds its own Intent for the target screen, and a grid tap starts it
        // unchanged.
        return new TopMenuListItem(false, icon, titleId, new Intent(context, screen));
    }
}
