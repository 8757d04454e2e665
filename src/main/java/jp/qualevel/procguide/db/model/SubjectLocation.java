/*
 * A plain holder for one rectangle keyed by subject code, with the same layout as PosterLocation.
 * It is filled through setters and read through getters, with nothing computed.
 */
package jp.qualevel.procguide.db.model;

/**
 * Holds one row of ZSUBJECTLOCATIONS: the rectangle of a subject on the map.
 */
public final class SubjectLocation {

    private Long _id;
    private String _subjectCode;
    /**
     * The four corner ints are kept exactly as set and default to 0; nothing here checks their
     * order or range.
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

    public String getSubjectCode() {
        return _subjectCode;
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

    public void setSubjectCode(String subjectCode) {
        _subjectCode = subjectCode;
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
