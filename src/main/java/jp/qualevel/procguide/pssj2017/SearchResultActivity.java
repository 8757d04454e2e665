/*
 * onCreate only reads the SearchCondition extra and prepares the list; the search itself runs in
 * onResume through SubjectDao. SubjectListRefineFragment.fillSubjectRows fills the adapter from
 * the found subjects and returns the id string that onItemClick later hands to openSubject. The
 * adapter is created once, on the first resume, and reused after that.
 */
package jp.qualevel.procguide.pssj2017;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.pssj2017.tab.SubjectListRefineFragment;

/**
 * Lists the talks that match the search condition of extra "SEARCH_CONDITION" under their
 * sessions. The title is extra "strSESSION_CATEGORY" when given.
 */
public final class SearchResultActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	private SearchCondition _condition;

	private ListView _listView;

	/**
	 * Created on the first resume and filled again by fillSubjectRows on each later one.
	 */
	private ArrayAdapter<SessionDetailItem> _adapter;

	/**
	 * Comes from the same fillSubjectRows call that filled the adapter, so it matches the rows the
	 * tapped item belongs to.
	 */
	private String _subjectIdsString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("strSESSION_CATEGORY");
		setActionBar(title != null ? title : getString(R.string.label_search_result), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		_condition = (SearchCondition) getIntent().getSerializableExtra("SEARCH_CONDITION");
		_listView = (ListView) findViewById(R.id.seminar_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Searches on every resume, so marks changed on the talk screen show on return. The hit
		// count is told once, on the first search.
		ArrayList<Subject> subjects = search();
		// A list view with no adapter yet marks the first resume.
		if (_listView.getAdapter() == null) {
			_adapter = new SubjectListAdapter(this, new ArrayList<SessionDetailItem>());
			_listView.setAdapter(_adapter);
			// The count is the number of subjects found. For example, 12 hits shows "12" followed
			// by the msg_hitcount text.
			Toast.makeText(this, subjects.isEmpty() ? getString(R.string.msg_nohit_search)
					: subjects.size() + getString(R.string.msg_hitcount), Toast.LENGTH_SHORT).show();
		}
		_subjectIdsString = SubjectListRefineFragment.fillSubjectRows(this, _adapter, subjects);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SubjectListRefineFragment.openSubject(this, _adapter.getItem(position), _subjectIdsString);
	}

	/**
	 * The talks found, in session date and time order.
	 */
	private ArrayList<Subject> search() {
		ArrayList<Subject> subjects = new ArrayList<Subject>();
		for (SessionDetailItem item : new SubjectDao(this).search(_condition)) {
			// Each item is reduced to its subject, keeping the order of the DAO's result.
			subjects.add(item.getSubjectItem().getSeminarDetail());
		}
		return subjects;
	}
}
