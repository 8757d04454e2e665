package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.qualevel.procguide.adapter.ExhibitorBookmarkListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * Lists the bookmarked exhibitors in name order. Tapping one opens its detail screen.
 */
public final class ExhibitorBookmarkListActivity extends CommonLeftMenuActivity {

    private ListView _listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.exhibitor_bookmark_list), R.layout.common_window_title);
        getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

        _listView = (ListView) findViewById(R.id.seminar_list);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Exhibitor exhibitor = (Exhibitor) parent.getItemAtPosition(position);
                startActivity(new Intent(ExhibitorBookmarkListActivity.this, ExhibitorActivity.class)
                        .putExtra("EXHIBITOR", exhibitor));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a bookmark removed on the detail screen leaves the list.
        _listView.setAdapter(new ExhibitorBookmarkListAdapter(this, new ExhibitorDao(this).bookmarkList()));
    }
}
