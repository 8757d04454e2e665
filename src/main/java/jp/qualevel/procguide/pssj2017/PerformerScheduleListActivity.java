/*
 * Shows one performer's schedule in two tabs, one for presenter roles and one for author roles.
 * Both tabs are built from a bundle holding the performer's user code from the intent, and the
 * intent may also carry the name shown as the title and the tab to open. Each time the screen
 * starts, GetProfileInfoTask runs for that user code with this activity as its handler. Its
 * setProfileUrl callback decides whether the profile button is shown and where it leads.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import jp.qualevel.procguide.handler.ProfileInfoHandler;
import jp.qualevel.procguide.pssj2017.tab.PerformerScheduleListAuthorRefineFragment;
import jp.qualevel.procguide.pssj2017.tab.PerformerScheduleListPresenterRefineFragment;
import jp.qualevel.procguide.task.GetProfileInfoTask;

/**
 * 登壇者スケジュールリストアクティビティ
 */
public final class PerformerScheduleListActivity extends CommonLeftMenuActivity implements ProfileInfoHandler {

	private FragmentTabHost tabHost;

	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = +1;
	private ImageButton _profileButton;
	/**
	 * Read in onCreate and reused by onStart, which runs after it, to request the profile.
	 */
	private String _userCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title is left blank here and replaced below by the performer name when the intent
		// carries one.
		setActionBar("", R.layout.performer_schedule_list_window_title);

		LayoutInflater inflater = this.getLayoutInflater();
		inflater.inflate(R.layout.tab_layout, frameLayout);
		
		_userCode = getIntent().getStringExtra("strPERFORMER_USER_CODE");
		String performerName = getIntent().getStringExtra("strPERFORMER_NAME");
		if ( performerName != null ) {
			TextView textView = (TextView)findViewById(R.id.window_title);
			textView.setText(performerName);
		}
		
		_profileButton = (ImageButton)findViewById(R.id.profile_btn);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);
		
		Bundle bundle = new Bundle();
		// Both tab fragments receive this same bundle; a missing user code is stored as null.
		bundle.putString("strPERFORMER_USER_CODE", _userCode);

		//登壇者-プレゼンタ等
		PerformerScheduleListPresenterRefineFragment fLeft = new PerformerScheduleListPresenterRefineFragment();
		fLeft.setArguments(bundle);
		View tableft = createTabView(tabHost.getContext(), getString(R.string.label_presenter_etc), LEFT);
		TabHost.TabSpec tabSpecLeft = tabHost.newTabSpec("TAB_1").setIndicator(tableft);
		// The tab host builds the fragment from the class and bundle, and the tag TAB_1 or TAB_2
		// identifies the tab.
		tabHost.addTab(tabSpecLeft, PerformerScheduleListPresenterRefineFragment.class, bundle);
		//執筆者
		PerformerScheduleListAuthorRefineFragment fRight = new PerformerScheduleListAuthorRefineFragment();
		fRight.setArguments(bundle);
		View tabright = createTabView(tabHost.getContext(), getString(R.string.label_author), RIGHT);
		TabHost.TabSpec tabSpecRight = tabHost.newTabSpec("TAB_2").setIndicator(tabright);
		tabHost.addTab(tabSpecRight, PerformerScheduleListAuthorRefineFragment.class, bundle);

		TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
		ViewGroup.LayoutParams params = tabs.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
		//  setMargins (leftpx, toppx, rightpx, bottompx)
		mParams.setMargins(12,12,12,12);
		tabs.setLayoutParams(mParams);
		tabs.setDividerDrawable(null);		
		
		// Index 0 is the presenter tab and 1 is the author tab, so without the extra the author
		// tab opens.
		tabHost.setCurrentTab(getIntent().getIntExtra("strOPEN_TAB", 1));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Started in onStart, so the profile is fetched again each time the screen becomes
		// visible, and the result comes back through setProfileUrl.
		GetProfileInfoTask task = new GetProfileInfoTask(this, this);
		String[] params = {_userCode};
		// When the task is an AsyncTask, it is started through AsyncTaskInstrumentation so the run
		// is traced; otherwise it is executed directly.
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			AsyncTaskInstrumentation.execute(task, params);
		}
	}

	/**
	 * A negative, zero or positive pos picks the left, center or right tab background, and the
	 * label goes on the tabBar button.
	 */
	private static View createTabView(Context context, final String label, int pos) {
		View view;
		if(pos == CENTER)view  = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		else if(pos > CENTER)view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		else view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);

		Button tb = (Button) view.findViewById(R.id.tabBar);
		tb.setText(label);
		return view;
	}

	@Override
	public void setProfileUrl(final String url) {
		// The null check covers a callback arriving when no profile button was found in the
		// layout.
		if (_profileButton != null) {
			// A null or empty URL hides the button entirely. Otherwise the button opens
			// ConfitSocialActivity in profile mode with this URL, and the new listener replaces
			// any earlier one.
			if (!TextUtils.isEmpty(url)) {
				_profileButton.setVisibility(View.VISIBLE);
				_profileButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						//参加者プロファイル画面へ遷移
						Intent intent = new Intent(PerformerScheduleListActivity.this,
								ConfitSocialActivity.class);
						intent.putExtra("strCONFIT_SOCIAL_TYPE", "profile");
						intent.putExtra("strUSER_PROFILE_URL", url);
						startActivity(intent);
					}
				});
			} else {
				_profileButton.setVisibility(View.GONE);
			}
		}
	}
	
}
