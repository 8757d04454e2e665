package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * One row of an exhibitor list: either an exhibitor with its marks, or an initial heading
 * (initialFlg true) that shows initial and carries no exhibitor.
 */
public final class ExhibitorListItem {

    private Exhibitor _exhibitor;
    private boolean _bookmarkFlg;
    private boolean _scheduleFlg;
    private boolean _visitedFlg;
    /**
     * Boxed because the adapters compare it with equals(false); it is never null.
     */
    private Boolean _initialFlg = Boolean.FALSE;
    private String _initial;

    public Exhibitor getExhibitor() {
        return _exhibitor;
    }

    public void setExhibitor(Exhibitor exhibitor) {
        _exhibitor = exhibitor;
    }

    public boolean getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setBookmarkFlg(boolean bookmarkFlg) {
        _bookmarkFlg = bookmarkFlg;
    }

    public void setScheduleFlg(boolean scheduleFlg) {
        _scheduleFlg = scheduleFlg;
    }

    public void setVisitedFlg(boolean visitedFlg) {
        _visitedFlg = visitedFlg;
    }

    public Boolean getInitialFlg() {
        return _initialFlg;
    }

    public void setInitialFlg(boolean initialFlg) {
        _initialFlg = initialFlg;
    }

    public String getInitial() {
        return _initial;
    }

    public void setInitial(String initial) {
        _initial = initial;
    }
}
