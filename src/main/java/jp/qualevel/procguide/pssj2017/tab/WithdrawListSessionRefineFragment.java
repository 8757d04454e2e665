/*
 * Gives the session list tab its rows from SessionDao's withdrawn list, called with true.
 */
package jp.qualevel.procguide.pssj2017.tab;

import java.util.List;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;

/**
 * The withdrawn sessions.
 */
public final class WithdrawListSessionRefineFragment extends SessionListRefineFragment {

    @Override
    protected List<Session> listSessions() {
        return new SessionDao(getActivity()).getWithdrawList(true);
    }
}
