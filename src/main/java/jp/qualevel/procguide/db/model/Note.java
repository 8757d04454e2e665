/*
 * A plain holder for a notes row: target and targetCode together say which item the note belongs
 * to, and detail holds the note text.
 */
package jp.qualevel.procguide.db.model;

/**
 * One row of notes: the user's note on a session (target 0), an exhibitor (1) or a subject (2).
 */
public final class Note {

    private Long _id;
    /**
     * Stored as given; nothing here checks that the value is one of 0, 1 or 2.
     */
    private int _target;
    private String _targetCode;
    private String _detail;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public int getTarget() {
        return _target;
    }

    public void setTarget(int target) {
        _target = target;
    }

    public String getTargetCode() {
        return _targetCode;
    }

    public void setTargetCode(String targetCode) {
        _targetCode = targetCode;
    }

    public String getDetail() {
        return _detail;
    }

    public void setDetail(String detail) {
        _detail = detail;
    }
}
