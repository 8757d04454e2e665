/*
 * Gives subclasses one job: listSubjects returns the talks to show. onResume passes them to
 * fillSubjectRows, which rebuilds the rows and returns the comma-joined id list, and onItemClick
 * passes the tapped row and that list to openSubject. The two static methods take everything as
 * arguments, so they need no instance of this fragment.
 */
package jp.qualevel.procguide.pssj2017.tab;

import android.content.Context;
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

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.pssj2017.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.SubjectActivity;

/**
 * Base of the tabs that list talks under their session headers, with bookmark and schedule marks.
 * A tap on a talk opens it; the talk screen pages through the listed talks.
 */
public abstract class SubjectListRefineFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Holds session header rows and talk rows together, so positions count the headers too.
     */
    private ArrayAdapter<SessionDetailItem> _adapter;
    /**
     * Ids of the listed talks, replaced on each resume and sent with every opened talk; null when
     * nothing is listed.
     */
    private String _subjectIdsString;

    /**
     * The talks to list, each session's talks next to each other.
     */
    protected abstract List<Subject> listSubjects();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.seminar_refine_list, container, false);
        _adapter = new SubjectListAdapter(getActivity(), new ArrayList<SessionDetailItem>());
        ListView listView = (ListView) view.findViewById(R.id.seminar_list);
        listView.setAdapter(_adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so marks changed on the talk screen show on return.
        _subjectIdsString = fillSubjectRows(getActivity(), _adapter, listSubjects());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter, headers included, so the item is exactly the row that
        // was tapped.
        openSubject(getActivity(), _adapter.getItem(position), _subjectIdsString);
    }

    /**
     * Refills the adapter with a header row for each session and a marked row for each talk.
     *
     * @return the listed talks' ids joined by commas, or null when there are none
     */
    public static String fillSubjectRows(Context context, ArrayAdapter<SessionDetailItem> adapter, List<Subject> subjects) {
        SubjectStatusDao statusDao = new SubjectStatusDao(context, ConfitDatabaseOpenHelper.DbType.UserDb);
        // Read once per fill and matched by talk code, so the marks reflect the user database at
        // this moment.
        ArrayList<String> bookmarkCodeList = statusDao.findBookmarkCodeList(true);
        ArrayList<String> scheduleCodeList = statusDao.findScheduleCodeList(true);
        SessionDao sessionDao = new SessionDao(context);
        PlaceDao placeDao = new PlaceDao(context);

        // Cleared first, so rows do not pile up across resumes.
        adapter.clear();
        StringBuilder ids = new StringBuilder();
        // -1 means no previous session, so the first talk always gets a header as long as no
        // session id is -1.
        long prevSessionId = -1;
        for (Subject subject : subjects) {
            // A header is added only when the session id changes. For talks with session ids 5, 5,
            // 7 the rows are: header 5, talk, talk, header 7, talk. That is why subclasses must
            // keep each session's talks together.
            if (prevSessionId != subject.getSessionId()) {
                Session session = sessionDao.findById(subject.getSessionId());
                SessionDetailItem header = new SessionDetailItem();
                header.setSession(session);
                // The header also carries the session's place, looked up by the session's place
                // id.
                header.setPlace(placeDao.findById(session.getPlaceId()));
                // The flag marks this row as a header, and openSubject checks the same flag.
                header.setSwichFlg(true);
                adapter.add(header);
                prevSessionId = subject.getSessionId();
            }
            SubjectListItem subjectItem = new SubjectListItem();
            subjectItem.setSeminarDetail(subject);
            subjectItem.setBookmarkFlg(bookmarkCodeList.contains(subject.getCode()));
            subjectItem.setScheduleFlg(scheduleCodeList.contains(subject.getCode()));
            SessionDetailItem row = new SessionDetailItem();
            row.setSubjectItem(subjectItem);
            adapter.add(row);
            // Each id is written with a leading comma. For ids 12 and 15 this gives ",12,15".
            ids.append(",").append(subject.getId());
        }
        // Drops the first comma, so ",12,15" becomes "12,15". An empty builder returns null.
        return ids.length() > 0 ? ids.substring(1) : null;
    }

    /**
     * Opens the talk of a talk row; header rows do nothing.
     */
    public static void openSubject(Context context, SessionDetailItem item, String subjectIdsString) {
        // Header rows have the flag set and are skipped.
        if (!item.isSwichFlg()) {
            Intent intent = new Intent(context, SubjectActivity.class);
            intent.putExtra("SUBJECT", item.getSubjectItem().getSeminarDetail());
            // May be null when no talks are listed.
            intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", subjectIdsString);
            context.startActivity(intent);
        }
    }
}
