package jp.qualevel.procguide.pssj2017;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.DrawerAdapter;
import jp.qualevel.procguide.analytics.Tracker;
import jp.qualevel.procguide.confit.ConfitLeftMenuManager;
import jp.qualevel.procguide.model.DrawerItem;
import jp.qualevel.procguide.model.TopMenuListItem;

/**
 * 左メニュー(ドロワー)付き画面の基底クラス。
 * サブクラスはsuper.onCreateの後、画面のレイアウトをframeLayoutにinflateする。
 */
public class CommonLeftMenuActivity extends FragmentActivity {

    /** 画面ごとのレイアウトを入れるコンテナ */
    protected FrameLayout frameLayout;

    private DrawerLayout _drawerLayout;
    private ListView _drawerList;
    private ConfitLeftMenuManager _menuManager;
    private final Tracker _tracker = new Tracker();

    /** 画面名。setScreenNameがなければクラス名。 */
    private String _screenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_left_menu);
        frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        _drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        _drawerList = (ListView) findViewById(R.id.left_drawer);
        _screenName = getClass().getSimpleName();

        // The home button opens and closes the drawer (see onOptionsItemSelected).
        getActionBar().setHomeButtonEnabled(true);

        _drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Heading rows are disabled by DrawerAdapter, so every tapped row has an intent.
                DrawerItem item = (DrawerItem) parent.getItemAtPosition(position);
                TopMenuListItem menu = _menuManager.getSubMenuIntent().get(item.getSubmenuTitle());
                _drawerLayout.closeDrawer(_drawerList);
                startActivity(menu.getIntent());
            }
        });
        updateMenuList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getTracker().sendView(_screenName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (_drawerLayout.isDrawerOpen(GravityCompat.START)) {
                _drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                _drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ドロワーのメニューを作り直す。ダッシュボードと同じ項目を、見出し行を挟んで並べる。
     */
    public void updateMenuList() {
        _menuManager = new ConfitLeftMenuManager(this);
        _menuManager.setMenuIntent(TopMenuActivity.createMenuItems(this));

        ArrayList<DrawerItem> rows = new ArrayList<DrawerItem>();
        for (String title : _menuManager.getSubMenuName()) {
            TopMenuListItem menu = _menuManager.getSubMenuIntent().get(title);
            // The title id of a heading is its dashboard_sec_* id, which DrawerAdapter disables.
            rows.add(new DrawerItem(title, menu.getImageIcon(), menu.getMenuName()));
        }
        _drawerList.setAdapter(new DrawerAdapter(this, R.layout.custom_drawer_list_item, rows));
    }

    /**
     * アクションバーを設定する
     * @param title タイトル
     * @param layoutId カスタムビューのレイアウトID。0なら標準のタイトル表示。
     */
    public void setActionBar(String title, int layoutId) {
        ActionBar actionBar = getActionBar();
        if (layoutId == 0) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(layoutId);
        // A custom view may have no title view.
        TextView windowTitle = (TextView) actionBar.getCustomView().findViewById(R.id.window_title);
        if (windowTitle != null) {
            windowTitle.setText(title);
        }
    }

    /**
     * setTitle(int)もここを通る。カスタムビューのタイトルも書き換える。
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView windowTitle = (TextView) findViewById(R.id.window_title);
        if (windowTitle != null) {
            windowTitle.setText(title);
        }
    }

    public Tracker getTracker() {
        return _tracker;
    }

    /**
     * onStartで送る画面名を設定する
     * @param screenName 画面名
     */
    public void setScreenName(String screenName) {
        _screenName = screenName;
    }
}
