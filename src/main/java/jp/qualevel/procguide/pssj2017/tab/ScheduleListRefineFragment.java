/*
 * Picks one of two layouts per tab from the "SESSION" argument. In session mode the base class's
 * list is kept, and listSessions supplies the scheduled sessions of one date or of all dates. In
 * talk mode the view is swapped for a frame holding a child fragment, and listSessions returns
 * nothing so the base class's unused adapter stays empty.
 */
package jp.qualevel.procguide.pssj2017.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.pssj2017.R;

/**
 * One tab of the user's schedule: the date in argument "strSESSION_DATE", or every date without it.
 * With argument "SESSION" true it lists the scheduled sessions; otherwise a
 * ScheduleListSubjectRefineFragment inside it lists the scheduled talks.
 */
public final class ScheduleListRefineFragment extends SessionListRefineFragment {

    /**
     * Told whether the shown tab lists sessions (true) or talks (false).
     */
    public interface OnSessionSelectedListener {
        void onSessionSelected(boolean isSession);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds its list and adapter in both modes, and its onResume always calls
        // listSessions, so talk mode must still keep that adapter and feed it nothing.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (isSession()) {
            return view;
        }
        // In talk mode the base class's view is dropped and replaced with the frame that hosts the
        // talk list.
        view = inflater.inflate(R.layout.schedule_list_refine, container, false);
        // The child survives a detach of this tab, so it is added only once.
        if (getChildFragmentManager().findFragmentById(R.id.schedule_subject_frame) == null) {
            ScheduleListSubjectRefineFragment subjects = new ScheduleListSubjectRefineFragment();
            // The child gets the same argument bundle, so it sees the same date key as this tab.
            subjects.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.schedule_subject_frame, subjects).commit();
        }
        return view;
    }

    @Override
    protected List<Session> listSessions() {
        if (!isSession()) {
            return new ArrayList<Session>();
        }
        // Arguments are not null here, because isSession returned true only with arguments
        // present.
        String date = getArguments().getString("strSESSION_DATE");
        SessionDao dao = new SessionDao(getActivity());
        return date == null ? dao.scheduleList() : dao.scheduleListByDate(date);
    }

    private boolean isSession() {
        // With no arguments the tab is treated as a talk tab.
        return getArguments() != null && getArguments().getBoolean("SESSION");
    }
}
