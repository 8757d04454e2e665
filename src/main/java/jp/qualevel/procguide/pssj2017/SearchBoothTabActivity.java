/*
 * Builds the exhibitor list screen as a fragment tab host inside the parent's container. One tab
 * always lists exhibitors with an empty argument bundle. A second tab passes ORDER=BOOTH_NUMBER to
 * the same list fragment. It is added and made current only when at least one exhibitor has a
 * booth number; otherwise the tab strip is hidden. Each tab indicator is a button inflated from a
 * left, center or right background layout, chosen by a position constant.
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

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.pssj2017.tab.SearchBoothListFragment;

public class SearchBoothTabActivity extends CommonLeftMenuActivity implements TabHost.OnTabChangeListener {
	private FragmentTabHost tabHost;
	/**
	 * Position codes read by createTabView: a negative value picks the left background, zero the
	 * center one and a positive value the right one.
	 */
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the soft keyboard hidden at startup
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// ---------- ActionBar ----------
		setActionBar(getString(R.string.exhibitor_company), R.layout.common_window_title);
		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

		// ---------- タブ ----------
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; R.id.content is the container where the host
		// places the selected tab's fragment.
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);

		Bundle argsTab1 = new Bundle();
		setupTab(argsTab1, "TAB_1", getString(R.string.exhibitor_order_exhibitor_name), LEFT);

		// Loads every exhibitor once to decide whether the booth-number tab is worth offering.
		if (hasBoothNumber()) {
			Bundle argsTab2 = new Bundle();
			argsTab2.putString("ORDER", "BOOTH_NUMBER");
			setupTab(argsTab2, "TAB_2", getString(R.string.exhibitor_order_boothnumber), RIGHT);
			// When booth numbers exist, the booth-number tab opens first instead of the name tab.
			tabHost.setCurrentTabByTag("TAB_2"); // デフォルトタブ
		} else {
			// With a single tab the strip is hidden entirely, so only the name-ordered list shows.
			findViewById(android.R.id.tabs).setVisibility(View.GONE);
		}

		// ---------- タブボタンの配置 ----------
		final TabWidget tabW = (TabWidget) findViewById(android.R.id.tabs);
		final ViewGroup.LayoutParams tlp = tabW.getLayoutParams();
		// The height comes from a dimension resource already converted to pixels, and the width
		// spans the parent.
		tlp.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		tlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

		// The cast assumes the TabWidget's parent supplies margin-capable layout params, or it
		// throws ClassCastException; the margins are raw pixels, 12 on each side.
		final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tlp;
		mlp.setMargins(12, 12, 12, 12);

		tabW.setLayoutParams(mlp);

		// 横線（区切り）の非表示
		tabW.setDividerDrawable(null);
	}

	private boolean hasBoothNumber() {
		// Returns true at the first exhibitor whose booth number is neither null nor empty, and
		// false when the list is empty or every booth number is blank.
		final ArrayList<Exhibitor> el = (new ExhibitorDao(this)).listForMap();
		for (final Exhibitor e : el) {
			if(!TextUtils.isEmpty(e.getBoothNumber()))
				return true;
		}
		
		return false;
	}

	private void setupTab(Bundle args, String tag, String indicator, int position) {
		//各Fragmentタブの遷移先情報を格納
		final SearchBoothListFragment f = new SearchBoothListFragment();
		f.setArguments(args);

		final View tabview = createTabView(tabHost.getContext(), indicator, position);
		final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview);
		// The host creates SearchBoothListFragment itself from the class and hands it args, so
		// this bundle is what the tab's fragment receives.
		tabHost.addTab(tabSpec, SearchBoothListFragment.class, args);
	}
	private static View createTabView(final Context context, final String text, int position) {
		View view;
		// Example: RIGHT (1) is greater than 0 and selects tab_right_bg, while LEFT (-1) falls to
		// the last branch and selects tab_left_bg.
		if(position == CENTER)
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		else if(position > 0)
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		else
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		// Every tab background layout must contain a Button with id tabBar, which carries the
		// label text.
		final Button tb = (Button) view.findViewById(R.id.tabBar);
		tb.setText(text);
		return view;
	}

	/**
	 * Tab switches need no handling here, because FragmentTabHost swaps the fragments itself.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}
}
