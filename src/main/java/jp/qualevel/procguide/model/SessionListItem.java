package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Session;

/**
 * One row of a session list: either a session with its bookmark and schedule marks, or a
 * separator heading (sepFlg true) that shows sepItem, such as a date or a section.
 */
public final class SessionListItem {

    /**
     * Boxed because the adapters compare it with equals(false); it is never null.
     */
    private Boolean _sepFlg = Boolean.FALSE;
    private String _sepItem;
    private Session _session;
    private boolean _bookmarkFlg;
    private boolean _scheduleFlg;

    public Boolean getSepFlg() {
        return _sepFlg;
    }

    public void setSepFlg(boolean sepFlg) {
        _sepFlg = sepFlg;
    }

    public String getSepItem() {
        return _sepItem;
    }

    public void setSepItem(String sepItem) {
        _sepItem = sepItem;
    }

    public Session getSession() {
        return _session;
    }

    public void setSession(Session session) {
        _session = session;
    }

    public boolean getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setBookmarkFlg(boolean bookmarkFlg) {
        _bookmarkFlg = bookmarkFlg;
    }

    public boolean getScheduleFlg() {
        return _scheduleFlg;
    }

    public void setScheduleFlg(boolean scheduleFlg) {
        _scheduleFlg = scheduleFlg;
    }
}
