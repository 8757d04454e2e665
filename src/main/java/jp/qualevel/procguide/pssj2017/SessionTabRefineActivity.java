/*
 * Builds the session-search screen as a row of tabs, one for each entry of
 * AppSetting.sessionTabList(). Each entry is a string resource id that picks both the tab label
 * and its fragment: program, date, section or place. Tabs are added in list order, and the first
 * and last tabs get end backgrounds. The tab strip is then resized, and hidden when there is a
 * single tab. Finally the strREFINETYPE extra, compared against the tab labels, selects the
 * starting tab.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

import jp.qualevel.procguide.pssj2017.tab.SessionCategoryRefineFragment;
import jp.qualevel.procguide.pssj2017.tab.SessionDateRefineFragment;
import jp.qualevel.procguide.pssj2017.tab.SessionPlaceRefineFragment;
import jp.qualevel.procguide.pssj2017.tab.SessionSectionRefineFragment;
import jp.qualevel.procguide.util.AppSetting;

public class SessionTabRefineActivity extends CommonLeftMenuActivity {

	/**
	 * Position codes for createTabView, where only zero and the sign matter.
	 */
	private static final int CENTER =  0;
	private static final int LEFT   = -1;
	private static final int RIGHT  =  1;
	
	private FragmentTabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBar(getString(R.string.dashboard_menu_sessionlist), 
								   R.layout.common_window_title);
		
		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);
		
        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, 
        			  getSupportFragmentManager(), 
        			  R.id.content);
        
        ArrayList<Integer> sessionTabMenuList = AppSetting.sessionTabList();
        
        for (int i=0; i<sessionTabMenuList.size(); i++) {
        	
        	// Three entries get LEFT, CENTER, RIGHT; a single entry gets LEFT, and its strip is
        	// hidden below.
        	int position = CENTER;
        	if (i == 0)                             position = LEFT;
        	else if (i == sessionTabMenuList.size() - 1) position = RIGHT;
        	
        	// An entry matching none of the four ids adds no tab, and tab indexes then stop
        	// matching list indexes.
        	if (sessionTabMenuList.get(i).intValue() == R.string.program_list_eachprogram) {
        		View tabview1 = createTabView(tabHost.getContext(), getString(R.string.program_list_eachprogram), position);
        		// Tags are fixed per kind, so a kind keeps the same tag wherever it sits in the
        		// list.
        		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1").setIndicator(tabview1);
                tabHost.addTab(tabSpec1, SessionCategoryRefineFragment.class, null);	
        	} else if (sessionTabMenuList.get(i).intValue() == R.string.program_list_eachdate) {
        		View tabview2 = createTabView(tabHost.getContext(), getString(R.string.program_list_eachdate), position);
        		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2").setIndicator(tabview2);
        		tabHost.addTab(tabSpec2, SessionDateRefineFragment.class, null);
        	} else if (sessionTabMenuList.get(i).intValue() == R.string.program_list_eachcategory) {
        		View tabview3 = createTabView(tabHost.getContext(), getString(R.string.program_list_eachcategory), position);
        		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("TAB_3").setIndicator(tabview3);
        		tabHost.addTab(tabSpec3, SessionSectionRefineFragment.class, null);
        	} else if (sessionTabMenuList.get(i).intValue() == R.string.program_list_eachplace) {
        		View tabview4 = createTabView(tabHost.getContext(), getString(R.string.program_list_eachplace), position);
        		TabHost.TabSpec tabSpec4 = tabHost.newTabSpec("TAB_4").setIndicator(tabview4);
        		tabHost.addTab(tabSpec4, SessionPlaceRefineFragment.class, null);
        	}
        }
        
        TabWidget tabWidget = (TabWidget)findViewById(android.R.id.tabs);
        ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
        // Height comes from a dimension resource; setMargins takes pixels, so the margins of 12
        // are not density-scaled.
        params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
        marginParams.setMargins(12,12,12,12);
        tabWidget.setLayoutParams(marginParams);
        
        // Removes the dividers drawn between tabs.
        tabWidget.setDividerDrawable(null);
                
        // A single tab needs no strip; its content still shows.
        if(sessionTabMenuList.size() == 1) {
        	findViewById(android.R.id.tabs).setVisibility(View.GONE);
        }
        
        Intent get_intent = getIntent();
        if(get_intent != null) {
        	// The extra is matched against the same label strings used for the tabs. indexOf turns
        	// the resource id into a tab index, which works because tabs were added in list order.
        	String refine_type = get_intent.getStringExtra("strREFINETYPE");
           
        	if (refine_type.equals(getString(R.string.program_list_eachdate))) {
        		tabHost.setCurrentTab(sessionTabMenuList.indexOf(R.string.program_list_eachdate));
        	} else if (refine_type.equals(getString(R.string.program_list_eachprogram))) {
        		tabHost.setCurrentTab(sessionTabMenuList.indexOf(R.string.program_list_eachprogram));
        	} else if (refine_type.equals(getString(R.string.program_list_eachcategory))) {
        		tabHost.setCurrentTab(sessionTabMenuList.indexOf(R.string.program_list_eachcategory));
        	} else if (refine_type.equals(getString(R.string.program_list_eachplace))) {
        		tabHost.setCurrentTab(sessionTabMenuList.indexOf(R.string.program_list_eachplace));
        	}
        } else {
        	tabHost.setCurrentTab(0);
        }		
	}
	
	/**
	 * Inflates the middle, right-end or left-end tab background (0 gives center, positive gives
	 * right, negative gives left) and puts the label on its tabBar button.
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
