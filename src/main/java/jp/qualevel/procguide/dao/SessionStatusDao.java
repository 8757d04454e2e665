/*
 * Keeps per-session bookmark and schedule flags in a seminar_statuses table that exists in two
 * SQLite databases, reached through UserDatabaseOpenHelper and ConfitDatabaseOpenHelper. The
 * DbType given to the constructor picks this DAO's own database. save, delete, deleteAll and the
 * two no-sync lists touch only that database. Lookups and counts query both databases and combine
 * the rows by seminar code. In a combined result, a record that exists in only the other database
 * has reset called on it, and a code found in both gets the own database's record merged with the
 * other's. Each method opens and closes its own connection, so the only state shared between calls
 * is the helper kept for the own database.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.Logger;

public class SessionStatusDao {
    /**
     * Picks the database that writes go to, and decides which side of a merge is the own record;
     * getDbHelper compares requested types against it.
     */
    private ConfitDatabaseOpenHelper.DbType _type = null;
    private Context _context;
    /**
     * Helper for the own database; getDbHelper reuses it when the requested type equals _type, and
     * the no-sync lists use it directly.
     */
    private SQLiteOpenHelper _dbHelper = null;

    public SessionStatusDao(Context context, ConfitDatabaseOpenHelper.DbType type) {
        // Any type other than UserDb, including null, gets a ConfitDatabaseOpenHelper, but _type
        // still keeps the value that was passed in.
        if(type == ConfitDatabaseOpenHelper.DbType.UserDb)
            _dbHelper = new UserDatabaseOpenHelper(context);
        else
            _dbHelper = new ConfitDatabaseOpenHelper(context);

        _type = type;
        _context = context;
    }

    /**
     * Writes only to this DAO's own database: it inserts when the id is null and updates by id
     * otherwise. It returns the row read back from this database for that id, or null if anything
     * throws.
     */
    public SessionStatus save(SessionStatus seminar_status) {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("seminar_code", seminar_status.getSeminarCode());
            values.put("bookmark_flg", seminar_status.getBookmarkFlg());
            values.put("schedule_flg", seminar_status.getScheduleFlg());
            values.put("bookmark_send_flg", seminar_status.getBookmarkSendFlg());
            values.put("schedule_send_flg", seminar_status.getScheduleSendFlg());
            values.put("bookmark_updated_at", seminar_status.getBookmarkUpdatedAt());
            values.put("schedule_updated_at", seminar_status.getScheduleUpdatedAt());
            values.put("bookmark_last_save", seminar_status.getBookmarkLastSave());
            values.put("schedule_last_save", seminar_status.getScheduleLastSave());

            // A null id means the object has never been saved, for example one built by
            // find_by_code_or_create.
            Long id = seminar_status.getId();
            if(id == null) {
                // The new row id replaces the null id so that the lookup below can find the
                // row.
                id = db.insert("seminar_statuses", null, values);
            } else  {
                String[] args = {String.valueOf(id)};
                // If no row has this id, nothing is written and the read-back below returns null.
                db.update("seminar_statuses", values, "id = ?", args);
            }

            PropertyDao dao = new PropertyDao(_context);
            dao.findByKey("setting_notification");

            // Reads back the row just written from this DAO's own database.
            return this.findById(id, _type);

        } catch (Exception e) {
            Logger.error("SeminarStatusDao#save, error=" + e.getMessage());
        } finally {
            if (db != null)
                db.close();

        }
        return null;
    }

    /**
     * Deletes by id from the own database only, so a matching row in the other database stays. It
     * returns true whenever no exception is thrown, even if no row matched.
     */
    public boolean delete(SessionStatus seminar_status) {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        boolean ret = false;
        try {
            db = dbHelper.getWritableDatabase();
            String[] args = {String.valueOf(seminar_status.getId())};
            db.delete("seminar_statuses", "id=?", args);
            ret = true;

        } catch (Exception e) {
            Logger.error("SeminarStatusDao#delete, error=" + e.getMessage());
        } finally {
            if(db != null)
                db.close();
        }
        return ret;
    }

    public boolean deleteAll() {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        boolean ret = false;
        try {
            db = dbHelper.getWritableDatabase();

            // A null where clause removes every row of the table, but only in the own database.
            db.delete("seminar_statuses", null, null);
            ret = true;
        } catch (Exception e) {
            Logger.error("SessionStatusDao#deleteAll, error=" + e.getMessage());
        } finally {
            if(db != null)
                db.close();
        }
        return ret;
    }


    /**
     * Looks up the id in both databases and combines the results with mergeSessionStatus. Ids are
     * matched across the two databases as they are, without comparing seminar codes. It returns
     * null when neither database has the id.
     */
    public SessionStatus findById(Long id) {
        SessionStatus userDbSessionStatus = findById(id, ConfitDatabaseOpenHelper.DbType.UserDb);
        SessionStatus confitDbSessionStatus = findById(id, ConfitDatabaseOpenHelper.DbType.ConfitDb);
        return mergeSessionStatus(userDbSessionStatus, confitDbSessionStatus);
    }

    /**
     * Combines the per-database lookups the same way as findById. The result is null only when the
     * code is missing from both databases.
     */
    public SessionStatus find_by_code(String seminar_code) {
        SessionStatus userDbSessionStatus = find_by_code(seminar_code, ConfitDatabaseOpenHelper.DbType.UserDb);
        SessionStatus confitDbSessionStatus = find_by_code(seminar_code, ConfitDatabaseOpenHelper.DbType.ConfitDb);
        return mergeSessionStatus(userDbSessionStatus, confitDbSessionStatus);
    }

    /**
     * A new object has a null id, so passing it to save inserts a row instead of updating one.
     */
    public SessionStatus find_by_code_or_create(String seminar_code) {
        SessionStatus seminarStatus = this.find_by_code(seminar_code);
        if( seminarStatus == null) {
            seminarStatus = new SessionStatus();
            seminarStatus.setSeminarCode(seminar_code);
        }
        return seminarStatus;
    }

    /**
     * Builds session codes from SubjectStatusDao bookmarks and removes duplicates while keeping
     * first-seen order. For example, subjects A and B in session S1 and subject C in session S2
     * give [S1, S2]. The contains check is a linear scan of the list for each subject.
     */
    public ArrayList<String> findBookmarkCodeList(boolean showWithdrawn) {
        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this._context, this._type);
        ArrayList<String> codeList = new ArrayList<String>();
        if (showWithdrawn) {
            for( SubjectStatus subjectStatus : subjectStatusDao.findBookmarkList() ) {
                if(! codeList.contains(subjectStatus.getSessionCode())) {
                    codeList.add(subjectStatus.getSessionCode());
                }
            }
        } else {
            SubjectDao subjectDao = new SubjectDao(this._context);
            for( SubjectStatus subjectStatus : subjectStatusDao.findBookmarkList()) {
                // Because && short-circuits, the subject lookup runs only for session codes not
                // yet in the list. A code is still added later if another subject of the same
                // session has a withdraw flag of 0.
                if(! codeList.contains(subjectStatus.getSessionCode()) &&
                        subjectDao.findByCode(subjectStatus.getSubjectCode()).getWithdrawFlg() == 0) {
                    codeList.add(subjectStatus.getSessionCode());
                }
            }
        }

        return codeList;
    }

    /**
     * Mirrors findBookmarkCodeList but uses the scheduled subjects from findScheduleList.
     */
    public ArrayList<String> findScheduleCodeList(boolean showWithdrawn) {
        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this._context, this._type);
        ArrayList<String> codeList = new ArrayList<String>();
        if (showWithdrawn) {
            for( SubjectStatus subjectStatus : subjectStatusDao.findScheduleList() ) {
                if(! codeList.contains(subjectStatus.getSessionCode())) {
                    codeList.add(subjectStatus.getSessionCode());
                }
            }
        } else {
            SubjectDao subjectDao = new SubjectDao(this._context);
            for( SubjectStatus subjectStatus : subjectStatusDao.findScheduleList()) {
                if(! codeList.contains(subjectStatus.getSessionCode()) &&
                        subjectDao.findByCode(subjectStatus.getSubjectCode()).getWithdrawFlg() == 0) {
                    codeList.add(subjectStatus.getSessionCode());
                }
            }
        }

        return codeList;
    }

    /**
     * A code bookmarked in both databases counts once. For example, user [a, b] and confit [b, c]
     * merge to a, b, c, which gives 3. Which rows count depends on the login state through
     * getBookmarkWhere.
     */
    public int getBookmarkCount() {
        ArrayList<SessionStatus> userDbSeminarStatuses = mybookmark_list(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SessionStatus> confitDbSeminarStatuses = mybookmark_list(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        ArrayList<SessionStatus> seminarStatuses = mergeSessionStatusList(userDbSeminarStatuses, confitDbSeminarStatuses);

        return seminarStatuses.size();
    }

    /**
     * Counts the scheduled sessions across both databases in the same way as getBookmarkCount.
     */
    public int getScheduleCount() {
        ArrayList<SessionStatus> userDbSeminarStatuses = myschedule_list(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SessionStatus> confitDbSeminarStatuses = myschedule_list(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        ArrayList<SessionStatus> seminarStatuses = mergeSessionStatusList(userDbSeminarStatuses, confitDbSeminarStatuses);

        return seminarStatuses.size();
    }



    public ArrayList<SessionStatus> bookmark_no_sync_list() {
        ArrayList<SessionStatus> seminar_statuses = new ArrayList<SessionStatus>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getReadableDatabase();
            // Reads only this DAO's own database. A row never sent (NULL) counts when it holds the
            // bookmark. Rows are ordered with the oldest bookmark change first.
            String sql = "select * from seminar_statuses" +
                    " where bookmark_send_flg=" + SessionStatus.FALSE +
                    " or (bookmark_send_flg is null and bookmark_flg=" + SessionStatus.TRUE + ")" +
                    " order by bookmark_updated_at asc";

            cursor = db.rawQuery(sql, null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                seminar_statuses.add(getSeminarStatus(cursor));
                cursor.moveToNext();
            }
            // Closing and clearing the cursor here keeps the finally block from closing it a
            // second time.
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            // Any exception returns the rows collected up to that point, and the finally block
            // still closes the cursor and the database.
            return seminar_statuses;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return seminar_statuses;
    }

    /**
     * Same selection as bookmark_no_sync_list, but for schedule columns. Exceptions are swallowed,
     * so a failure returns the rows collected up to that point, or an empty list.
     */
    public ArrayList<SessionStatus> schedule_no_sync_list() {
        ArrayList<SessionStatus> seminar_statuses = new ArrayList<SessionStatus>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getReadableDatabase();
            // Reads only this DAO's own database. A row never sent (NULL) counts when it holds the
            // schedule, and the oldest schedule change comes first.
            String sql = "select * from seminar_statuses" +
                    " where schedule_send_flg=" + SessionStatus.FALSE +
                    " or (schedule_send_flg is null and schedule_flg=" + SessionStatus.TRUE + ")" +
                    " order by schedule_updated_at asc";
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                seminar_statuses.add(getSeminarStatus(cursor));
                cursor.moveToNext();
            }

        } catch (Exception e) {

        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }


        return seminar_statuses;
    }

    /**
     * Reads one row by id from the given database. It returns null when no row matches or when the
     * query throws, and logs the error in the second case.
     */
    private SessionStatus findById(Long id, ConfitDatabaseOpenHelper.DbType type) {
        SessionStatus seminar_status = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        try {
            db = dbHelper.getReadableDatabase();
            String[] args = {String.valueOf(id)};
            cursor = db.query("seminar_statuses", null, "id=?", args, null, null, null);
            if(cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            seminar_status = getSeminarStatus(cursor);

        } catch (Exception e) {
            Logger.error("SeminarStatusDao#findById, error=" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();

            if(db != null)
                db.close();
        }
        return seminar_status;
    }

    /**
     * If several rows share the code, only the first row of an unordered query is returned.
     */
    private SessionStatus find_by_code(String seminar_code, ConfitDatabaseOpenHelper.DbType type) {
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String[] args = {seminar_code};
            cursor = db.query("seminar_statuses", null, "seminar_code=?", args, null, null, null);
            if(cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            return getSeminarStatus(cursor);

        } catch (Exception e) {
            Logger.error("SeminarStatusDao#findByTargetCode, error=" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();

            if(db != null) {
                db.close();
            }

        }
        return null;
    }

    /**
     * Rows are ordered by seminar_code ascending because mergeSessionStatusList walks both lists
     * in that order. Exceptions are swallowed and give a partial or empty list.
     */
    private ArrayList<SessionStatus> mybookmark_list(ConfitDatabaseOpenHelper.DbType type) {
        ArrayList<SessionStatus> seminar_statuses = new ArrayList<SessionStatus>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from seminar_statuses" +
                    getBookmarkWhere() +
                    " order by seminar_code asc";
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                seminar_statuses.add(getSeminarStatus(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null)
                cursor.close();

            if(db != null)
                db.close();
        }

        return seminar_statuses;
    }

    /**
     * Same as mybookmark_list, but filtered with getScheduleWhere. The seminar_code order is
     * needed for the same reason.
     */
    private ArrayList<SessionStatus> myschedule_list(ConfitDatabaseOpenHelper.DbType type) {
        ArrayList<SessionStatus> seminar_statuses = new ArrayList<SessionStatus>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from seminar_statuses" +
                    getScheduleWhere() +
                    " order by seminar_code asc";
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                seminar_statuses.add(getSeminarStatus(cursor));
                cursor.moveToNext();
            }

        } catch (Exception e) {
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return seminar_statuses;
    }

    /**
     * When logged in, every bookmarked row counts. When logged out, only rows whose bookmark was
     * never sent (NULL) or is marked unsent (FALSE) count. A new ConfitAccountManager is created
     * on every call.
     */
    private String getBookmarkWhere() {
        String where_query = " where bookmark_flg=" + SessionStatus.TRUE;
        ConfitAccountManager accountManager = new ConfitAccountManager(_context);
        if(accountManager.isLogin() == false) {
            where_query += " and (bookmark_send_flg is null or bookmark_send_flg=" + SessionStatus.FALSE + ")";
        }
        return where_query;
    }

    /**
     * Applies the same login-dependent rule as getBookmarkWhere, but to the schedule flag and
     * schedule send flag.
     */
    private String getScheduleWhere() {
        String where_query = " where schedule_flg=" + SessionStatus.TRUE;
        ConfitAccountManager accountManager = new ConfitAccountManager(_context);
        if(accountManager.isLogin() == false) {
            where_query += " and (schedule_send_flg is null or schedule_send_flg=" + SessionStatus.FALSE + ")";
        }
        return where_query;
    }

    /**
     * Reads columns by position 0 to 9, so it relies on select * returning columns in this order:
     * id, seminar_code, bookmark_flg, schedule_flg, the two send flags, the two updated_at values
     * and the two last_save values.
     */
    private SessionStatus getSeminarStatus(Cursor cursor) {
        SessionStatus seminar_status = new SessionStatus();
        seminar_status.setId(cursor.getLong(0));
        seminar_status.setSeminarCode(cursor.getString(1));
        seminar_status.setBookmarkFlg(cursor.getInt(2));
        seminar_status.setScheduleFlg(cursor.getInt(3));

        // A NULL send flag is not set, so the object keeps whatever value SessionStatus gives it
        // by default.
        if(!cursor.isNull(4))
            seminar_status.setBookmarkSendFlg(cursor.getInt(4));
        if(!cursor.isNull(5))
            seminar_status.setScheduleSendFlg(cursor.getInt(5));

        seminar_status.setBookmarkUpdatedAt(cursor.getString(6));
        seminar_status.setScheduleUpdatedAt(cursor.getString(7));
        seminar_status.setBookmarkLastSave(cursor.getString(8));
        seminar_status.setScheduleLastSave(cursor.getString(9));

        return seminar_status;
    }

    private SQLiteOpenHelper getDbHelper(ConfitDatabaseOpenHelper.DbType type) {
        SQLiteOpenHelper helper;

        // Only the own type reuses the stored helper; every request for the other type builds a
        // new helper.
        if(type == this._type)
            helper = this._dbHelper;
        else if(type == ConfitDatabaseOpenHelper.DbType.UserDb)
            helper = new UserDatabaseOpenHelper(this._context);
        else
            helper = new ConfitDatabaseOpenHelper(this._context);

        return helper;
    }


    /**
     * Merges two lists the way a merge sort does, assuming both are sorted by seminar code. For
     * example, user [a, c] and confit [b, c] give a (user), b (confit), then c from the own record
     * merged with the other. Elements of the input lists are changed in place, and an element from
     * the other database that is not advanced past has reset called on it again in the next pass.
     */
    public ArrayList<SessionStatus> mergeSessionStatusList(ArrayList<SessionStatus> userDbObjects, ArrayList<SessionStatus> confitDbObjects) {
        ArrayList<SessionStatus> objects = new ArrayList<SessionStatus>();

        int userDbIndex = 0;
        int confitDbIndex = 0;

        // both lists are sorted by seminar_code ascending; walk them together
        while (true) {
            SessionStatus userDbObject = null;
            SessionStatus confitDbObject = null;
            if(userDbObjects.size() > userDbIndex) {
                userDbObject = userDbObjects.get(userDbIndex);
                if(this._type == ConfitDatabaseOpenHelper.DbType.ConfitDb) {
                    userDbObject.reset();
                }
            }

            if(confitDbObjects.size() > confitDbIndex) {
                confitDbObject = confitDbObjects.get(confitDbIndex);
                if(this._type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                    confitDbObject.reset();
                }
            }

            // The loop ends only when both indexes have passed the end of their lists. Each pass
            // advances at least one index, so the loop always ends.
            if(userDbObject == null && confitDbObject == null) {
                break;
            } else if(userDbObject != null && confitDbObject == null) {
                objects.add(userDbObject);
                userDbIndex++;
            } else if(userDbObject == null && confitDbObject != null) {
                objects.add(confitDbObject);
                confitDbIndex++;
            } else {
                if(userDbObject.getSeminarCode().equals(confitDbObject.getSeminarCode())) {
                    if(this._type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                        objects.add(userDbObject.merge(confitDbObject));
                    } else{
                        objects.add(confitDbObject.merge(userDbObject));
                    }
                    userDbIndex++;
                    confitDbIndex++;
                } else if(userDbObject.getSeminarCode().compareTo(confitDbObject.getSeminarCode()) < 0) {
                    objects.add(userDbObject);
                    userDbIndex++;
                } else {
                    objects.add(confitDbObject);
                    confitDbIndex++;
                }
            }

        }
        return objects;
    }

    /**
     * A record found only in the other database is reset. A record found only in the own database
     * is returned unchanged. When both are found, the own record's merge is called with the other
     * record. Two nulls give null.
     */
    public SessionStatus mergeSessionStatus(SessionStatus userDbObject, SessionStatus confitDbObject) {
        SessionStatus theObject = null;
        if( userDbObject != null && confitDbObject == null) {
            if(this._type == ConfitDatabaseOpenHelper.DbType.ConfitDb) {
                userDbObject.reset();
            }

            theObject = userDbObject;
        } else if(userDbObject == null && confitDbObject != null) {
            if(this._type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                confitDbObject.reset();
            }

            theObject = confitDbObject;
        } else if(userDbObject == null && confitDbObject == null) {
            theObject = null;
        } else {
            if(this._type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                theObject = userDbObject.merge(confitDbObject);
            } else{
                theObject = confitDbObject.merge(userDbObject);
            }
        }

        return theObject;
    }
}
