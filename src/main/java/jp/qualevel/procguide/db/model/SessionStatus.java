/*
 * Adds only the seminar code to the shared bookmark and schedule state inherited from
 * BookmarkScheduleStatus, whose type parameter is this class itself.
 */
package jp.qualevel.procguide.db.model;

/**
 * One row of seminar_statuses: the bookmark and schedule state of a session, keyed by the
 * session code (seminar_code).
 */
public final class SessionStatus extends BookmarkScheduleStatus<SessionStatus> {

    private String _seminarCode;

    public String getSeminarCode() {
        return _seminarCode;
    }

    public void setSeminarCode(String seminarCode) {
        _seminarCode = seminarCode;
    }
}
