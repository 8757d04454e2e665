/*
 * Shows the outline category menu; tapping the outline row opens OutlineActivity, and clicks on
 * any other view routed to this listener are ignored.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 大会概要カテゴリアクティビティ
 */
public final class OutlineCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

	private LinearLayout _outline;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_outline), 0);

		LayoutInflater inflater = this.getLayoutInflater();
		inflater.inflate(R.layout.outline_category, frameLayout);
		
		_outline = (LinearLayout)findViewById(R.id.outline);
		// Only this row is registered, so it is the only view whose clicks reach onClick.
		_outline.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.outline:
			Intent intent = new Intent(this, OutlineActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		
		}
		
	}
	
	
}
