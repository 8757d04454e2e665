/*
 * Turns a person's user code into the talks they author. The code goes to AuthorDao, each author
 * row gives a talk id, and SubjectDao loads those talks for the base class to show under session
 * headers.
 */
package jp.qualevel.procguide.pssj2017.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Subject;

/**
 * The talks that the person of argument "strPERFORMER_USER_CODE" is an author of, in date order.
 */
public final class PerformerScheduleListAuthorRefineFragment extends SubjectListRefineFragment {

    @Override
    protected List<Subject> listSubjects() {
        List<Long> subjectIds = new ArrayList<Long>();
        for (Author author : new AuthorDao(getActivity()).listByUserCode(getArguments().getString("strPERFORMER_USER_CODE"))) {
            subjectIds.add(author.getSubjectId());
        }
        // An unknown user code gives an empty id list, which is passed to SubjectDao unchanged.
        return new SubjectDao(getActivity()).listByIdsOrderByDates(subjectIds);
    }
}
