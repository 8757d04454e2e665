/*
 * Shows the distinct session categories from the database and starts a session search filtered by
 * the tapped category. Categories go straight into the adapter, and the click handler reads the
 * tapped SessionCategory back from the list rather than from a separate field. The filter travels
 * as a SearchCondition extra carrying the category code, alongside the category name and this
 * screen's class name.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;

public final class SearchByProgramActivity extends CommonLeftMenuActivity {
	private ArrayAdapter<SessionCategory> _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Action bar
		setActionBar(getString(R.string.label_search_program), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout); // *Parent's container

		// Adapter to show
		_adapter = new SessionCategoryListAdapter(this, new ArrayList<SessionCategory>()); // A mutable empty ArrayList

		// ListView to show
		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		// The adapter is attached while empty and filled afterwards; ArrayAdapter.add notifies the
		// list, so the rows still appear.
		listView.setAdapter(_adapter);

		// Data looked up from the database
		final SessionDao dao = new SessionDao(this);
		// One row per category returned by the DAO, in the order returned.
		final ArrayList<SessionCategory> categories = dao.uniqueCategories();
		for (final SessionCategory category : categories) {
			_adapter.add(category);
		}

		// getItemAtPosition returns the adapter's own item, so no index bookkeeping is needed.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Delegate the listItem to the next activity
				final SessionCategory category = (SessionCategory) parent.getItemAtPosition(position);

				// Go SearchResultActivity with carefully setup Intent
				final Intent intent = new Intent(SearchByProgramActivity.this, SearchResultActivity.class);
				final SearchCondition condition = new SearchCondition();
				// Only the category code is set; other condition fields keep whatever defaults
				// SearchCondition gives them.
				condition.setCategory(category.getCode());
				intent.putExtra("SEARCH_CONDITION", condition);
				intent.putExtra("strSESSION_CATEGORY", category.getName());
				// Passes the simple name "SearchByProgramActivity" so the result screen can tell
				// which screen started the search.
				intent.putExtra("strPREVIOUS_SCREEN", SearchByProgramActivity.class.getSimpleName());
				SearchByProgramActivity.this.startActivity(intent);
			}
		});
	}
}
