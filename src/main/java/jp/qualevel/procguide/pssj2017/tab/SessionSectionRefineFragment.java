/*
 * Builds the section search list once, when the view is created. It walks SessionDao's
 * one-session-per-small-section rows and inserts a header row each time the large section changes.
 * Tapping a small-section row hands its section to SessionListActivity, which lists that section's
 * sessions.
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

import jp.qualevel.procguide.adapter.SessionSection2ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SessionListActivity;

/**
 * 分野検索
 */
public final class SessionSectionRefineFragment extends AnalyticsTrackingBaseFragment {

    /**
     * Lists the small sections under large-section header rows. Tapping a small section opens the
     * session list of that section; header rows do nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.seminar_section_list, container, false);

        ArrayAdapter<SessionListItem> adapter = new SessionSection2ListAdapter(getActivity(), new ArrayList<SessionListItem>());
        ListView listView = (ListView) view.findViewById(R.id.seminar_list);
        // Turns off the ListView's drawing cache used while scrolling.
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);

        // uniqueSmallDeps comes ordered by large section, so a header goes before each new one.
        String preLargeSection = "";
        // preLargeSection holds the last large section given a header. For large sections A, A, B
        // the rows are: header A, item, item, header B, item. A large section that comes back
        // after another gets a second header.
        for (Session session : new SessionDao(getActivity()).uniqueSmallDeps()) {
            if (!preLargeSection.equals(session.getSection1())) {
                SessionListItem header = new SessionListItem();
                header.setSepFlg(true);
                header.setSepItem(session.getSection1());
                adapter.add(header);
                preLargeSection = session.getSection1();
            }
            SessionListItem item = new SessionListItem();
            item.setSession(session);
            adapter.add(item);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);
                // Header rows carry no session, so this check is what makes them inert.
                if (item.getSession() != null) {
                    Intent intent = new Intent(getActivity(), SessionListActivity.class);
                    // Only the small section is passed; SessionListActivity gets no large section.
                    intent.putExtra("strSESSION_SECTION2", item.getSession().getSection2());
                    startActivity(intent);
                }
            }
        });
        return view;
    }
}
