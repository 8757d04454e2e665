/*
 * Builds the schedule screen as a row of tabs: one overall tab followed by one tab for each unique
 * session date, each holding a ScheduleListRefineFragment and labelled with an item count. The
 * boolean _isSession picks the count basis. When it is true, the count is sessions. When it is
 * false, the count is the subjects summed over those sessions. The tab row is rebuilt on every
 * resume. When a fragment reports a mode change, onSessionSelected only relabels the existing
 * tabs. _isChangedDateTab is raised by any tab switch and cleared after a relabel, and fragments
 * can read it through the public accessors.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.pssj2017.tab.ScheduleListRefineFragment;
import jp.qualevel.procguide.util.DateUtils;

public class ScheduleListActivity extends CommonLeftMenuActivity
		implements TabHost.OnTabChangeListener, ScheduleListRefineFragment.OnSessionSelectedListener {

  /**
   * Picks the background layout in createTabView: the overall tab is LEFT, the last date tab is
   * RIGHT and every other date tab is CENTER; CENTER's value 0 also forms the overall tab's tag
   * "TAB_0".
   */
  private static final int LEFT = -1;
  private static final int CENTER = 0;
  private static final int RIGHT = 1;

  private FragmentTabHost tabHost;
  /**
   * True means sessions are counted, false means subjects are counted; it is read from the
   * launching intent, changed by onSessionSelected and exposed through isSession().
   */
  private boolean _isSession = false;
  /**
   * Set by every tab switch and cleared by onSessionSelected.
   */
  private boolean _isChangedDateTab = false;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionBar(getString(R.string.dashboard_menu_schedule), 0);
    getLayoutInflater().inflate(R.layout.schedule_list_date, frameLayout);
    // Must be read before createView, because createView branches on the field rather than on its
    // argument.
    _isSession = getIntent().getBooleanExtra("SESSION", false);
    createView(_isSession);

    // タブバーが横スクロールできるようにする
    TabWidget tabWidget = (TabWidget) this.findViewById(android.R.id.tabs);
    ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
    params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    // Each tab indicator keeps its natural width, so the row can grow wider than the screen and
    // scroll.
    for (int i = 0; i < tabWidget.getChildCount(); i++) {
      tabWidget.getChildAt(i).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    // 区切り線をなくす
    tabWidget.setDividerDrawable(null);

    LinearLayout ll = (LinearLayout) tabWidget.getParent();
    HorizontalScrollView hs = new HorizontalScrollView(this);
    hs.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // The tab widget's own params, already carrying tab_btn_height and wrap-content width, get
    // 12-pixel margins and then become the scroll view's params, replacing the full-width params
    // set just before.
    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
    marginParams.setMargins(12, 12, 12, 12);
    hs.setLayoutParams(marginParams);
    ll.addView(hs, 0);
    // The tab widget must leave its parent before hs.addView, since a view that still has a parent
    // cannot be added to another.
    ll.removeView(tabWidget);
    hs.addView(tabWidget);
    hs.setHorizontalScrollBarEnabled(true);
    ArrayList<String> dates = new SessionDao(this).uniqueDates();
    // indexOf gives -1 when no session falls on today, so selectedTab + 1 selects tab 0, the
    // overall tab; a match at date index 2 selects tab 3.
    int selectedTab = dates.indexOf(DateUtils.today());
    tabHost.setCurrentTab(selectedTab + 1);
  }

  private void createView(boolean isSessionSchedule) {
    tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    tabHost.setup(this, getSupportFragmentManager(), R.id.content);
    tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent2);
    View tabview = null;
    TabHost.TabSpec tabSpec = null;

    // 総合タブ
    int count = 0;
    SessionDao dao = new SessionDao(this);
    SubjectDao sDao = new SubjectDao(this);

    // In session mode the fragment gets a SESSION flag; otherwise no arguments are passed, so the
    // fragment falls back to its defaults.
    if (_isSession) {
      count = dao.scheduleList().size();
      ScheduleListRefineFragment f = new ScheduleListRefineFragment();
      Bundle bundle = new Bundle();
      bundle.putBoolean("SESSION", true);
      f.setArguments(bundle);

      tabview = createTabView(tabHost.getContext(), getString(R.string.program_timetable_all) + "(" + count + ")", LEFT);
      tabSpec = tabHost.newTabSpec("TAB_" + CENTER).setIndicator(tabview);
      tabHost.addTab(tabSpec, ScheduleListRefineFragment.class, bundle);
    } else {
      // Subject mode sums, for each scheduled session, the size of SubjectDao.scheduleList for
      // that session id.
      for (Session s : dao.scheduleList()) {
        count = count + sDao.scheduleList(s.getId(), true).size();
      }
      tabview = createTabView(tabHost.getContext(), getString(R.string.program_timetable_all) + "(" + count + ")", LEFT);
      tabSpec = tabHost.newTabSpec("TAB_" + CENTER).setIndicator(tabview);
      tabHost.addTab(tabSpec, ScheduleListRefineFragment.class, null);
    }

    // 日付タブ
    ArrayList<String> dates = new SessionDao(this).uniqueDates();

    // With three dates, tabs 1 and 2 get CENTER and tab 3 gets RIGHT; with a single date, that tab
    // is RIGHT.
    for (int i = 0; i < dates.size(); i++) {
      Date date = DateUtils.string2Date(dates.get(i), "yyyy/MM/dd");
      int position;
      if (i == dates.size() - 1) {
        position = RIGHT;
      } else {
        position = CENTER;
      }

      ScheduleListRefineFragment f = new ScheduleListRefineFragment();
      Bundle bundle = new Bundle();
      if (_isSession) {
        bundle.putBoolean("SESSION", true);
        bundle.putString("strSESSION_DATE", dates.get(i));
        f.setArguments(bundle);
        count = dao.scheduleListByDate(dates.get(i)).size();
      } else {
        bundle.putString("strSESSION_DATE", dates.get(i));
        f.setArguments(bundle);
        count = 0;
        for (Session s : dao.scheduleListByDate(dates.get(i))) {
          count = count + sDao.scheduleList(s.getId(), true).size();
        }
      }

      String label = DateUtils.getShortScreenDate(date);
      tabview = createTabView(tabHost.getContext(), label + "(" + count + ")", position);
      // Date tab i gets tag TAB_(i+1), so tab indices match onSessionSelected's
      // getChildTabViewAt(i + 1).
      tabSpec = tabHost.newTabSpec("TAB_" + (i + 1)).setIndicator(tabview);
      tabHost.addTab(tabSpec, ScheduleListRefineFragment.class, bundle);
    }

    // OnTabChangeListener設定
    tabHost.setOnTabChangedListener(this);

    int selectedTab = dates.indexOf(DateUtils.today());
    tabHost.setCurrentTab(selectedTab + 1);
  }

  /**
   * Any position above CENTER is treated as RIGHT and any position below it as LEFT; the inflated
   * layout must contain a Button with id tabBar, which carries the label.
   */
  private static View createTabView(final Context context, final String text, final int position) {
    View view;
    if (position == CENTER) {
      view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
    } else if (position > CENTER) {
      view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
    }
    Button tb = (Button) view.findViewById(R.id.tabBar);
    tb.setText(text);
    return view;
  }

  private void updateTabs(boolean isSession) {
    _isSession = isSession;
    // The index is saved before clearing so the user stays on the same tab after the rebuild,
    // provided the date list still has that many entries.
    final int currentTab = tabHost.getCurrentTab();
    tabHost.setCurrentTab(CENTER);
    tabHost.clearAllTabs();
    // FragmentTabHost keeps its first tab entries and detaches each fragment whose tag is added
    // again; an unknown tag forgets the shown entry, so re-adding TAB_0 attaches its fragment again.
    tabHost.onTabChanged(null);
    createView(isSession);
    tabHost.setCurrentTab(currentTab);
  }

  public boolean isSession() {
    return _isSession;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Recounts every tab label on each resume, including the first one after onCreate.
    updateTabs(_isSession);
    updateMenuList();
  }

  public boolean isChangedDateTab() {
    return _isChangedDateTab;
  }

  public void setChangedDateTab(boolean isChangedDateTab) {
    this._isChangedDateTab = isChangedDateTab;
  }

  @Override
  public void onTabChanged(String tabId) {
    // Fires for any tab switch, including ones made by setCurrentTab during a rebuild.
    _isChangedDateTab = true;
  }

  /**
   * Rewrites only the label text of the existing tabs with the same counting rules as createView;
   * the fragments and their arguments are left unchanged. This requires the tab count to still
   * match uniqueDates().
   */
  @Override
  public void onSessionSelected(boolean isSession) {

    String strLabel = null;
    int count = 0;
    SessionDao dao = new SessionDao(this);
    SubjectDao sDao = new SubjectDao(this);

    if (isSession) {
      count = dao.scheduleList().size();
      strLabel = getString(R.string.program_timetable_all) + "(" + count + ")";
    } else {
      for (Session s : dao.scheduleList()) {
        count = count + sDao.scheduleList(s.getId(), true).size();
      }
      strLabel = getString(R.string.program_timetable_all) + "(" + count + ")";
    }
    final Button firstTabButton = (Button) tabHost.getTabWidget().getChildTabViewAt(0);
    firstTabButton.setText(strLabel);

    ArrayList<String> dates = new SessionDao(this).uniqueDates();
    for (int i = 0; i < dates.size(); i++) {
      Date date = DateUtils.string2Date(dates.get(i), "yyyy/MM/dd");

      if (isSession) {
        count = dao.scheduleListByDate(dates.get(i)).size();
      } else {
        count = 0;
        for (Session s : dao.scheduleListByDate(dates.get(i))) {
          count = count + sDao.scheduleList(s.getId(), true).size();
        }
      }
      strLabel = DateUtils.getShortScreenDate(date) + "(" + count + ")";
      final Button tabButton = (Button) tabHost.getTabWidget().getChildTabViewAt(i + 1);
      tabButton.setText(strLabel);
    }
    // The field is stored only after relabelling.
    _isSession = isSession;
    _isChangedDateTab = false;
  }
}
