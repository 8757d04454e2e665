/*
 * Lists small sections grouped under their large section and starts a session search for the
 * tapped small section. Rows are SessionListItem objects of two kinds: separators holding a
 * large-section name, and regular rows holding a Session. Clicks on separators are ignored. A
 * regular row's section2 value becomes the search filter.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionSection2ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionListItem;

public final class SearchBySectionActivity extends CommonLeftMenuActivity {
	private ArrayAdapter<SessionListItem> _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Action bar
		setActionBar(getString(R.string.label_search_section), 0);
		getLayoutInflater().inflate(R.layout.seminar_section_list, frameLayout); // Parent's container

		// Adapter to show
		_adapter = new SessionSection2ListAdapter(this, new ArrayList<SessionListItem>()); // empty

		// ListView to show
		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		// Data looked up from the database
		final SessionDao dao = new SessionDao(getApplicationContext());
		// Each returned Session supplies a large section (section1) and a small section
		// (section2).
		final ArrayList<Session> sessions = dao.uniqueSmallDeps();
		// Holds the large section for which the last header was emitted.
		String preLargeSection = "";
		for (final Session session : sessions) {
			// A header is inserted whenever section1 differs from the previous row's, so grouping
			// depends on rows arriving ordered by section1. Example: section1 values A, A, B give
			// header A, row, row, header B, row, while A, B, A would produce a second header A.
			if (!preLargeSection.equals(session.getSection1())) {
				final SessionListItem sessionItem = new SessionListItem();
				sessionItem.setSepFlg(true);
				sessionItem.setSepItem(session.getSection1());
				_adapter.add(sessionItem);

				preLargeSection = session.getSection1(); // Record again
			}

			// Add as normal
			final SessionListItem sessionItem = new SessionListItem();
			sessionItem.setSession(session);
			_adapter.add(sessionItem);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final SessionListItem sessionItem = (SessionListItem) parent.getItemAtPosition(position);
				// Separator items are built without setSession; only items that carry a session
				// start a search.
				if (sessionItem.getSession() != null) {
					// Delegate the listItem to the next activity
					final Intent intent = new Intent(SearchBySectionActivity.this, SearchResultActivity.class);
					final SearchCondition condition = new SearchCondition();
					// Only the small section filters the search; the large section is not passed.
					condition.setSmallSection(sessionItem.getSession().getSection2());
					intent.putExtra("SEARCH_CONDITION", condition);
					intent.putExtra("strPREVIOUS_SCREEN", SearchBySectionActivity.class.getSimpleName());
					SearchBySectionActivity.this.startActivity(intent);
				}
			}
		});
	}
}
