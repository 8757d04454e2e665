/*
 * Reads the logged-in user's schedule from the "USER_SCHEDULES" argument and lists the sessions
 * whose codes it gives as presented or chaired. The base class shows them with bookmark and
 * schedule marks.
 */
package jp.qualevel.procguide.pssj2017.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;

/**
 * The sessions that the logged-in user presents or chairs (argument "USER_SCHEDULES").
 */
public final class UserPresenterScheduleRefineListFragment extends SessionListRefineFragment {

    @Override
    protected List<Session> listSessions() {
        UserSchedules schedules = (UserSchedules) getArguments().getSerializable("USER_SCHEDULES");
        // A missing argument lists nothing rather than failing.
        if (schedules == null) {
            return new ArrayList<Session>();
        }
        return new SessionDao(getActivity()).listByCodes(schedules.getPresenterSessionCodes());
    }
}
