/*
 * Shows the logged-in user's schedule in two tabs, presenter and author, both fed one
 * UserSchedules through their fragment arguments. The schedules are expected in the USER_SCHEDULES
 * extra. When it is absent, the tabs are still built with a null value and a background fetch
 * starts; on success the screen relaunches itself with the data and finishes. The author tab is
 * selected at start.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitParameterBuilder;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.pssj2017.tab.UserAuthorScheduleRefineListFragment;
import jp.qualevel.procguide.pssj2017.tab.UserPresenterScheduleRefineListFragment;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

public final class UserAuthorScheduleListActivity extends CommonLeftMenuActivity {

	private static final int LEFT   = -1;
	private static final int RIGHT  = 1;
	
	private static FragmentTabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Line breaks in the dashboard label are removed so the title fits on one line.
		setActionBar(getString(R.string.dashboard_menu_performer_schedule).replaceAll("\n", ""),
					 0);
		
		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);
		
        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, 
        			  getSupportFragmentManager(), 
        			  R.id.content);
        
        /************　インテントデータ取得　************************/
        Intent i = getIntent();
		// シリアライズにより、インテントデータの受け渡し
        UserSchedules userSchedules = (UserSchedules)i.getSerializableExtra("USER_SCHEDULES");
        // The tabs below are built at once either way; fetched data reaches them only through the
        // relaunch.
        if (userSchedules == null) {
            fetchUserSchedules();
        }

		/************　Bundle作成 ************************/
		Bundle b = new Bundle();
		// One Bundle serves as the arguments for both tabs; addTab passes it to the fragments the
		// tab host creates.
		b.putSerializable("USER_SCHEDULES", userSchedules);
        
        UserPresenterScheduleRefineListFragment f1 = new UserPresenterScheduleRefineListFragment();
        f1.setArguments(b);
        
        View tabview1 = createTabView(tabHost.getContext(), getString(R.string.label_presenter_etc), LEFT);
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1").setIndicator(tabview1);
        tabHost.addTab(tabSpec1, UserPresenterScheduleRefineListFragment.class, b);	
        
        UserAuthorScheduleRefineListFragment f2 = new UserAuthorScheduleRefineListFragment();
        f2.setArguments(b);
        
		View tabview2 = createTabView(tabHost.getContext(), getString(R.string.label_author), RIGHT);
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2").setIndicator(tabview2);
		tabHost.addTab(tabSpec2, UserAuthorScheduleRefineListFragment.class, b);

		// Index 1 is the author tab, the second one added.
		tabHost.setCurrentTab(1);
	}
	
	/**
	 * Fetches the logged-in user's UserSchedules in the background, then reopens this screen with
	 * them as extra "USER_SCHEDULES". Logged out or on failure the tabs stay empty.
	 */
	private void fetchUserSchedules() {
		final String token = GlobalPreferences.getInstance(this).getAttribute("user_token", null);
		if (token == null) {
			return;
		}
		new AsyncTask<Void, Void, ConfitResult>() {
			@Override
			protected ConfitResult doInBackground(Void... params) {
				return ConfitApi.post(ConfitParameterBuilder.getUserSchedulesParameter(token, AppSetting.confitEventCode()));
			}

			@Override
			protected void onPostExecute(ConfitResult result) {
				// isFinishing stops a screen the user has already left from being reopened; any
				// non-200 response leaves the current screen as it is.
				if (result.getResponseCode() == HttpURLConnection.HTTP_OK && !isFinishing()) {
					// Reusing getIntent keeps the original extras and adds the schedules, so the
					// relaunched screen skips the fetch whenever the parsed value is non-null.
					startActivity(getIntent().putExtra("USER_SCHEDULES", UserSchedules.valueOf(result.getData())));
					finish();
				}
			}
		}.execute();
	}

	/**
	 * Zero gives the center background, positive the right and negative the left; this screen
	 * passes only LEFT and RIGHT.
	 */
	private static View createTabView(final Context context, final String text, int position) {
		
		View view;
		
		if      (position == 0) view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		else if (position >  0) view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg,  null);
		else               view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg,   null);
		Button tb = (Button) view.findViewById(R.id.tabBar);
		tb.setText(text);
		return view;
	}
}
