/*
 * Shows the exhibitor list in two tabs, both using ExhibitorListFragment, one sorted by name and
 * one by booth number. Each tab's arguments also carry the launching intent's extras. The window
 * title is a section name looked up through SectionDao, else the zone string, else a label chosen
 * from the number of category ids in AppSetting. The booth-number tab is selected when the screen
 * opens, and createTabView picks the left, center or right tab background.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.pssj2017.tab.ExhibitorListFragment;
import jp.qualevel.procguide.util.AppSetting;

public class ExhibitorTabRefineActivity extends CommonLeftMenuActivity implements
		TabHost.OnTabChangeListener {

	private FragmentTabHost tabHost;
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setActionBar("", R.layout.exhibitor_list_window_title);
		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

		// Each extra stays null when the intent does not carry it.
		String strExhibitorSection = null;
		if(getIntent().hasExtra("strEXHIBITOR_SECTION")) {
			strExhibitorSection = getIntent().getStringExtra("strEXHIBITOR_SECTION");
		}
		String strExhibitorZone = null;
		if(getIntent().hasExtra("strEXHIBITOR_ZONE")) {
			strExhibitorZone = getIntent().getStringExtra("strEXHIBITOR_ZONE");
		}

		// タイトルを設定する
		TextView windowTitle = (TextView)findViewById(R.id.window_title);

		// A section takes precedence over a zone when both are given. TextUtils.isEmpty treats
		// null and "" alike.
		if (!TextUtils.isEmpty(strExhibitorSection)) {
			SectionDao sectionDao = new SectionDao(this);
			Section section_model = sectionDao.findByCode(strExhibitorSection);

			// セクションタイトル
			String section = section_model.getName();
			windowTitle.setText(section);

		} else if (!TextUtils.isEmpty(strExhibitorZone)) {

			// ゾーンタイトル
			windowTitle.setText(strExhibitorZone);

		} else {

			// More than one category id gives the "all exhibitions" title; one or none gives the
			// booth title.
			if (AppSetting.exhibitorDetailCategoryListIds().size() > 1) {

				// カテゴリが複数ある場合
				windowTitle.setText(R.string.exhibitor_exhibition_all);

			} else {

				// カテゴリが一つの場合
				windowTitle.setText(R.string.dashboard_menu_booth);

			}
		}

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab call.
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);

		Bundle bundle1 = new Bundle();
		bundle1.putBoolean("IS_SORT_BY_NAME", true);
		Bundle bundle2 = new Bundle();
		bundle2.putBoolean("IS_SORT_BY_NAME", false);

		// The extras are copied after IS_SORT_BY_NAME is set, so an IS_SORT_BY_NAME extra in the
		// intent would replace the tab's own value.
		if(getIntent().getExtras() != null) {
			bundle1.putAll(getIntent().getExtras());
			bundle2.putAll(getIntent().getExtras());
		}

		// Name order goes on the left tab and booth order on the right; the CENTER style is not
		// used here.
		setupTab(bundle1, "TAB_1", getString(R.string.exhibitor_order_exhibitor_name), LEFT);
		setupTab(bundle2, "TAB_2", getString(R.string.exhibitor_order_boothnumber), RIGHT);

		// Tab
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
		// setMargins takes raw pixels, so the 12 pixel margin is not scaled for screen density.
		marginParams.setMargins(12, 12, 12, 12);
		tabWidget.setLayoutParams(marginParams);
		tabWidget.setDividerDrawable(null);

		// Index 1 is TAB_2, the booth-number order, because tabs are indexed in the order they
		// were added.
		tabHost.setCurrentTab(1);
	}

	@Override
	public void onTabChanged(String s) {

	}

	/**
	 * Tabの設定
	 * @param bundle
	 * @param strTag
	 * @param strTitle
	 * @param intID (-1:left 0:center 1:right)
	 */
	private void setupTab(Bundle bundle, final String strTag, final String strTitle,
			final int intID) {
		// FragmentTabHost creates the fragment it shows from the class and bundle passed to
		// addTab, which receives the same bundle as its arguments.
		ExhibitorListFragment fragment = new ExhibitorListFragment();
		fragment.setArguments(bundle);
		final View tabview = createTabView(tabHost.getContext(), strTitle, intID);
		final TabHost.TabSpec tabSpec = tabHost.newTabSpec(strTag).setIndicator(tabview);
		tabHost.addTab(tabSpec, ExhibitorListFragment.class, bundle);
	}

	/**
	 * Tabの作成
	 * @param context
	 * @param strTitle
	 * @param intID
	 * @return
	 */
	private static View createTabView(final Context context, String strTitle, final int intID) {
		// Zero picks the center background, any positive value the right one, and anything
		// negative the left one. For example, RIGHT (1) gives tab_right_bg and LEFT (-1) gives
		// tab_left_bg.
		final View view;
		if(intID == CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		}else if(intID > CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		}else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		}
		final Button tb = (Button) view.findViewById(R.id.tabBar);
		tb.setText(strTitle);
		return view;
	}
}
