/*
 * Builds a vertical menu of session categories from string resource ids in
 * AppSetting.sessionCategoryMenuListIds(). Each row is tagged with its id, a divider goes between
 * rows, and a bottom divider follows the last row. A tap opens SessionTabRefineActivity with the
 * row's title text as strREFINETYPE, except the all-sessions row, which opens SessionListActivity
 * instead.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.qualevel.procguide.util.AppSetting;

/**
 * Session category menu screen
 * 
 */
public final class SessionCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionBar( getString(R.string.dashboard_menu_sessionlist), 0);
		getLayoutInflater().inflate(R.layout.seminar_category, frameLayout);
		LinearLayout categoryMenu = (LinearLayout) findViewById(R.id.seminar_category_menu);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < AppSetting.sessionCategoryMenuListIds().size(); i++) {
			addMenu(categoryMenu, inflater, AppSetting.sessionCategoryMenuListIds().get(i)); // メニュー追加
			// For 3 ids the layout is item, divider, item, divider, item, bottom divider.
			if (i < AppSetting.sessionCategoryMenuListIds().size() - 1) {
				categoryMenu.addView(
						inflater.inflate(R.layout.session_menu_divider, null));
			} else {
				// 最後の区切り線を追加
				categoryMenu
						.addView(inflater.inflate(R.layout.session_menu_bottom_divider, null));
			}
		}
	}

	// メニューを追加
	private LinearLayout addMenu(LinearLayout categoryMenu, LayoutInflater inflater, int titleResourceId) {
		LinearLayout menu = (LinearLayout) inflater.inflate(R.layout.session_menu_item, null);

		categoryMenu.addView(menu);

		TextView title = (TextView) menu.findViewById(R.id.seminar_refine_title);
		title.setText(titleResourceId);

		// The tag holds the resource id. onClick uses it both to get the title string and to
		// detect the all-sessions row.
		menu.setTag(titleResourceId);

		menu.setOnClickListener(this);

		return menu;
	}
	
	public void onClick(View v) {
	
		//絞り込み画面に遷移
		Intent intent = new Intent(this, SessionTabRefineActivity.class);
		// A view without a tag sends an empty refine type to SessionTabRefineActivity.
		String refineType = "";
		if(v.getTag() != null){
			Integer resourceId = (Integer) v.getTag();
			refineType = getString(resourceId);
			//すべてのプログラムだけは別のクラス
			if(resourceId == R.string.program_list_allsession){
				intent = new Intent(this, SessionListActivity.class);	
			}
		}
		
		intent.putExtra("strREFINETYPE", refineType);
		startActivity(intent);
	}
	
}
