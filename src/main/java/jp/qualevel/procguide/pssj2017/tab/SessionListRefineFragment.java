/*
 * Gives subclasses one job: listSessions returns the sessions to show. onCreateView makes an empty
 * adapter. onResume reads the user's bookmark and schedule codes, pairs each session with its two
 * marks and fills the adapter. onItemClick opens the tapped session. onResume depends on
 * onCreateView having already created the adapter, which the fragment lifecycle ensures.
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
import java.util.List;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SessionActivity;

/**
 * Base of the tabs that list sessions with bookmark and schedule marks. A tap opens the session.
 */
public abstract class SessionListRefineFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Created in onCreateView and refilled on every onResume.
     */
    private ArrayAdapter<SessionListItem> _adapter;

    /**
     * The sessions to list.
     */
    protected abstract List<Session> listSessions();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.seminar_refine_list, container, false);
        _adapter = new SessionListAdapter(getActivity(), new ArrayList<SessionListItem>());
        ListView listView = (ListView) view.findViewById(R.id.seminar_list);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so marks changed on the session screen show on return.
        SessionStatusDao dao = new SessionStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<String> bookmarkCodeList = dao.findBookmarkCodeList(false);
        ArrayList<String> scheduleCodeList = dao.findScheduleCodeList(false);
        // Cleared first, so rows do not pile up across resumes.
        _adapter.clear();
        for (Session session : listSessions()) {
            SessionListItem item = new SessionListItem();
            item.setSession(session);
            // Marks are matched by session code. With 3 sessions and the codes "A" and "C"
            // bookmarked, only the rows for A and C are flagged.
            item.setBookmarkFlg(bookmarkCodeList.contains(session.getCode()));
            item.setScheduleFlg(scheduleCodeList.contains(session.getCode()));
            _adapter.add(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), SessionActivity.class);
        // There are no header rows, so a position indexes the adapter directly. The Session goes
        // to the detail screen under "SESSION".
        intent.putExtra("SESSION", _adapter.getItem(position).getSession());
        startActivity(intent);
    }
}
