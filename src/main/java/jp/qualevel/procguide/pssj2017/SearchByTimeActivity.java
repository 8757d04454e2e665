/*
 * Lists each distinct session date followed by its distinct start times, and starts a session
 * search for the tapped date and time. Both kinds of row are DateAndStartTime objects: a date
 * header has a null start time, and a time row carries both values. The DAO is queried once for
 * the dates, then once more per date for its start times.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionStartTimeListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;

public final class SearchByTimeActivity extends CommonLeftMenuActivity {
	private ArrayAdapter<DateAndStartTime> _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Action bar
		setActionBar(getString(R.string.label_search_date), 0);
		getLayoutInflater().inflate(R.layout.seminar_section_list, frameLayout); // Parent's container

		// Adapter to show
		_adapter = new SessionStartTimeListAdapter(this, new ArrayList<DateAndStartTime>()); // A mutable empty ArrayList

		// ListView to show
		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		// Data looked up from the database
		final SessionDao dao = new SessionDao(getApplicationContext());
		final ArrayList<String> dates = dao.uniqueDates();
		for (final String dateStr : dates) {
			// Header row for the date, marked by a null start time.
			_adapter.add(new DateAndStartTime(dateStr, null));

			final ArrayList<String> startTimes = dao.uniqueStartTimes(dateStr);
			for (final String startTime : startTimes) {
				// Example: a date with start times t1 and t2 yields three rows: (date, null),
				// (date, t1), (date, t2).
				_adapter.add(new DateAndStartTime(dateStr, startTime));
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final DateAndStartTime item = (DateAndStartTime) parent.getItemAtPosition(position);

				// Header rows fall through and do nothing when tapped.
				if (item._startTime != null) { // then NOT a separator

					// Go SearchResultActivity with carefully setup Intent
					final Intent intent = new Intent(SearchByTimeActivity.this, SearchResultActivity.class);
					final SearchCondition condition = new SearchCondition();
					// Both the date and the start time filter the search; each time row carries
					// its own date, so the header above it is not consulted.
					condition.setDate(item._date);
					condition.setStartTime(item._startTime);
					intent.putExtra("SEARCH_CONDITION", condition);
					intent.putExtra("strPREVIOUS_SCREEN", SearchByTimeActivity.class.getSimpleName());
					SearchByTimeActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Plain row holder shared with SessionStartTimeListAdapter, where a null _startTime is what
	 * marks a date header.
	 */
	public static class DateAndStartTime {
		public String _date;
		public String _startTime;

		DateAndStartTime(String date, String startTime) {
			_date = date;
			_startTime = startTime;
		}

	}
}
