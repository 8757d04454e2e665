/*
 * Lists the exhibitors that match a search condition passed in the launching Intent, with
 * bookmark, schedule and visited flags on each row. onCreate reads the condition and sets the
 * analytics screen name from it. onResume runs search() again each time the screen returns, so
 * flags changed on another screen are shown when the user comes back. Tapping a row opens
 * ExhibitorActivity with the same condition and that row's exhibitor.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.model.SearchExhibitorCondition;

/**
 * Shows exhibitor search result using a list view.
 * 
 */
public final class SearchExhibitorResultActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	private ListView _listView;

	/**
	 * Raw result of the last search(). onResume reads its size for the hit-count toast, so
	 * search() has to run before that check.
	 */
	private ArrayList<Exhibitor> _exhibitors;

	private ArrayAdapter<ExhibitorListItem> _adapter;

	private SearchExhibitorCondition _condition;
	
	/**
	 * MessageFormat pattern for the analytics screen name, where {0} and {1} are filled from the
	 * condition's getConditionList().
	 */
	private String analytics_condition = ":en={0}&cn={1}";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionBar(getString(R.string.label_search_result), 0);

		getLayoutInflater().inflate(R.layout.exhibitor_list, frameLayout);
		
		findViewById(R.id.refine_parts).setVisibility(View.GONE);

		_listView = (ListView) findViewById(R.id.exhibitor_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setOnItemClickListener(this);

		// Get search condition
		Intent intent = getIntent();
		// The condition is required here because it is dereferenced two lines below, and search()
		// and onItemClick reuse it later.
		_condition = (SearchExhibitorCondition) intent.getSerializableExtra("SEARCH_CONDITION");

		setScreenName( getString(R.string.SearchExhibitorResultActivity)+ MessageFormat.format(analytics_condition, _condition.getConditionList()) );
	}

	@Override
	protected void onResume() {

		super.onResume();

		ArrayList<ExhibitorListItem> results = search();

		// Create a list adapter
		// and set up it for list view.
		if (_listView.getAdapter() == null) {

			_adapter = new ExhibitorListAdapter(this, new ArrayList<ExhibitorListItem>());
			_listView.setAdapter(_adapter);

			String toastMessage;
			if (_exhibitors != null && _exhibitors.size() == 0) {
				toastMessage = getString(R.string.msg_nohit_search_exhibitor);

			} else {
				// With 12 hits the message is "12" followed by the msg_hitcount string.
				toastMessage = _exhibitors.size() + getString(R.string.msg_hitcount);
			}

			Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT);
			toast.show();
		}

		// Contents are replaced on every resume, not appended, so repeated resumes never duplicate
		// rows.
		_adapter.clear();
		for (ExhibitorListItem resultItem : results) {
			_adapter.add(resultItem);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExhibitorListItem resultItem = (ExhibitorListItem) parent.getItemAtPosition(position);

		// Rows without an exhibitor do nothing when tapped.
		if (resultItem.getExhibitor() != null) {

			// transit to exhibitor screen
			Intent intent = new Intent(this, ExhibitorActivity.class);
			intent.putExtra("SEARCH_CONDITION", _condition);
			intent.putExtra("EXHIBITOR", resultItem.getExhibitor());
			startActivity(intent);
		}

	}

	/**
	 * Search exhibitor using database.
	 */
	private ArrayList<ExhibitorListItem> search() {

		ArrayList<ExhibitorListItem> exhibitorListItems = new ArrayList<ExhibitorListItem>();

		ExhibitorDao exhibitorDao = new ExhibitorDao(this);
		// Stored in the field as well as mapped below, because onResume checks its size
		// afterwards.
		_exhibitors = exhibitorDao.search(_condition);

		// status flag list
		ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);
		// The three status lists are read once per search. Each exhibitor is then matched against
		// them by code with contains, one linear scan per flag.
		ArrayList<String> bookmarkList = exhibitorStatusDao.findBookmarkCodeList();
		ArrayList<String> scheduleList = exhibitorStatusDao.findScheduleCodeList();
		ArrayList<String> visitedList = exhibitorStatusDao.findVisitedCodeList();

		for (Exhibitor exhibitor : _exhibitors) {
			ExhibitorListItem exhibitorListItem = new ExhibitorListItem();
			exhibitorListItem.setExhibitor(exhibitor);
			exhibitorListItem.setBookmarkFlg(bookmarkList.contains(exhibitor.getCode()));
			exhibitorListItem.setScheduleFlg(scheduleList.contains(exhibitor.getCode()));
			exhibitorListItem.setVisitedFlg(visitedList.contains(exhibitor.getCode()));

			exhibitorListItems.add(exhibitorListItem);
		}

		return exhibitorListItems;
	}

}
