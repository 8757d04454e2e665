/*
 * Base for one session or subject status row. It has a bookmark half and a schedule half, each
 * made of a flag, a send flag, the server updatedAt and a local last-save time. sendStatus writes
 * a half's send flag and updatedAt. merge compares the halves through the int accessors. The type
 * parameter lets merge return the subclass type.
 */
package jp.qualevel.procguide.db.model;

/**
 * The bookmark and schedule state shared by SessionStatus and SubjectStatus. The same row shape
 * lives in user_data.db (local edits) and in confit_data.db (the server's state), and the status
 * DAOs merge the two.
 */
public abstract class BookmarkScheduleStatus<T extends BookmarkScheduleStatus<T>> {

    /**
     * Boxed so they fit the nullable send-flag fields. Compare them with equals, because == on
     * Integer compares references.
     */
    public static final Integer TRUE = 1;
    public static final Integer FALSE = 0;

    /**
     * A send flag stays null until it is set: null means never sent, FALSE not yet sent. The
     * updated_at values are the server's updatedAt (an int as text), the last_save values local
     * epoch milliseconds.
     */
    private Long _id;
    /**
     * Plain int flags; the send builders turn each into decimal text for the state field.
     */
    private int _bookmarkFlg;
    private int _scheduleFlg;
    private Integer _bookmarkSendFlg;
    private Integer _scheduleSendFlg;
    private String _bookmarkUpdatedAt;
    private String _scheduleUpdatedAt;
    private String _bookmarkLastSave;
    private String _scheduleLastSave;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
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

    public Integer getScheduleSendFlg() {
        return _scheduleSendFlg;
    }

    public void setScheduleSendFlg(Integer scheduleSendFlg) {
        _scheduleSendFlg = scheduleSendFlg;
    }

    public String getBookmarkUpdatedAt() {
        return _bookmarkUpdatedAt;
    }

    public void setBookmarkUpdatedAt(String bookmarkUpdatedAt) {
        _bookmarkUpdatedAt = bookmarkUpdatedAt;
    }

    public String getScheduleUpdatedAt() {
        return _scheduleUpdatedAt;
    }

    public void setScheduleUpdatedAt(String scheduleUpdatedAt) {
        _scheduleUpdatedAt = scheduleUpdatedAt;
    }

    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    public void setBookmarkLastSave(String bookmarkLastSave) {
        _bookmarkLastSave = bookmarkLastSave;
    }

    public String getScheduleLastSave() {
        return _scheduleLastSave;
    }

    public void setScheduleLastSave(String scheduleLastSave) {
        _scheduleLastSave = scheduleLastSave;
    }

    public int getBookmarkUpdatedAtInt() {
        // "1500" gives 1500. A null value gives 0, so a row never synced loses to any synced one
        // in merge.
        return toInt(_bookmarkUpdatedAt);
    }

    public int getScheduleUpdatedAtInt() {
        return toInt(_scheduleUpdatedAt);
    }

    /**
     * Called on a row read from the other database: its id means nothing in this database, so it
     * is cleared and a later save() inserts.
     */
    public void reset() {
        _id = null;
    }

    /**
     * This row takes the bookmark fields, and apart from them the schedule fields, of the other
     * row when the other's updated_at is newer; on a tie this row keeps its own, as the list
     * merges of SubjectStatusDao do. The id and the codes stay this row's.
     */
    @SuppressWarnings("unchecked")
    public T merge(T other) {
        // If this row's bookmark updatedAt is "10" and the other's is "12", the other's four
        // bookmark fields are copied. The schedule half is tested separately below.
        if (other.getBookmarkUpdatedAtInt() > getBookmarkUpdatedAtInt()) {
            _bookmarkFlg = other.getBookmarkFlg();
            _bookmarkSendFlg = other.getBookmarkSendFlg();
            _bookmarkUpdatedAt = other.getBookmarkUpdatedAt();
            _bookmarkLastSave = other.getBookmarkLastSave();
        }
        // If the other's schedule updatedAt is null (0) and this row's is "5", the schedule fields
        // stay as they are.
        if (other.getScheduleUpdatedAtInt() > getScheduleUpdatedAtInt()) {
            _scheduleFlg = other.getScheduleFlg();
            _scheduleSendFlg = other.getScheduleSendFlg();
            _scheduleUpdatedAt = other.getScheduleUpdatedAt();
            _scheduleLastSave = other.getScheduleLastSave();
        }
        // The unchecked cast holds while each subclass names itself as T, in the form class X
        // extends BookmarkScheduleStatus<X>.
        return (T) this;
    }

    /**
     * 0 for a null or non-numeric value, such as a row that was never synced.
     */
    private static int toInt(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so one catch covers
            // null, non-numeric text and out-of-range values such as "3000000000".
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
