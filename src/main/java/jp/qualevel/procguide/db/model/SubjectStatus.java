/*
 * Adds the subject and session codes to the state inherited from BookmarkScheduleStatus. It also
 * adds two static tests that decide, given whether the user is logged in, whether a row's bookmark
 * or schedule counts.
 */
package jp.qualevel.procguide.db.model;

/**
 * One row of subject_statuses: the bookmark and schedule state of a subject, keyed by the
 * subject code, with the code of its session.
 */
public final class SubjectStatus extends BookmarkScheduleStatus<SubjectStatus> {

    private String _sessionCode;
    private String _subjectCode;

    public String getSessionCode() {
        return _sessionCode;
    }

    public void setSessionCode(String sessionCode) {
        _sessionCode = sessionCode;
    }

    public String getSubjectCode() {
        return _subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        _subjectCode = subjectCode;
    }

    /**
     * A bookmark counts when its flag is set and, logged out, only while it was never sent or not
     * yet sent: the same filter as the SQL of SessionStatusDao and SubjectStatusDao.
     */
    public static boolean isBookmark(boolean isLogin, SubjectStatus status) {
        // The explicit null test matters: FALSE.equals(null) is false, so without it a logged-out
        // row with no send flag would be dropped. Logged out, a flag equal to TRUE with a send
        // flag equal to TRUE gives false; logged in, the same row gives true. A null status throws
        // NullPointerException.
        return status.getBookmarkFlg() == TRUE
                && (isLogin || status.getBookmarkSendFlg() == null || FALSE.equals(status.getBookmarkSendFlg()));
    }

    /**
     * Same rule as isBookmark, for the schedule flag.
     */
    public static boolean isSchedule(boolean isLogin, SubjectStatus status) {
        // The schedule flag and its own send flag follow the same logic, independent of the
        // bookmark values.
        return status.getScheduleFlg() == TRUE
                && (isLogin || status.getScheduleSendFlg() == null || FALSE.equals(status.getScheduleSendFlg()));
    }
}
