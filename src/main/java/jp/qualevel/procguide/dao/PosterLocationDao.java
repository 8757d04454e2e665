/*
 * Stores and reads poster location rows in the ZPOSTERLOCATIONS table, each linking a session code
 * to four integer coordinates ZLX, ZLY, ZRX and ZRY. Every public method opens its own database
 * handle from the helper, runs one statement, and closes the cursor and the handle in a finally
 * block, so no connection is kept between calls. Single-row and list reads all map rows through
 * getPosterLocation, and save reads its row back through findById to return what was stored.
 * Failures are caught and logged, and callers get null, false or a possibly partial list instead
 * of an exception.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.util.Logger;

/**
 * Keeps only the helper between calls; each method gets and releases its own handle.
 */
public class PosterLocationDao {
    private DatabaseOpenHelper _dbHelper = null;

    public PosterLocationDao(Context context) {
        _dbHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Inserts the location when its id is null and otherwise updates the row whose Z_PK equals
     * that id, writing the session code and all four coordinates in both cases. The result is a
     * fresh object read back by findById using the resulting key, not the argument, so it carries
     * the id assigned on insert. It is null when the write threw or when no row with that key
     * exists afterwards.
     */
    public final PosterLocation save(PosterLocation posterLocation) {
        // 返値作成
        PosterLocation retPosterLocation = null;
        // DBオープン
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getWritableDatabase();
            // SQL作成
            ContentValues values = new ContentValues();
            values.put("ZSESSION_CODE", posterLocation.getSessionCode());
            values.put("ZLX", posterLocation.getLx());
            values.put("ZLY", posterLocation.getLy());
            values.put("ZRX", posterLocation.getRx());
            values.put("ZRY", posterLocation.getRy());
            // Primary Key確認
            Long primaryKey = posterLocation.getId();
            // A null id marks an object that was never saved; the insert replaces it with the
            // returned row id, which is then used for the read-back.
            if (primaryKey == null) {
                // インサート処理
                primaryKey = !(db instanceof SQLiteDatabase) ? db.insert("ZPOSTERLOCATIONS", null, values)
                        : SQLiteInstrumentation.insert(db, "ZPOSTERLOCATIONS", null, values);
            }
            else
            {
                // アップデート処理
                String whereClause = "Z_PK=?";
                // The key is bound as a parameter, so an id of 7 becomes the argument "7" for
                // Z_PK=?. The update count is not checked, so an id with no row updates nothing
                // and the read-back then returns null.
                String[] whereArgs = { String.valueOf(primaryKey) };
                // db is declared as SQLiteDatabase, so whenever it is non-null this test routes
                // the call through SQLiteInstrumentation; the same pattern repeats in every query
                // below.
                if (!(db instanceof SQLiteDatabase)) {
                    db.update("ZPOSTERLOCATIONS", values, whereClause, whereArgs);
                } else {
                    SQLiteInstrumentation.update(db, "ZPOSTERLOCATIONS", values, whereClause, whereArgs);
                }
            }
            // 保存Object再取得
            // 返値作成
            retPosterLocation = findById(primaryKey);
        } catch (Exception ex) {
            // Any failure, including one from the read-back, is only logged, and the method then
            // returns null.
            Logger.error("PosterLocation#save, error=" + ex.getMessage());
        } finally {
            // DBクローズ
            if (db != null) {
                db.close();
            }
        }
        // 返値リターン
        return retPosterLocation;
    }

