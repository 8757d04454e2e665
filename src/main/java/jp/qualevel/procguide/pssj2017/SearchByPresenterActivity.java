/*
 * Lists every presenter by name and opens PerformerScheduleListActivity for the tapped one.
 * Presenters are held in a field whose order matches the adapter rows, so a click position maps
 * directly to a Presenter. The extras use the same keys as the author search.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.db.model.Presenter;

public final class SearchByPresenterActivity extends CommonLeftMenuActivity {
	private List<Presenter> _presenters;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_search_presenter), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout); // Parent's container
		final PresenterDao dao = new PresenterDao(this);
		// Kept for the click handler, where row n of the adapter corresponds to
		// _presenters.get(n).
		_presenters = dao.list();

		// Adapter to show
		final LabelWithRightArrowAdapter adapter = new LabelWithRightArrowAdapter(this, new ArrayList<String>()); // empty, populated below

		// ListView to show
		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(adapter);

		for (final Presenter presenter : _presenters) {
			adapter.add(presenter.getName());
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchByPresenterActivity.this, PerformerScheduleListActivity.class);
				// The position indexes _presenters directly, which relies on exactly one adapter
				// row per presenter, added in list order.
				final Presenter presenter = _presenters.get(position);
				intent.putExtra("strPERFORMER_USER_CODE", presenter.getUserCode());
				intent.putExtra("strPERFORMER_NAME", presenter.getName());
				// 0 here, versus 1 from the author search; the target screen receives the same
				// keys from both entry points.
				intent.putExtra("strOPEN_TAB", 0);
				SearchByPresenterActivity.this.startActivity(intent);
			}
		});
	}
}
