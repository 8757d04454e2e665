/*
 * A mutable holder for one exhibitor's status row, filled through setters and read back through
 * getters with no checks between fields. The two timestamps are kept as the raw text of their
 * columns. getBookmarkUpdatedLastLong and getBookmarkLastSaveLong parse them through toLong, so
 * callers that compare times get a number and never see a parse failure.
 */
package jp.qualevel.procguide.db.model;

/**
 * One row of exhibitor_statuses: the bookmark, schedule and visited state of an exhibitor, kept
 * in user_data.db and in confit_data.db like the session and subject statuses.
 */
public final class ExhibitorStatus {

    /**
     * These are boxed so they can be tested with equals against the nullable Integer send flag:
     * TRUE.equals(null) gives false instead of throwing.
     */
    public static final Integer TRUE = 1;
    public static final Integer FALSE = 0;

    /**
     * bookmark_updated_at is the server's updatedAt (an int as text), bookmark_last_save local
     * epoch milliseconds.
     */
    private Long _id;
    private String _exhibitorCode;
    /**
     * The int flags default to 0 when never set, which equals FALSE.
     */
    private int _bookmarkFlg;
    private int _scheduleFlg;
    /**
     * This is an Integer, unlike the other flags, so a row without a value keeps null rather than
     * 0.
     */
    private Integer _bookmarkSendFlg;
    private String _bookmarkUpdatedAt;
    private String _bookmarkLastSave;
    private int _visitedFlg;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getExhibitorCode() {
        return _exhibitorCode;
    }

    public void setExhibitorCode(String exhibitorCode) {
        _exhibitorCode = exhibitorCode;
    }

    public int getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setBookmarkFlg(int bookmarkFlg) {
        _bookmarkFlg = bookmarkFlg;
    }

    public int getScheduleFlg() {
        return _scheduleFlg;
    }

    public void setScheduleFlg(int scheduleFlg) {
        _scheduleFlg = scheduleFlg;
    }

    public Integer getBookmarkSendFlg() {
        return _bookmarkSendFlg;
    }

    public void setBookmarkSendFlg(Integer bookmarkSendFlg) {
        _bookmarkSendFlg = bookmarkSendFlg;
    }

    public String getBookmarkUpdatedAt() {
        return _bookmarkUpdatedAt;
    }

    public void setBookmarkUpdatedAt(String bookmarkUpdatedAt) {
        _bookmarkUpdatedAt = bookmarkUpdatedAt;
    }

    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    public void setBookmarkLastSave(String bookmarkLastSave) {
        _bookmarkLastSave = bookmarkLastSave;
    }

    public int getVisitedFlg() {
        return _visitedFlg;
    }

    public void setVisitedFlg(int visitedFlg) {
        _visitedFlg = visitedFlg;
    }

    /**
     * bookmark_updated_at as a number, compared with the server's updatedAt; 0 when null or not
     * numeric.
     */
    public long getBookmarkUpdatedLastLong() {
        return toLong(_bookmarkUpdatedAt);
    }

    /**
     * bookmark_last_save as a number, the local time of the last save; 0 when null or not numeric.
     */
    public long getBookmarkLastSaveLong() {
        return toLong(_bookmarkLastSave);
    }

    /**
     * Long.parseLong throws NumberFormatException on null as well as on bad text, so one catch
     * covers both. "1700" gives 1700, while "12a" or a number past Long.MAX_VALUE gives 0.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
