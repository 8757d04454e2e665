/*
 * Shows the bookmark list as a screen with two tabs, one for bookmarked sessions and one for
 * bookmarked subjects, each backed by its own fragment inside the common left-menu layout.
 * onCreate builds the tab host and adds both tabs with indicator views from createTabView. It then
 * styles the tab strip and opens on the subject tab.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import jp.qualevel.procguide.pssj2017.tab.BookmarkListSessionRefineFragment;
import jp.qualevel.procguide.pssj2017.tab.BookmarkListSubjectRefineFragment;

/**
 * お気に入り一覧画面のActivity<br>
 */
public final class BookmarkListActivity extends CommonLeftMenuActivity implements TabHost.OnTabChangeListener {

    /** タブの表示の左位置 */
    private static final int LEFT = -1;
    /** タブの表示の中心位置 */
    private static final int CENTER = 0;
    /** タブの表示の右位置 */
    private static final int RIGHT = 1;
    /** タブ */
    private FragmentTabHost tabHost;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Line breaks in the menu label are removed so the title shows on one line.
        setActionBar(getString(R.string.dashboard_menu_bookmark).replaceAll("\n", ""), 0);

        getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

        // タブ生成
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab; the fragment of the selected tab is placed in the
        // R.id.content container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.content);

        // タブ(セッション)
        View sessionTabView = createTabView(tabHost.getContext(), getString(R.string.program_session), LEFT);

        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1").setIndicator(sessionTabView);
        tabHost.addTab(tabSpec1, BookmarkListSessionRefineFragment.class, null);

        // タブ(演題)
        View subjectTabView = createTabView(tabHost.getContext(), getString(R.string.program_session_subject), RIGHT);

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2").setIndicator(subjectTabView);
        tabHost.addTab(tabSpec2, BookmarkListSubjectRefineFragment.class, null);

        tabHost.setOnTabChangedListener(this);

        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        android.view.ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        // The cast requires the tab strip's parent layout to supply MarginLayoutParams, otherwise
        // it throws ClassCastException; the 12s are raw pixel margins.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
        margin.setMargins(12, 12, 12, 12);
        tabWidget.setLayoutParams(margin);
        tabWidget.setDividerDrawable(null);

        // Index 1 is the second tab added, so the screen opens on the subject tab rather than the
        // session tab.
        tabHost.setCurrentTab(1);
    }

    @Override
    public void onTabChanged(String tabId) {
    }

    /**
     * kind picks the background layout by its sign: zero gives the center style, any positive
     * value the right style and any negative value the left style, so RIGHT (1) maps to
     * tab_right_bg and LEFT (-1) to tab_left_bg.
     */
    private static View createTabView(final Context context, final String text, final int kind) {

        View view;
        if (kind == CENTER) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if (kind > CENTER) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }

        Button tb = (Button) view.findViewById(R.id.tabBar);
        tb.setText(text);

        return view;
    }
}
