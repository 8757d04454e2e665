/*
 * Lists every author by name and opens that author's schedule screen on tap. The author list is
 * kept in a field so that a tapped row position maps back to its Author. This works because names
 * are added to the adapter in the same order as the list.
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
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.db.model.Author;

public final class SearchByAuthorActivity extends CommonLeftMenuActivity {
	private List<Author> _authors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_search_author), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout); // Parent's container
		final AuthorDao dao = new AuthorDao(this);
		// Kept for the click handler, where row n of the adapter corresponds to _authors.get(n).
		_authors = dao.list();

		// Adapter to show
		final LabelWithRightArrowAdapter adapter = new LabelWithRightArrowAdapter(this, new ArrayList<String>()); // empty, populated below

		// ListView to show
		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(adapter);

		for (final Author author : _authors) {
			adapter.add(author.getName());
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into _authors, so the adapter rows must stay in
				// list order, one per author, with no sorting or filtering.
				final Author author = _authors.get(position);

				Intent intent = new Intent(SearchByAuthorActivity.this, PerformerScheduleListActivity.class);
				// The user code identifies the author on the next screen; strOPEN_TAB is 1 here,
				// whereas the presenter search passes 0 under the same key.
				intent.putExtra("strPERFORMER_USER_CODE", author.getUserCode());
				intent.putExtra("strPERFORMER_NAME", author.getName());
				intent.putExtra("strOPEN_TAB", 1);
				SearchByAuthorActivity.this.startActivity(intent);
			}
		});
	}
}
