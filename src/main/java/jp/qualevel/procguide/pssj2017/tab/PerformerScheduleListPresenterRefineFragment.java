/*
 * Turns a person's user code into the sessions they present or chair. The code goes to
 * PresenterDao, each presenter row gives a session id, and SessionDao loads those sessions for the
 * base class to list with marks.
 */
package jp.qualevel.procguide.pssj2017.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Session;

/**
 * The sessions that the person of argument "strPERFORMER_USER_CODE" presents or chairs.
 */
public final class PerformerScheduleListPresenterRefineFragment extends SessionListRefineFragment {

    @Override
    protected List<Session> listSessions() {
        List<Long> sessionIds = new ArrayList<Long>();
        for (Presenter presenter : new PresenterDao(getActivity()).listByUserCode(getArguments().getString("strPERFORMER_USER_CODE"))) {
            sessionIds.add(presenter.getSessionId());
        }
        // An unknown user code gives an empty id list, which is passed to SessionDao unchanged.
        return new SessionDao(getActivity()).listByIds(sessionIds);
    }
}
