/*
 * Supplies the inherited talk list with SubjectDao's bookmarked talks, queried against the hosting
 * activity whenever listSubjects is called.
 */
package jp.qualevel.procguide.pssj2017.tab;

import java.util.List;

import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Subject;

/**
 * The bookmarked talks of every session, withdrawn ones included.
 */
public final class BookmarkListSubjectRefineFragment extends SubjectListRefineFragment {

    @Override
    protected List<Subject> listSubjects() {
        return new SubjectDao(getActivity()).bookmarkList(null, true);
    }
}
