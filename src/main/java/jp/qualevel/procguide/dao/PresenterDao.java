/*
 * Reads presenter rows from the ZPRESENTERS table: one row by key, all rows, the rows of one
 * session, or the rows matching a user code through a join with ZSESSIONS. Every method opens a
 * readable handle from the helper, runs one query, and closes the cursor and the handle in
 * finally; getPresenter turns each cursor row into a Presenter. Nothing is caught here, so any
 * SQLite or mapping exception reaches the caller after the cleanup runs. A null handle is logged
 * as a missing database and yields null or an empty list.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.util.Logger;

public final class PresenterDao {

    private DatabaseOpenHelper _dbHelper = null;

    public PresenterDao(Context context) {
        _dbHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Returns the presenter whose Z_PK equals the key, or null when none matches or no handle is
     * available. The query passes null for projection, grouping and ordering, so all columns are
     * read, and only the first row is mapped.
     */
    public Presenter findById(Long primaryKey) {
        // 返値作成
        Presenter presenter = null;
        // Cursor作成
        Cursor cursor = null;
        // DB
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // DBオープン失敗
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }
            // SQL作成
            String[] projection = null;
            String selection = "Z_PK" + " = ?";
            // String.valueOf turns a null key into the text "null", which finds nothing, so the
            // method gives null instead of an exception.
            String[] selectionArgs = { String.valueOf(primaryKey) };
            String sortOrder = null;
            String having = null;
            String groupBy = null;

            // 検索処理
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query("ZPRESENTERS", projection, selection, selectionArgs, groupBy,
                        having, sortOrder);
            } else {
                cursor = SQLiteInstrumentation.query(db, "ZPRESENTERS", projection, selection, selectionArgs, groupBy,
                        having, sortOrder);
            }
            // This early return still passes through finally, which closes the empty cursor and
            // the handle.
            if (cursor.getCount() == 0) {
                return null;
            }
            // 結果取得
            cursor.moveToFirst();
            // 返値作成
            presenter = getPresenter(cursor);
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
        return presenter;
    }

    /**
     * Returns all presenters ordered by ZSORT ascending. The list is created before the try, so
     * the null-handle path and an empty table both return an empty list.
     */
    public List<Presenter> list() {
        // Cursor作成
        Cursor cursor = null;

        // 返値作成
        List<Presenter> presenters = new ArrayList<Presenter>();
        // DB
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // DBオープン失敗
            if (db == null) {
                Logger.error("Database not exist");
                return presenters;
            }
            // The statement built here is the fixed text SELECT ZPRESENTERS.* FROM ZPRESENTERS
            // ORDER BY ZPRESENTERS.ZSORT asc.
            StringBuilder buff = new StringBuilder();
            buff.append("SELECT ");
            buff.append("ZPRESENTERS"+".* FROM ");
            buff.append("ZPRESENTERS");
            buff.append(" ORDER BY ");
            buff.append("ZPRESENTERS"+"."+ "ZSORT");
            buff.append(" asc");
            String sql = buff.toString();
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
            }
            // When the query returns no rows, moveToFirst fails and the loop ends at once, leaving
            // the list empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                presenters.add(getPresenter(cursor));
                cursor.moveToNext();
            }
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
        return presenters;
    }

    /**
     * Returns the presenters whose ZUSER_CODE equals the given code, ordered by the ZSORT of the
     * session each one belongs to, so one user's presentations come back in session order.
     */
    public List<Presenter> listByUserCode(String userCode) {
        // Cursor作成
        Cursor cursor = null;

        // 返値作成
        List<Presenter> presenters = new ArrayList<Presenter>();
        // DB
        SQLiteDatabase db = null;

        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // DBオープン失敗
            if (db == null) {
                Logger.error("Database not exist");
                return presenters;
            }
            StringBuilder buff = new StringBuilder();
            buff.append("SELECT ");
            // Only ZPRESENTERS columns are selected, so joined ZSESSIONS columns, such as its own
            // Z_PK, cannot shadow the presenter columns that getPresenter looks up by name.
            buff.append("ZPRESENTERS" + ".* FROM ");
            buff.append("ZPRESENTERS");
            buff.append(" JOIN ");
            buff.append("ZSESSIONS");
            buff.append(" ON ");
            // Each presenter's ZSESSION holds the Z_PK of its session; this link drives both the
            // join and the ordering.
            buff.append("ZPRESENTERS" + "." + "ZSESSION");
            buff.append(" = ");
            buff.append("ZSESSIONS" + "." + "Z_PK");
            buff.append(" WHERE ");
            buff.append("ZUSER_CODE");
            buff.append(" = ?");
            buff.append(" ORDER BY ");
            buff.append("ZSESSIONS" + "." + "ZSORT");
            buff.append(" asc");
            String sql = buff.toString();
            // The user code is bound as a parameter, not concatenated into the SQL text.
            String[] selectionArg = {userCode};
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, selectionArg);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, selectionArg);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                presenters.add(getPresenter(cursor));
                cursor.moveToNext();
            }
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
        return presenters;
    }

    /**
     * Returns the presenters of one session, matched on ZSESSION and ordered by their own ZSORT
     * ascending.
     */
    public List<Presenter> listBySessionId(Long sessionId) {
        // Cursor作成
        Cursor cursor = null;
        // 返値作成
        List<Presenter> presenters = new ArrayList<Presenter>();
        // DB
        SQLiteDatabase db = null;
        try {
            // DBオープン
            db = _dbHelper.getReadableDatabase();
            // DBオープン失敗
            if (db == null) {
                Logger.error("Database not Exist");
                return presenters;
            }
            // SQL作成
            StringBuilder buff = new StringBuilder();
            buff.append("SELECT * FROM ");
            buff.append("ZPRESENTERS");
            buff.append(" WHERE ");
            buff.append("ZSESSION").append(" = ?");
            buff.append(" ORDER BY ");
            buff.append("ZSORT");
            buff.append(" asc");
            String sql = buff.toString();
            // Long.toString unboxes the argument, so a null session id throws
            // NullPointerException, and that exception propagates because nothing is caught. For
            // id 12 the bound argument is "12".
            String[] prmArr = {Long.toString(sessionId)};
            // 検索処理
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, prmArr);
            } else {
                cursor = SQLiteInstrumentation.rawQuery(db, sql, prmArr);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                presenters.add(getPresenter(cursor));
                cursor.moveToNext();
            }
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
        return presenters;
    }

    /**
     * Copies the current row into a new Presenter by column name: the key, classification, sort,
     * owning session, user code, and the Japanese and English name, title and six affiliation
     * pairs. Every listed column must be present in the cursor, and the cursor must already be on
     * a row.
     */
    private Presenter getPresenter(Cursor cursor) {
        Presenter presenter = new Presenter();
        presenter.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        presenter.setClassification(cursor.getString(cursor.getColumnIndex("ZCLASSIFICATION")));
        presenter.setSort(cursor.getInt(cursor.getColumnIndex("ZSORT")));
        presenter.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
        presenter.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
        presenter.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
        presenter.setUserCode(cursor.getString(cursor.getColumnIndex("ZUSER_CODE")));
        presenter.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
        presenter.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
        // Affiliation slots 1 to 6 each map a Japanese column and an English column to a matching
        // pair of setters.
        presenter.setAff1Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION1_JA")));
        presenter.setAff1En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION1_EN")));
        presenter.setAff2Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION2_JA")));
        presenter.setAff2En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION2_EN")));
        presenter.setAff3Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION3_JA")));
        presenter.setAff3En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION3_EN")));
        presenter.setAff4Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION4_JA")));
        presenter.setAff4En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION4_EN")));
        presenter.setAff5Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION5_JA")));
        presenter.setAff5En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION5_EN")));
        presenter.setAff6Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION6_JA")));
        presenter.setAff6En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION6_EN")));
        return presenter;
    }
}
