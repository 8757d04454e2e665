/*
 * Reads the logged-in user's schedule from the "USER_SCHEDULES" argument and lists the talks whose
 * codes it gives as authored, in date order. The base class shows them under session headers.
 */
package jp.qualevel.procguide.pssj2017.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Subject;

/**
 * The talks that the logged-in user is an author of (argument "USER_SCHEDULES"), in date order.
 */
public final class UserAuthorScheduleRefineListFragment extends SubjectListRefineFragment {

    @Override
    protected List<Subject> listSubjects() {
        UserSchedules schedules = (UserSchedules) getArguments().getSerializable("USER_SCHEDULES");
        // A missing argument lists nothing rather than failing.
        if (schedules == null) {
            return new ArrayList<Subject>();
        }
        return new SubjectDao(getActivity()).listByCodesOrderByDates(schedules.getAuthorSubjectCodes());
    }
}
