/*
 * Lists every place from the place DAO. Tapping one opens the session list screen with that
 * place's code as the "strSESSION_PLACECODE" extra, so the sessions shown there can be narrowed by
 * place. The rows are loaded once, in onCreateView, and clicks go through the anonymous listener,
 * not the fragment's own empty onItemClick.
 */
package jp.qualevel.procguide.pssj2017.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionPlaceListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SessionListActivity;

/**
 * 会場検索
 */
public final class SessionPlaceRefineFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
    private ArrayAdapter<Place> _adapter;
    private View _view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        _view = inflater.inflate(R.layout.seminar_refine_list, container, false);

        _adapter = new SessionPlaceListAdapter(getActivity(), new ArrayList<Place>());
        final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);
        // The listener is set before the data loads, which is harmless because both run in the
        // same call before the view is returned.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Place selectedItem = (Place) parent.getItemAtPosition(position);

                Intent intent = new Intent(getActivity(), SessionListActivity.class);
                intent.putExtra("strSESSION_PLACECODE", selectedItem.getPlaceCode());
                startActivity(intent);
            }
        });
        // 会場を呼び出し
        PlaceDao placeDao = new PlaceDao(getActivity());

        // データベースにあるデータを全て取得
        ArrayList<Place> list = placeDao.list();
        // Rows are added one at a time to the adapter built on an empty list.
        for (Place item : list) {
            _adapter.add(item);
        }
        return _view;
    }

    /**
     * Does nothing: the list view uses the anonymous listener set in onCreateView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
