/*
 * Gives the talk list tab its rows from SubjectDao's withdrawn list, called with true.
 */
package jp.qualevel.procguide.pssj2017.tab;

import java.util.List;

import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Subject;

/**
 * The withdrawn talks.
 */
public final class WithdrawListSubjectRefineFragment extends SubjectListRefineFragment {

    @Override
    protected List<Subject> listSubjects() {
        return new SubjectDao(getActivity()).getWithdrawList(true);
    }
}
