/*
 * A plain holder for one rectangle keyed by session code, filled through setters and read through
 * getters, with nothing computed.
 */
package jp.qualevel.procguide.db.model;

/**
 * Holds one row of ZPOSTERLOCATIONS: the rectangle of a poster session on the poster map.
 */
public final class PosterLocation {

    private Long _id;
    private String _sessionCode;
    /**
     * The four corner ints are kept exactly as set and default to 0 when never set; nothing here
     * checks their order or range.
     */
    private int _lx;
    private int _ly;
    private int _rx;
    private int _ry;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getSessionCode() {
        return _sessionCode;
    }

    public int getLx() {
        return _lx;
    }

    public int getLy() {
        return _ly;
    }

    public int getRx() {
        return _rx;
    }

    public int getRy() {
        return _ry;
    }

    public void setSessionCode(String sessionCode) {
        _sessionCode = sessionCode;
    }

    public void setLx(int lx) {
        _lx = lx;
    }

    public void setLy(int ly) {
        _ly = ly;
    }

    public void setRx(int rx) {
        _rx = rx;
    }

    public void setRy(int ry) {
        _ry = ry;
    }
}
