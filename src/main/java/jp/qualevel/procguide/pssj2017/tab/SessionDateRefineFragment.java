/*
 * Builds the date search list once, when the view is created. SessionDao supplies each session
 * date once. A tap hands the tapped date to SessionListActivity, which shows that day's sessions.
 */
package jp.qualevel.procguide.pssj2017.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.qualevel.procguide.adapter.SessionDateListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SessionListActivity;

/**
 * 日付検索
 */
public final class SessionDateRefineFragment extends AnalyticsTrackingBaseFragment {

    /**
     * Lists each session date once. Tapping one opens the session list of that date.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.seminar_refine_list, container, false);

        ListView listView = (ListView) view.findViewById(R.id.seminar_list);
        // Turns off the ListView's drawing cache used while scrolling.
        listView.setScrollingCacheEnabled(false);
        // The dates are read only here, not on resume, so the list reflects the database as it was
        // when the view was built.
        listView.setAdapter(new SessionDateListAdapter(getActivity(), new SessionDao(getActivity()).uniqueDates()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at a position is the date string itself, passed on unchanged.
                Intent intent = new Intent(getActivity(), SessionListActivity.class);
                // yyyy/MM/dd, as SessionListActivity parses it for its title.
                intent.putExtra("strSESSION_DATE", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
        return view;
    }
}
