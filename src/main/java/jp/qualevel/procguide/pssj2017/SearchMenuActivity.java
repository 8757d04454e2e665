/*
 * Entry menu for searching talks, with a free-text field in the action bar and a list of search
 * modes below it. Submitting text starts SearchResultActivity with a SearchCondition that holds
 * the trimmed text. The list labels come from string resources whose ids
 * AppSetting.searchMenuList() supplies. Each tap is routed by comparing the label text back to
 * those same resources.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.util.AppSetting;

/**
 * Main Screen for Advanced Search
 * 
 */
public final class SearchMenuActivity extends CommonLeftMenuActivity {

	private ArrayAdapter<String> _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionBar("", R.layout.search_field_in_window_title);
		// The title bar's free-text field: the typed words are searched in the talks' search text.
		EditText searchField = (EditText) getActionBar().getCustomView().findViewById(R.id.search_field);
		// Blank or whitespace-only input returns false, so the editor keeps its default handling
		// and no search screen is started.
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				SearchCondition condition = new SearchCondition();
				condition.setSearchText(v.getText().toString().trim());
				if (TextUtils.isEmpty(condition.getSearchText())) {
					return false;
				}
				startActivity(new Intent(SearchMenuActivity.this, SearchResultActivity.class).putExtra("SEARCH_CONDITION", condition));
				return true;
			}
		});

		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		// Starts empty and is filled below in the order of AppSetting's menu ids.
		_adapter = new LabelWithRightArrowAdapter(this, new ArrayList<String>());

		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		// get target menus
		int[] searchMenuIds = AppSetting.searchMenuList();

		// set titles of menus from string resource
		for (int id : searchMenuIds) {
			// A mode appears only if its id is in the AppSetting array. It can only be opened if
			// its text also equals one of the labels checked in the click handler.
			_adapter.add( getString(id) );
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String label = (String) parent.getItemAtPosition(position);

				// Routing compares displayed strings, so these label resources must stay distinct.
				// A listed label that matches none of the branches does nothing when tapped.
				if (label.equals(getString(R.string.label_search_presenter))) {
					startActivity(new Intent(SearchMenuActivity.this, SearchByPresenterActivity.class));
				
				} else if (label.equals(getString(R.string.label_search_author))) {
					startActivity(new Intent(SearchMenuActivity.this, SearchByAuthorActivity.class));
					
				} else if (label.equals(getString(R.string.label_search_date))) {
					startActivity(new Intent(SearchMenuActivity.this, SearchByTimeActivity.class));
					
				} else if (label.equals(getString(R.string.label_search_section))) {
					startActivity(new Intent(SearchMenuActivity.this, SearchBySectionActivity.class));
										
				} else if (label.equals(getString(R.string.label_search_program))) {
					startActivity(new Intent(SearchMenuActivity.this, SearchByProgramActivity.class));
					
				} else if (label.equals(getString(R.string.label_search_advanced))) {
					// Opens the general search screen, reached only through the
					// label_search_advanced entry.
					startActivity(new Intent(SearchMenuActivity.this, SearchActivity.class));								
				}
			}

		});

	}

}
