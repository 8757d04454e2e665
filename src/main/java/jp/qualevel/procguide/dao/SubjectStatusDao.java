/*
 * Reads and writes subject status rows (bookmark and schedule flags, their send flags, update
 * times and last-save stamps) in a subject_statuses table that exists in two SQLite databases, a
 * user database and a Confit database. Each instance is bound to one of them by its DbType: save,
 * delete, deleteAll and the two unsynced-list queries touch only that one, while the public
 * lookups without a DbType argument query both and merge the results per subject code. Merged
 * lists keep a Confit row only when its update time is newer, then keep rows whose flag is TRUE,
 * and several lookups also filter by login state through ConfitAccountManager. Each query opens a
 * database, reads it and closes it before returning, so no connection is held between calls.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.Logger;

public class SubjectStatusDao {
    /**
     * Helper for the database named by _type, built once here; getDbHelper hands it out for that
     * type and builds a fresh helper for the other type on every call.
     */
    private SQLiteOpenHelper _dbHelper = null;
    /**
     * Database this DAO writes to; it also decides, in mergeSubjectStatus, which side receives the
     * merge and which lone row gets reset.
     */
    private ConfitDatabaseOpenHelper.DbType _type;
    /**
     * Kept to build helpers for the other database, ConfitAccountManager for login state, and the
     * SubjectDao and SessionDao used for lookups.
     */
    private Context _context;

    public SubjectStatusDao(Context context,ConfitDatabaseOpenHelper.DbType type){
        // Any type other than UserDb gets the Confit helper.
        if(type == ConfitDatabaseOpenHelper.DbType.UserDb)
            this._dbHelper = new UserDatabaseOpenHelper(context);
        else
            this._dbHelper = new ConfitDatabaseOpenHelper(context);
        this._type = type;
        this._context = context;
    }

    /**
     * Writes only to this DAO's own database. A null id inserts and any other id updates. The
     * returned object is re-read from that database. Returns null on any exception.
     */
    public SubjectStatus save(SubjectStatus subject_status) {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();

            // Every column except id is written, so a null field in the model is stored as SQL
            // NULL rather than left unchanged.
            ContentValues values = new ContentValues();
            values.put("session_code" , subject_status.getSessionCode());
            values.put("subject_code" , subject_status.getSubjectCode());
            values.put("bookmark_flg" , subject_status.getBookmarkFlg());
            values.put("schedule_flg" , subject_status.getScheduleFlg());
            values.put("bookmark_send_flg" , subject_status.getBookmarkSendFlg());
            values.put("schedule_send_flg" , subject_status.getScheduleSendFlg());
            values.put("bookmark_updated_at" , subject_status.getBookmarkUpdatedAt());
            values.put("schedule_updated_at" , subject_status.getScheduleUpdatedAt());
            values.put("bookmark_last_save" , subject_status.getBookmarkLastSave());
            values.put("schedule_last_save" , subject_status.getScheduleLastSave());

            // SQLiteDatabase.insert returns the new row id, or -1 on failure, in which case the
            // following findById finds no row and save returns null.
            Long result_id = subject_status.getId();
            if (result_id == null) {
                // 新規登録
                result_id = db.insert("subject_statuses", null, values);
            }else{
                // 更新
                String[] arg_uid = {String.valueOf(result_id)};
                // An update that matches no row changes nothing, and the re-read below then
                // returns null for that id.
                db.update("subject_statuses", values, "id = ?", arg_uid);
            }
            // Reads back from this DAO's own database only, not the two-database merge that
            // findById(Long) does.
            return findById(result_id, _type);
        }catch(Exception x){
            Logger.error("SubjectStatusDao#save, error=" + x.getMessage());
            return null;
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
    }


    public boolean delete(SubjectStatus subject_status) {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            // A null id becomes the text "null" through String.valueOf and matches no row.
            String[] args = {String.valueOf(subject_status.getId())};
            db.delete("subject_statuses", "id=?", args);
        }catch(Exception x){
            Logger.error("SubjectStatusDao#delete, error=" + x.getMessage());
            return false;
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
        // True also when no row matched the id; only an exception gives false.
        return true;
    }

    public boolean deleteAll() {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            // A null where clause removes every row, but only in this DAO's own database.
            db.delete("subject_statuses", null, null);
            return true;
        }catch(Exception x){
            Logger.error("SubjectStatusDao#deleteall, error=" + x.getMessage());
            return false;
        }
        finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public SubjectStatus findById(Long id) {
        // Each read opens and closes its own database; the pair is combined by mergeSubjectStatus
        // and gives null when neither database has the id.
        SubjectStatus usObj = findById(id,ConfitDatabaseOpenHelper.DbType.UserDb);
        SubjectStatus cdObj = findById(id,ConfitDatabaseOpenHelper.DbType.ConfitDb);
        return mergeSubjectStatus(usObj,cdObj);
    }

    /**
     * No login filter is applied here; callers such as getSessionBookmark apply
     * SubjectStatus.isBookmark to the merged rows themselves.
     */
    public ArrayList<SubjectStatus> bookmarkListBySessionCode(String session_id) {
        ArrayList<SubjectStatus> usObjects = listBySessionCode(session_id,ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = listBySessionCode(session_id,ConfitDatabaseOpenHelper.DbType.ConfitDb);
        // Keeps only merged rows whose bookmark_flg is TRUE.
        return mergeSubjectBookmarkList(usObjects,cdObjects);
    }

    public ArrayList<SubjectStatus> scheduleListBySessionCode(String session_id) {
        ArrayList<SubjectStatus> usObjects = listBySessionCode(session_id, ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = listBySessionCode(session_id,ConfitDatabaseOpenHelper.DbType.ConfitDb);
        // Keeps only merged rows whose schedule_flg is TRUE.
        return mergeSubjectScheduleList(usObjects,cdObjects);
    }

    public SubjectStatus findByCode(String subject_code){
        // Each side takes the first row with this code from its own database before the two are
        // merged.
        SubjectStatus usObj = findByCode(subject_code,ConfitDatabaseOpenHelper.DbType.UserDb);
        SubjectStatus cdObj = findByCode(subject_code,ConfitDatabaseOpenHelper.DbType.ConfitDb);
        return mergeSubjectStatus(usObj,cdObj);
    }

    public SubjectStatus findByCodeOrCreate(String subject_code){
        SubjectStatus subjectStatus = this.findByCode(subject_code);
        if(subjectStatus == null){
            // The new object has a null id, so passing it to save inserts a row instead of
            // updating one.
            subjectStatus = new SubjectStatus();
            subjectStatus.setSubjectCode(subject_code);
        }
        return subjectStatus;
    }


    public Integer getSessionBookmark(String session_code){
        ArrayList<SubjectStatus> bookmarkList = this.bookmarkListBySessionCode(session_code);
        ConfitAccountManager accountManager = new ConfitAccountManager(_context);
        // Login state is read once, before the loop, and the loop returns on the first row that
        // passes; an empty list gives FALSE.
        boolean is_login = accountManager.isLogin();
        for(SubjectStatus ss : bookmarkList){
            if(SubjectStatus.isBookmark(is_login,ss)){
                return SessionStatus.TRUE;
            }
        }
        return SessionStatus.FALSE;
    }

    public Integer getSessionSchedule(String session_code){
        ArrayList<SubjectStatus> scheduleList = this.scheduleListBySessionCode(session_code);
        ConfitAccountManager accountManager = new ConfitAccountManager(_context);
        // Same flow as getSessionBookmark, tested with SubjectStatus.isSchedule.
        boolean is_login = accountManager.isLogin();
        for(SubjectStatus ss : scheduleList){
            if(SubjectStatus.isSchedule(is_login,ss)){
                return SessionStatus.TRUE;
            }
        }
        return SessionStatus.FALSE;
    }



    public ArrayList<SubjectStatus> findBookmarkList(){
        ArrayList<SubjectStatus> usObjects = list(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = list(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        ArrayList<SubjectStatus> bookmarkList = new ArrayList<SubjectStatus>();
        // Result order follows the merge: user-database rows by subject_code first, then rows
        // found only in the Confit database by subject_code.
        ArrayList<SubjectStatus> list = mergeSubjectBookmarkList(usObjects,cdObjects);
        boolean is_login = new ConfitAccountManager(_context).isLogin();
        for(SubjectStatus ss : list){
            if(SubjectStatus.isBookmark(is_login,ss)){
                bookmarkList.add(ss);
            }
        }
        return bookmarkList;
    }

    public ArrayList<String> findBookmarkCodeList(boolean is_with_withdraw){

        ArrayList<String> bookmarkCodeList = new ArrayList<String>();

        // True returns every code from findBookmarkList; false keeps only codes whose subject,
        // looked up through SubjectDao, has withdraw flag 0.
        if(is_with_withdraw) {
            for (SubjectStatus ss : this.findBookmarkList()) {
                bookmarkCodeList.add(ss.getSubjectCode());
            }
        }else{
            SubjectDao subjectDao = new SubjectDao(_context);
            for (SubjectStatus ss : this.findBookmarkList()) {

                // One SubjectDao lookup per bookmarked subject, so the cost grows with the number
                // of bookmarks.
                if(subjectDao.findByCode(ss.getSubjectCode()).getWithdrawFlg() == 0)
                    bookmarkCodeList.add(ss.getSubjectCode());
            }

        }
        return bookmarkCodeList;
    }

    public ArrayList<String> findBookmarkCodeListBySessionCode(String session_code) {
        ArrayList<SubjectStatus> usObjects = listBySessionCode(session_code,ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = listBySessionCode(session_code,ConfitDatabaseOpenHelper.DbType.ConfitDb);
        ArrayList<String> bookmarkCodeList = new ArrayList<String>();
        // Session-scoped counterpart of findBookmarkList that returns subject codes instead of
        // objects.
        ArrayList<SubjectStatus> list = mergeSubjectBookmarkList(usObjects,cdObjects);

        boolean is_login = new ConfitAccountManager(_context).isLogin();
        for(SubjectStatus ss : list){
            if(SubjectStatus.isBookmark(is_login,ss)){
                bookmarkCodeList.add(ss.getSubjectCode());
            }
        }
        return bookmarkCodeList;
    }

    public ArrayList<SubjectStatus> findScheduleList(){
        ArrayList<SubjectStatus> usObjects = list(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = list(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        ArrayList<SubjectStatus> scheduleList = new ArrayList<SubjectStatus>();
        // Same merge-then-filter flow as findBookmarkList, using schedule flags, schedule update
        // times and SubjectStatus.isSchedule.
        ArrayList<SubjectStatus> list = mergeSubjectScheduleList(usObjects, cdObjects);
        boolean is_login = new ConfitAccountManager(_context).isLogin();
        for(SubjectStatus ss : list){
            if(SubjectStatus.isSchedule(is_login,ss)){
                scheduleList.add(ss);
            }
        }
        return scheduleList;
    }

    public ArrayList<String> findScheduleCodeList(boolean is_with_withdraw){

        ArrayList<String> scheduleCodeList = new ArrayList<String>();

        // True returns every scheduled code; false drops subjects whose withdraw flag is not 0.
        if(is_with_withdraw) {
            for (SubjectStatus ss : this.findScheduleList()) {
                scheduleCodeList.add(ss.getSubjectCode());
            }
        }else{
            SubjectDao subjectDao = new SubjectDao(_context);
            for (SubjectStatus ss : this.findScheduleList()) {

                if(subjectDao.findByCode(ss.getSubjectCode()).getWithdrawFlg() == 0)
                    scheduleCodeList.add(ss.getSubjectCode());
            }

        }
        return scheduleCodeList;
    }

    /**
     * The session date is compared with equals, so strDate matches only when it is exactly the
     * same text as SessionDao returns from getDate.
     */
    public ArrayList<String> findScheduleCodeListByDate(String strDate,boolean is_with_withdraw){
        ArrayList<String> scheduleCodeList = new ArrayList<String>();
        SessionDao sessionDao = new SessionDao(_context);
        if(is_with_withdraw) {
            for (SubjectStatus ss : this.findScheduleList()) {
                if(sessionDao.findByCode(ss.getSessionCode()).getDate().equals(strDate))
                    scheduleCodeList.add(ss.getSubjectCode());
            }
        }else{
            SubjectDao subjectDao = new SubjectDao(_context);
            for (SubjectStatus ss : this.findScheduleList()) {

                // The withdraw check comes first, so withdrawn subjects never trigger the session
                // lookup.
                if(subjectDao.findByCode(ss.getSubjectCode()).getWithdrawFlg() == 0){
                    if(sessionDao.findByCode(ss.getSessionCode()).getDate().equals(strDate))
                        scheduleCodeList.add(ss.getSubjectCode());
                }

            }

        }
        return scheduleCodeList;
    }


    /**
     * Filters by session_code exactly like findBookmarkCodeListBySessionCode and returns the codes
     * of merged rows that pass isSchedule.
     */
    public ArrayList<String> findScheduleCodeListBySeminarId(String session_code) {
        ArrayList<SubjectStatus> usObjects = listBySessionCode(session_code,ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = listBySessionCode(session_code,ConfitDatabaseOpenHelper.DbType.ConfitDb);
        ArrayList<String> scheduleCodeList = new ArrayList<String>();
        ArrayList<SubjectStatus> list = mergeSubjectScheduleList(usObjects,cdObjects);

        boolean is_login = new ConfitAccountManager(_context).isLogin();
        for(SubjectStatus ss : list){
            if(SubjectStatus.isSchedule(is_login,ss)){
                scheduleCodeList.add(ss.getSubjectCode());
            }
        }
        return scheduleCodeList;
    }
    public int getBookmarkCount(){
        // mybookmarkList filters in SQL by login state: logged in reads every row, logged out
        // reads only marked rows not yet sent.
        ArrayList<SubjectStatus> usObjects = mybookmarkList(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = mybookmarkList(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        ArrayList<SubjectStatus> list = mergeSubjectBookmarkList(usObjects,cdObjects);
        ArrayList<String> codes = new ArrayList<String>();

        for(int i = 0;i < list.size();i++){
            codes.add(list.get(i).getSubjectCode());
        }

        SubjectDao subjectDao = new SubjectDao(_context);
        // The count is whatever SubjectDao.countExistSubject returns for the merged bookmark
        // codes.
        return subjectDao.countExistSubject(codes);
    }

    public int getScheduleCount(){
        // Unlike getBookmarkCount, all rows are read with no login filter before the schedule
        // merge.
        ArrayList<SubjectStatus> usObjects = list(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = list(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        ArrayList<SubjectStatus> list = mergeSubjectScheduleList(usObjects, cdObjects);
        ArrayList<String> codes = new ArrayList<String>();

        for(int i = 0;i < list.size();i++){
            codes.add(list.get(i).getSubjectCode());
        }

        SubjectDao subjectDao = new SubjectDao(_context);
        return subjectDao.countExistSubject(codes);
    }


    /**
     * Merged rows with schedule_flg TRUE, without the isSchedule login check applied by
     * findScheduleList.
     */
    public ArrayList<SubjectStatus> scheduleList(){
        ArrayList<SubjectStatus> usObjects = list(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SubjectStatus> cdObjects = list(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        return mergeSubjectScheduleList(usObjects, cdObjects);
    }




    // 未同期のお気に入りを取得
    public ArrayList<SubjectStatus> bookmarkNoSyncList() {
        // Reads only this DAO's own database, so rows held only in the other database are not
        // returned.
        SQLiteOpenHelper dbHelper = _dbHelper;
        ArrayList<SubjectStatus> subject_status_list = new ArrayList<SubjectStatus>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // A row never sent (NULL) counts when it holds the mark.
            String[] args = {String.valueOf(SubjectStatus.FALSE), String.valueOf(SubjectStatus.TRUE)};
            // Rows come out oldest bookmark_last_save first, ordered by SQLite's comparison of the
            // stored values.
            cursor = db.query("subject_statuses", null, "bookmark_send_flg=? or (bookmark_send_flg is null and bookmark_flg=?)",
                    args, null, null, "bookmark_last_save asc");
            // On an empty result moveToFirst fails and isAfterLast is true, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SubjectStatus subject_status = getSubjectStatus(cursor);
                subject_status_list.add(subject_status);
                cursor.moveToNext();
            }
        } catch (Exception x) {
            // After an exception the rows collected so far are still returned.
            Logger.error("SubjectStatusDao#bookmark_no_sync_list, error=" + x.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return subject_status_list;
    }

    // 未同期のスケジュールを取得
    public ArrayList<SubjectStatus> scheduleNoSyncList() {
        // Same query shape as bookmarkNoSyncList, using the schedule columns and ordering by
        // schedule_last_save.
        SQLiteOpenHelper dbHelper = _dbHelper;
        ArrayList<SubjectStatus> subject_status_list = new ArrayList<SubjectStatus>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // A row never sent (NULL) counts when it holds the mark.
            String[] args = {String.valueOf(SubjectStatus.FALSE), String.valueOf(SubjectStatus.TRUE)};
            cursor = db.query("subject_statuses", null, "schedule_send_flg=? or (schedule_send_flg is null and schedule_flg=?)",
                    args, null, null, "schedule_last_save asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SubjectStatus subject_status = getSubjectStatus(cursor);
                subject_status_list.add(subject_status);
                cursor.moveToNext();
            }
        } catch (Exception x) {
            Logger.error("SubjectStatusDao#schedule_no_sync_list, error=" + x.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return subject_status_list;
    }

    /**
     * Looks in one chosen database; gives null both for no matching row and for any exception, so
     * callers cannot tell the two apart.
     */
    public SubjectStatus findById(Long id, ConfitDatabaseOpenHelper.DbType type) {
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String[] args = {String.valueOf(id)};
            cursor = db.query("subject_statuses", null, "id=?", args, null, null, null);
            // If several rows shared the id, only the first one would be returned.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return getSubjectStatus(cursor);
        } catch (Exception x) {
            Logger.error("SubjectStatusDao#findById, error=" + x.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * If several rows share the code, the first one the unordered query returns is used.
     */
    private SubjectStatus findByCode(String subject_code, ConfitDatabaseOpenHelper.DbType type){
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String[] args = {subject_code};
            cursor = db.query("subject_statuses", null, "subject_code=?", args, null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return getSubjectStatus(cursor);
        } catch (Exception x) {
            // Logs and falls through to the null return below.
            Logger.error("SubjectStatusDao#findByTargetCode, error=" + x.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }
    /**
     * Exceptions here are swallowed without logging, and whatever rows were read before the
     * failure are returned.
     */
    private ArrayList<SubjectStatus> mybookmarkList(ConfitDatabaseOpenHelper.DbType type){
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        ArrayList<SubjectStatus> subject_status_list = new ArrayList<SubjectStatus>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The where text is built only from constants in getBookmarkWhere and carries its own
            // leading space, so it joins the table name directly.
            String sql = "select * from subject_statuses" + getBookmarkWhere() + " order by subject_code asc";
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SubjectStatus subject_status = getSubjectStatus(cursor);
                subject_status_list.add(subject_status);
                cursor.moveToNext();
            }
        } catch (Exception x) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return subject_status_list;
    }

    private ArrayList<SubjectStatus> list(ConfitDatabaseOpenHelper.DbType type){
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        ArrayList<SubjectStatus> subject_status_list = new ArrayList<SubjectStatus>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Sorted by subject_code, which fixes the order of the merged lists built from it.
            cursor = db.query("subject_statuses", null, null, null, null, null, "subject_code");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SubjectStatus subject_status = getSubjectStatus(cursor);
                subject_status_list.add(subject_status);
                cursor.moveToNext();
            }
        } catch (Exception x) {
            Logger.error("SubjectStatusDao#find_by_session_id, error=" + x.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return subject_status_list;
    }

    /**
     * No ordering is requested, so rows arrive in SQLite's own order.
     */
    private ArrayList<SubjectStatus> listBySessionCode(String session_code,ConfitDatabaseOpenHelper.DbType type) {
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        ArrayList<SubjectStatus> subject_status_list = new ArrayList<SubjectStatus>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String[] args = {session_code};
            cursor = db.query("subject_statuses", null, "session_code=?",
                    args, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SubjectStatus subject_status = getSubjectStatus(cursor);
                subject_status_list.add(subject_status);
                cursor.moveToNext();
            }
        } catch (Exception x) {
            Logger.error("SubjectStatusDao#find_by_session_id, error=" + x.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return subject_status_list;
    }

    private String getBookmarkWhere(){
        String where = "";
        ConfitAccountManager accountManager = new ConfitAccountManager(_context);
        // Logged in yields an empty string and so no filter; logged out keeps rows with
        // bookmark_flg TRUE whose send flag is NULL or FALSE.
        if(!accountManager.isLogin()) {
            where += " where bookmark_flg=" + SubjectStatus.TRUE + " and (bookmark_send_flg is null or bookmark_send_flg=" + SubjectStatus.FALSE + ")";
        }
        return where;
    }

    // カーソルからSubjectStatusを取得
    private SubjectStatus getSubjectStatus(Cursor cursor) {
        // Columns are read by position, so the table's column order must be id, session_code,
        // subject_code, the two flags, the two send flags, the two update times and the two
        // last-save stamps; the queries ask for all columns (null), which returns them in table
        // order.
        SubjectStatus subject_status = new SubjectStatus();
        subject_status.setId(cursor.getLong(0));
        subject_status.setSessionCode(cursor.getString(1));
        subject_status.setSubjectCode(cursor.getString(2));
        subject_status.setBookmarkFlg(cursor.getInt(3));
        subject_status.setScheduleFlg(cursor.getInt(4));
        // A NULL send flag is skipped rather than read through getInt, so the model keeps its own
        // default for that field.
        if(!cursor.isNull(5))
            subject_status.setBookmarkSendFlg(cursor.getInt(5));
        if(!cursor.isNull(6))
            subject_status.setScheduleSendFlg(cursor.getInt(6));

        subject_status.setBookmarkUpdatedAt(cursor.getString(7));
        subject_status.setScheduleUpdatedAt(cursor.getString(8));
        subject_status.setBookmarkLastSave(cursor.getString(9));
        subject_status.setScheduleLastSave(cursor.getString(10));
        return subject_status;
    }

    // DBHelperを取得
    private SQLiteOpenHelper getDbHelper(ConfitDatabaseOpenHelper.DbType type){
        // Example: for a DAO built with UserDb, getDbHelper(UserDb) returns the stored helper and
        // getDbHelper(ConfitDb) builds a new ConfitDatabaseOpenHelper.
        return (_type == type ? _dbHelper :  type == ConfitDatabaseOpenHelper.DbType.UserDb? new UserDatabaseOpenHelper(_context) : new ConfitDatabaseOpenHelper(_context));
    }

    /**
     * User-database rows go in first; a Confit row replaces one only when its schedule update time
     * is strictly greater, and Confit-only rows are appended after them.
     */
    private ArrayList<SubjectStatus> mergeSubjectScheduleList(ArrayList<SubjectStatus> us_objects,ArrayList<SubjectStatus> cd_objects){
        HashMap<String,SubjectStatus> map = new HashMap<String,SubjectStatus>();
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<SubjectStatus> res_objs = new ArrayList<SubjectStatus>();
        for(int i = 0;i < us_objects.size();i++){
            SubjectStatus subjectStatus = us_objects.get(i);
            // A code repeated within one input list is added to keys twice, so the surviving row
            // is emitted once per occurrence.
            map.put(subjectStatus.getSubjectCode(),subjectStatus);
            keys.add(subjectStatus.getSubjectCode());
        }

        for(int i = 0;i < cd_objects.size();i++){
            SubjectStatus cd_object = cd_objects.get(i);
            if(map.containsKey(cd_object.getSubjectCode())) {
                SubjectStatus user_object = map.get(cd_object.getSubjectCode());

                // Ties keep the user row. Example: user A at 5 and B, Confit A at 7 and C gives
                // Confit A, user B, Confit C, in the order A, B, C.
                if(cd_object.getScheduleUpdatedAtInt() > user_object.getScheduleUpdatedAtInt()){
                    map.remove(cd_object.getSubjectCode());
                    map.put(cd_object.getSubjectCode(), cd_object);
                }
            }else{
                map.put(cd_object.getSubjectCode(), cd_object);
                keys.add(cd_object.getSubjectCode());
            }
        }

        // Walking keys, not the map, keeps the first-seen order of codes, and only rows with
        // schedule_flg TRUE are returned.
        for(int i = 0;i < keys.size();i++){
            SubjectStatus ss = map.get(keys.get(i));
            if(ss.getScheduleFlg() == SubjectStatus.TRUE){
                res_objs.add(ss);
            }
        }
        return res_objs;
    }

    /**
     * Same merge as mergeSubjectScheduleList, comparing bookmark update times and keeping rows
     * with bookmark_flg TRUE.
     */
    private ArrayList<SubjectStatus> mergeSubjectBookmarkList(ArrayList<SubjectStatus> us_objects,ArrayList<SubjectStatus> cd_objects){
        HashMap<String,SubjectStatus> map = new HashMap<String,SubjectStatus>();
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<SubjectStatus> res_objs = new ArrayList<SubjectStatus>();
        for(int i = 0;i < us_objects.size();i++){
            SubjectStatus subjectStatus = us_objects.get(i);
            map.put(subjectStatus.getSubjectCode(),subjectStatus);
            keys.add(subjectStatus.getSubjectCode());
        }

        for(int i = 0;i < cd_objects.size();i++){
            SubjectStatus cd_object = cd_objects.get(i);
            if(map.containsKey(cd_object.getSubjectCode())) {
                SubjectStatus user_object = map.get(cd_object.getSubjectCode());

                // Ties keep the user-database row.
                if(cd_object.getBookmarkUpdatedAtInt() > user_object.getBookmarkUpdatedAtInt()){
                    map.remove(cd_object.getSubjectCode());
                    map.put(cd_object.getSubjectCode(), cd_object);
                }
            }else{
                map.put(cd_object.getSubjectCode(), cd_object);
                keys.add(cd_object.getSubjectCode());
            }
        }

        for(int i = 0;i < keys.size();i++){
            SubjectStatus ss = map.get(keys.get(i));
            if(ss.getBookmarkFlg() == SubjectStatus.TRUE){
                res_objs.add(ss);
            }
        }
        return res_objs;
    }

    private SubjectStatus mergeSubjectStatus(SubjectStatus usObj,SubjectStatus cdObj){

        // A row found only in the user database is reset when this DAO belongs to the Confit
        // database, and is otherwise returned as read.
        if(usObj != null && cdObj == null){
            if(_type == ConfitDatabaseOpenHelper.DbType.ConfitDb) {
                usObj.reset();
            }
        }else if(usObj == null && cdObj != null){
            if(_type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                cdObj.reset();
            }
            usObj = cdObj;
        }else if(usObj == null && cdObj == null) {
            usObj = null;
        }else {
            // When both exist, the row from this DAO's own database calls merge with the other row
            // as its argument, and merge's result is returned.
            if(_type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                usObj = usObj.merge(cdObj);
            }else{
                usObj = cdObj.merge(usObj);
            }
        }

        return usObj;
    }

}
