/*
 * Lists the unique exhibitor zones from ExhibitorDao. Tapping a zone opens
 * ExhibitorTabRefineActivity with that zone as strEXHIBITOR_ZONE, and that screen uses the zone
 * string as its title.
 */
package jp.qualevel.procguide.pssj2017;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ZoneListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;

public final class ExhibitorZoneListActivity extends CommonLeftMenuActivity {
    private ArrayAdapter<String> _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.exhibitor_eachzone),
                R.layout.common_window_title);
        getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

        // The adapter starts with an empty list and is filled below with each zone, in the order
        // the DAO returns them.
        _adapter = new ZoneListAdapter(this, new ArrayList<String>());
        ListView listView = (ListView)findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        // 初期化
        ExhibitorDao dao = new ExhibitorDao(this);
        ArrayList<String> zones = dao.uniqueZones();

        for (String zone : zones) {
            _adapter.add(zone);
        }

        // 各ゾーンをクリックしたときの処理
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

                        // The item is the zone string itself, so it is passed on without any
                        // lookup.
                        String zone = (String)parent.getItemAtPosition(position);
                        Intent intent = new Intent(
                                ExhibitorZoneListActivity.this,
                                ExhibitorTabRefineActivity.class);
                        // ゾーン文字列を登録
                        intent.putExtra("strEXHIBITOR_ZONE", zone);
                        startActivity(intent);
                    }
                });
    };
}