    /**
     * Deletes the row whose Z_PK equals the object's id. It returns true whenever no exception was
     * thrown, even if no row matched, and false only after a logged failure.
     */
    public final boolean delete(PosterLocation posterLocation) {
        // 返値作成
        boolean ret = false;
        // DBオープン
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getWritableDatabase();
            // SQL作成
            String whereClause = "Z_PK = ?";
            // String.valueOf turns a null id into the text "null", which matches no numeric key,
            // so nothing is deleted and true is still returned.
            String[] whereArgs = { String.valueOf(posterLocation.getId()) };
            // 削除
            if (!(db instanceof SQLiteDatabase)) {
                db.delete("ZPOSTERLOCATIONS", whereClause, whereArgs);
            } else {
                SQLiteInstrumentation.delete(db, "ZPOSTERLOCATIONS", whereClause, whereArgs);
            }
            // 返値作成
            ret = true;
        } catch (Exception ex) {
            Logger.error("PosterLocationDao#delete, error=" + ex.getMessage());
        } finally {
            // DBクローズ
            if (db != null) {
                db.close();
            }
        }
        // 返値リターン
        return ret;
    }

    /**
     * Looks up one row by Z_PK and maps it with getPosterLocation. It returns null when no row
     * matches or when the query fails; a failure is only logged.
     */
    public final PosterLocation findById(Long primaryKey) {
        // 返値作成
        PosterLocation posterLocation = null;
        // Cursor作成
        Cursor cursor = null;
        // DBオープン
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // SQL作成
            String selection = "Z_PK = ?";
            String[] selectionArgs = { String.valueOf(primaryKey) };
            // 検索処理
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query("ZPOSTERLOCATIONS", null, selection, selectionArgs, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, "ZPOSTERLOCATIONS", null, selection, selectionArgs,
                        null, null, null);
            }
            // Returning here still runs the finally block, so the cursor and the handle are also
            // closed on the not-found path.
            if (cursor.getCount() == 0) {
                return null;
            }
            // 結果取得
            cursor.moveToFirst();
            // 返値作成
            posterLocation = getPosterLocation(cursor);
        } catch (Exception ex) {
            Logger.error("PosterLocationDao#findById, error=" + ex.getMessage());
        } finally {
            // Cursorクローズ
            if (cursor != null) {
                cursor.close();
            }
            // DBクローズ
            if (db != null) {
                db.close();
            }
        }
        // 返値リターン
        return posterLocation;
    }

    /**
     * Returns every stored location ordered by session code, then by Z_PK within a session, so the
     * rows of one session are adjacent and in key order. An empty table yields an empty list.
     */
    public final ArrayList<PosterLocation> list() {
        // 返値作成
        ArrayList<PosterLocation> posterLocations = new ArrayList<PosterLocation>();
        // Cursor作成
        Cursor cursor = null;
        // DBオープン
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // SQL作成
            String sql = "select * from ZPOSTERLOCATIONS order by ZSESSION_CODE asc,Z_PK asc";
            // 検索処理
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
            }
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            // 結果取得
            while (!cursor.isAfterLast()) {
                // 各々結果取得
                posterLocations.add(getPosterLocation(cursor));
                // カーソル移動
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            // A failure partway through the loop keeps the rows already added, so the caller may
            // get a partial list with no error signal.
            Logger.error("PosterLocationDao#list, error=" + ex.getMessage());
        } finally {
            // Cursorクローズ
            if (cursor != null) {
                cursor.close();
            }
            // DBクローズ
            if (db != null) {
                db.close();
            }
        }
        // 返値リターン
        return posterLocations;
    }

    /**
     * Maps the current cursor row by column name, so it works for any query that returns the
     * ZPOSTERLOCATIONS columns under their own names, as the select * queries here do. The cursor
     * must already be positioned on a row.
     */
    private PosterLocation getPosterLocation(Cursor cursor) {
        PosterLocation posterLocation = new PosterLocation();
        posterLocation.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        posterLocation.setSessionCode(cursor.getString(cursor.getColumnIndex("ZSESSION_CODE")));
        posterLocation.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
        posterLocation.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
        posterLocation.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
        posterLocation.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));
        return posterLocation;
    }

    /**
     * Works like list but is filtered to one session code and ordered only by Z_PK.
     */
    public final ArrayList<PosterLocation> listBySessionCode(String sessionCode) {
        // 返値作成
        ArrayList<PosterLocation> posterLocations = new ArrayList<PosterLocation>();
        // Cursor作成
        Cursor cursor = null;
        // DBオープン
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // SQL作成
            String sql = "select * from ZPOSTERLOCATIONS where ZSESSION_CODE=?" + " order by Z_PK asc";
            // String.valueOf turns a null code into the text "null", so a null argument looks for
            // rows whose code is literally that text instead of failing.
            String[] selectionArgs = { String.valueOf(sessionCode) };
            // 検索処理
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, selectionArgs);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
            }
            cursor.moveToFirst();
            // 結果取得
            while (!cursor.isAfterLast()) {
                // 各々結果取得
                posterLocations.add(getPosterLocation(cursor));
                // カーソル移動
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            Logger.error("PosterLocationDao#listBySessionCode, error=" + ex.getMessage());
        } finally {
            // Cursorクローズ
            if (cursor != null) {
                cursor.close();
            }
            // DBクローズ
            if (db != null) {
                db.close();
            }
        }
        // 返値リターン
        return posterLocations;
    }

    /**
     * Reports whether at least one location exists for the session code; limit 1 keeps the cursor
     * to at most one row, so getCount is 0 or 1. It returns false both when nothing matches and
     * after a logged failure.
     */
    public final boolean existsBySessionCode(String sessionCode) {
        // 返値作成
        boolean ret = false;
        // Cursor作成
        Cursor cursor = null;
        // DBオープン
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // SQL作成
            String sql = "select * from ZPOSTERLOCATIONS where ZSESSION_CODE=?" + " limit 1";
            String[] selectionArgs = { String.valueOf(sessionCode) };
            // 検索処理
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, selectionArgs);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, selectionArgs);
            }
            // 結果あるか
            if (cursor.getCount() > 0) {
                ret = true;
            }
        } catch (Exception ex) {
            Logger.error("PosterLocationDao#listBySessionCode, error=" + ex.getMessage());
        } finally {
            // Cursorクローズ
            if (cursor != null) {
                cursor.close();
            }
            // DBクローズ
            if (db != null) {
                db.close();
            }
        }
        // 返値リターン
        return ret;
    }

    /**
     * Collects each distinct ZDATE of the sessions that have at least one poster location, in
     * ascending order. The inner join keeps only sessions whose ZCODE appears as a ZSESSION_CODE,
     * and group by collapses repeats. For example, with sessions A and B on d1, C on d2 and D on
     * d3, and locations for A, B and C, the result is [d1, d2]. Dates are read as strings, so the
     * order follows SQLite's comparison of the stored values.
     */
    public ArrayList<String> uniqueDates() {
        // 返値作成
        ArrayList<String> arrList = new ArrayList<String>();
        // DB
        SQLiteDatabase db = null;
        // Cursor
        Cursor cursor = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // SQL作成
            String sql =
                    "select " + "ZDATE" + " from "+"ZSESSIONS" +
                            " inner join " + "ZPOSTERLOCATIONS" + " on " +
                            "ZSESSIONS" + ".ZCODE" + "=" +
                            "ZPOSTERLOCATIONS" + ".ZSESSION_CODE" +
                            " group by ZDATE" +
                            " order by ZDATE" + " asc";
            // SQL実行
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // 日付
                String date = cursor.getString(0);
                arrList.add(date);
                cursor.moveToNext();
            }
            // Closing the cursor here and clearing the variable keeps the finally block from
            // closing the same cursor again on the success path; on failure the variable is still
            // set, and finally closes the cursor.
            cursor.close();
            // Cursor取り消し（closeさせない）
            cursor = null;
        }
        catch (Exception ex) {
            Logger.error("PosterLocation#uniqueDates, error=" + ex.getMessage());
        }
        finally {
            // Cursorクローズ
            if (cursor != null) {
                cursor.close();
            }
            // DBクローズ
            if (db != null) {
                db.close();
            }
        }
        // 返値リターン
        return arrList;
    }

    /**
     * Returns each session code that has at least one stored location, once each and in ascending
     * order; for rows with codes B, A, B the result is [A, B].
     */
    public ArrayList<String> uniqueSessionCodes() {
        // 返値作成
        ArrayList<String> arrList = new ArrayList<String>();
        // DB
        SQLiteDatabase db = null;
        // Cursor
        Cursor cursor = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // SQL作成
            String sql = "select " + "ZSESSION_CODE" + " from "+"ZPOSTERLOCATIONS" +
                        " group by ZSESSION_CODE" +
                        " order by ZSESSION_CODE" + " asc";
            // SQL実行
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // セッションコード
                String sessionCode = cursor.getString(0);
                arrList.add(sessionCode);
                cursor.moveToNext();
            }
            // Uses the same early close as uniqueDates, with the variable cleared so finally skips
            // it.
            cursor.close();
            // Cursor取り消し（closeさせない）
            cursor = null;
        }
        catch (Exception ex) {
            Logger.error("PosterLocation#uniqueSessionCodes, error=" + ex.getMessage());
        }
        finally {
            // Cursorクローズ
            if (cursor != null) {
                cursor.close();
            }
            // DBクローズ
            if (db != null) {
                db.close();
            }
        }
        // 返値リターン
        return arrList;
    }
}
