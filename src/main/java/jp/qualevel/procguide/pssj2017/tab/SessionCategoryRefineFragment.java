/*
 * Lists the distinct session categories from the session DAO. Tapping one opens the session list
 * screen with that category's code and name as extras. The rows are loaded once, in onCreateView,
 * and the clicks are handled by the anonymous listener, not by the fragment's own empty
 * onItemClick.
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

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SessionListActivity;

/**
 * カテゴリー検索
 */
public final class SessionCategoryRefineFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
    private ArrayAdapter<SessionCategory> _adapter;
    private View _view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        _view = inflater.inflate(R.layout.seminar_refine_list, container, false);

        _adapter = new SessionCategoryListAdapter(getActivity(), new ArrayList<SessionCategory>());
        final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);
        final SessionDao dao = new SessionDao(getActivity());

        // Loaded once per view creation, so categories added later show up only when the view is
        // rebuilt.
        ArrayList<SessionCategory> list = dao.uniqueCategories();
        for (SessionCategory item : list) {
            _adapter.add(item);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionCategory selectedItem = (SessionCategory) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), SessionListActivity.class);
                // The receiving screen must read these exact keys, "srtSESSION_CATEGORY_CODE" and
                // "strSESSION_CATEGORY".
                intent.putExtra("srtSESSION_CATEGORY_CODE", selectedItem.getCode());
                intent.putExtra("strSESSION_CATEGORY", selectedItem.getName());
                startActivity(intent);
            }
        });
        return _view;
    }

    /**
     * Does nothing: the list view uses the anonymous listener set in onCreateView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
