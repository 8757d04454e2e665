/*
 * Shows withdrawn entries in two tabs, sessions and subjects, each a fragment the tab host creates
 * without arguments. The tab strip gets a resource-defined height, full width, fixed margins and
 * no dividers. The subject tab is selected at start.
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

import jp.qualevel.procguide.pssj2017.tab.WithdrawListSessionRefineFragment;
import jp.qualevel.procguide.pssj2017.tab.WithdrawListSubjectRefineFragment;

public final class WithdrawListActivity extends CommonLeftMenuActivity {

	/**
	 * Position codes for createTabView; only the two end values are passed here.
	 */
	private static final int CENTER = 0;
	private static final int LEFT   = -1;
	private static final int RIGHT  = 1;
	
	private static FragmentTabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBar(getString(R.string.dashboard_menu_withdraw), 
					 0);
		
		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);
		
        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, 
        			  getSupportFragmentManager(), 
        			  R.id.content);
        
        View tabview1 = createTabView(tabHost.getContext(), getString(R.string.program_session), LEFT);
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1").setIndicator(tabview1);
        tabHost.addTab(tabSpec1, WithdrawListSessionRefineFragment.class, null);	
        
		View tabview2 = createTabView(tabHost.getContext(), getString(R.string.program_session_subject), RIGHT);
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2").setIndicator(tabview2);
		tabHost.addTab(tabSpec2, WithdrawListSubjectRefineFragment.class, null);
        
        TabWidget tabWidget = (TabWidget)findViewById(android.R.id.tabs);
        ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
        // Height comes from a dimension resource; the margins of 12 are raw pixels, not
        // density-scaled.
        params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
        marginParams.setMargins(12,12,12,12);
        tabWidget.setLayoutParams(marginParams);
        
        tabWidget.setDividerDrawable(null);

		// Index 1 is the subject tab, the second one added.
		tabHost.setCurrentTab(1);
	}
	
	/**
	 * Zero gives the center background, positive the right and negative the left; the label goes
	 * on the tabBar button.
	 */
	private static View createTabView(final Context context, final String text, int position) {
		
		View view;
		
		if      (position == CENTER) view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		else if (position >  0) view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg,  null);
		else               view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg,   null);
		Button tb = (Button) view.findViewById(R.id.tabBar);
		tb.setText(text);
		return view;
	}
}
