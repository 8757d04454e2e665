/*
 * Lists sessions from the DAO's listByUniqueLargeDeps query, one row per result. Tapping a row
 * opens the session list screen with that session's section1 value as the "strSESSION_SECTION1"
 * extra. The adapter wraps the DAO result list directly, and clicks go through the anonymous
 * listener, not the fragment's empty onItemClick.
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

import jp.qualevel.procguide.adapter.SessionSection1ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SessionListActivity;

public final class SessionSection1RefineFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {

    private ArrayAdapter<Session> _adapter;
    private View _view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        _view = inflater.inflate(R.layout.seminar_refine_list, container, false);

        // Uses the application context for the DAO, unlike the other refine tabs, which pass the
        // activity.
        final SessionDao dao = new SessionDao(getActivity().getApplicationContext());
        final ArrayList<Session> list = dao.listByUniqueLargeDeps();
        _adapter = new SessionSection1ListAdapter(getActivity(), list);
        final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(_adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), SessionListActivity.class);
                // Reads the tapped row from the adapter by its position, so that position must
                // match the order of the list passed to the adapter.
                Session item = _adapter.getItem(position);
                intent.putExtra("strSESSION_SECTION1", item.getSection1());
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
