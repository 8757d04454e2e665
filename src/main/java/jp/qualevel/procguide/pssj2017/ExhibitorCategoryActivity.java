/*
 * Shows every section that SectionDao lists. A tap starts ExhibitorTabRefineActivity with the
 * tapped section's code in the extra strEXHIBITOR_SECTION, for that screen to filter by.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.qualevel.procguide.adapter.ExhibitorCategoryListAdapter;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;

/**
 * Lists the exhibitor sections. Tapping one opens the tabbed exhibitor list filtered by that
 * section.
 */
public final class ExhibitorCategoryActivity extends CommonLeftMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.exhibitor_category), R.layout.common_window_title);
        // The seminar refine list layout is reused here. Its list view, id seminar_list, is looked
        // up below, and it goes into the frame of the left-menu base screen.
        getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

        ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setAdapter(new ExhibitorCategoryListAdapter(this, new SectionDao(this).list()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter's items being the Section objects passed to it
                // above.
                Section section = (Section) parent.getItemAtPosition(position);
                Intent intent = new Intent(ExhibitorCategoryActivity.this, ExhibitorTabRefineActivity.class);
                intent.putExtra("strEXHIBITOR_SECTION", section.getCode());
                startActivity(intent);
            }
        });
    }
}
