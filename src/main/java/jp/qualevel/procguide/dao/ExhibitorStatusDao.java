/*
 * Keeps per-exhibitor bookmark, schedule and visited flags in the exhibitor_statuses table, which
 * exists in two SQLite databases: a user one and a Confit one. Each instance has a home database
 * chosen at construction; save, delete and the flag-filtered code lists touch only that one.
 * findById, findByCode and the bookmark code list read both databases and reconcile them by
 * comparing bookmark save times. Every method opens its own database handle and closes it before
 * returning. Reading and writing rows both depend on the column positions mapped in
 * getExhibitorStatus.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.Logger;

public class ExhibitorStatusDao {

	/**
	 * Helper for the home database. getDbHelper reuses it whenever the requested type matches
	 * _type.
	 */
	private SQLiteOpenHelper _dbHelper = null;
	private Context _context;
	/**
	 * Home database type. It decides where save and delete write, and which side
	 * mergeExhibitorStatus keeps the id for.
	 */
	private DbType _type;

	/** DBアクセス向け定数 */
	// テーブル名
	private static final String TABLE_NAME = "exhibitor_statuses";
	// 出展社コード検索時の並び順: 出展社コードの昇順
	private static final String ORDER_BY_EXHIBITOR_CODE_ASC = "exhibitor_code" + " asc";
	// 出展社コード検索条件
	private static final String SELECTION_EXHIBITOR_CODE = "exhibitor_code" + "=?";
	// スケジュール件数取得用SQL
	private static final String SELECTION_CAL_SCHEDULE_COUNT = "select count(id) from " + "exhibitor_statuses"
			+ " where " + "schedule_flg" + " = " + ExhibitorStatus.TRUE;
	// 送信フラグ検索条件
	private static final String SELECTION_SEND_FLG = "bookmark_send_flg" + " = ?";

	/** コンストラクタとなる */
	public ExhibitorStatusDao(Context context) {
		// The one-argument form always makes the user database home.
		_dbHelper = new UserDatabaseOpenHelper(context);
		_context = context;
		_type = DbType.UserDb;
	}

	/**
	 * Any type other than UserDb, including null, selects the Confit database.
	 */
	public ExhibitorStatusDao(Context context, DbType type) {
		if (type == DbType.UserDb) {
			_dbHelper = new UserDatabaseOpenHelper(context);
		} else {
			_dbHelper = new ConfitDatabaseOpenHelper(context);
		}
		_context = context;
		_type = type;
	}

	/** 保存する */
	public ExhibitorStatus save(ExhibitorStatus exhibitorStatus) {
		SQLiteDatabase db = null;
		// _type is the home type, so this always returns the shared _dbHelper.
		SQLiteOpenHelper helper = getDbHelper(_type);
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("exhibitor_code", exhibitorStatus.getExhibitorCode());
			values.put("bookmark_flg", exhibitorStatus.getBookmarkFlg());
			values.put("schedule_flg", exhibitorStatus.getScheduleFlg());
			values.put("visited_flg", exhibitorStatus.getVisitedFlg());
			values.put("bookmark_send_flg", exhibitorStatus.getBookmarkSendFlg());
			values.put("bookmark_updated_at", exhibitorStatus.getBookmarkUpdatedAt());
			values.put("bookmark_last_save", exhibitorStatus.getBookmarkLastSave());

			// A null id means the record has no row in the home database yet, so it is inserted;
			// otherwise the row with that id is updated. mergeExhibitorStatus clears ids on
			// purpose so that saving a row found only in the other database inserts it here.
			Long id = exhibitorStatus.getId();
			if (id == null) {
				if (!(db instanceof SQLiteDatabase)) {
					// SQLiteDatabase.insert returns the new row id, or -1 on failure. With -1 the
					// read-back below finds nothing, so save returns null.
					id = db.insert(TABLE_NAME, null, values);
				} else {
					id = SQLiteInstrumentation.insert(db, TABLE_NAME, null, values);
				}
			} else {
				// An update that matches no row raises no error. The read-back then returns null
				// because no row has that id.
				String[] paramq = new String[] { String.valueOf(id) };
				if (!(db instanceof SQLiteDatabase)) {
					db.update(TABLE_NAME, values, "id=?", paramq);
				} else {
					SQLiteInstrumentation.update(db, TABLE_NAME, values,
							"id=?", paramq);
				}
			}
			// Reads back the row just written from this DAO's own database. Returns null on any
			// error.
			return findById(id, _type);
		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#save, error=" + e.getMessage());
			return null;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/** 削除する */
	public boolean delete(ExhibitorStatus exhibitor_status) {
		SQLiteDatabase db = null;
		SQLiteOpenHelper helper = getDbHelper(_type);
		try {
			db = helper.getWritableDatabase();

			// A null id is passed through String.valueOf as the text "null". The call still
			// returns true.
			String[] paramq = new String[] { String.valueOf(exhibitor_status.getId()) };
			if (!(db instanceof SQLiteDatabase)) {
				db.delete(TABLE_NAME, "id=?", paramq);
			} else {
				SQLiteInstrumentation.delete(db, TABLE_NAME,
						"id=?", paramq);
			}
			// Returns true once the delete call finishes without throwing, even if no row matched.
			return true;
		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#delete, error=" + e.getMessage());
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/** すべて削除する */
	public boolean deleteAll() {
		SQLiteDatabase db = null;
		SQLiteOpenHelper helper = getDbHelper(_type);
		try {
			db = helper.getWritableDatabase();
			if (!(db instanceof SQLiteDatabase)) {
				// A null where clause removes every row in the home table only; the other database
				// is untouched.
				db.delete(TABLE_NAME, null, null);
			} else {
				SQLiteInstrumentation.delete(db, TABLE_NAME, null, null);
			}
			return true;
		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#deleteAll, error=" + e.getMessage());
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * IDで検索する
	 */
	public ExhibitorStatus findById(Long id) {
		// The id is looked up in both databases independently, so the two results may describe
		// different exhibitors if ids diverge between them.
		ExhibitorStatus u = findById(id, DbType.UserDb);
		ExhibitorStatus c = findById(id, DbType.ConfitDb);
		ExhibitorStatus e = null;
		if (u != null && c != null) {
			// The user row wins only when its last-save value is strictly greater. For example,
			// user 200 against Confit 150 returns the user row, but 150 against 150 returns the
			// Confit row.
			e = (u.getBookmarkLastSaveLong() > c.getBookmarkLastSaveLong()) ? u : c;
		} else if (u == null) {
			// When u is null the result is c, which may itself be null if neither database has the
			// id.
			e = (c != null) ? c : null;
		} else if (c == null) {
			e = (u != null) ? u : null;
		}
		return e;
	}

	/**
	 * Opens the requested database, not necessarily the home one. Errors are logged and reported
	 * as null, the same as a missing row.
	 */
	public ExhibitorStatus findById(Long id, DbType type) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SQLiteOpenHelper helper = getDbHelper(type);
		try {
			db = helper.getReadableDatabase();
			String[] paramq = new String[] { String.valueOf(id) };
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query(TABLE_NAME, null, "id=?", paramq,
						null, null, null);
			} else {
				cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null,
						"id=?", paramq, null, null, null);
			}
			// Only the first matching row is read if several share the id.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			return getExhibitorStatus(cursor);
		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#findById, error=" + e.getMessage());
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
	 * 出展社コードで検索する
	 */
	public ExhibitorStatus findByCode(String exhibitorCode) {
		// Unlike findById, the merge here copies bookmark fields into the home-side object and
		// keeps its other flags.
		ExhibitorStatus u = findByCode(exhibitorCode, DbType.UserDb);
		ExhibitorStatus c = findByCode(exhibitorCode, DbType.ConfitDb);
		return mergeExhibitorStatus(u, c);
	}

	/**
	 * A null exhibitorCode goes straight into the bind arguments. Any exception is logged and
	 * returns null.
	 */
	public ExhibitorStatus findByCode(String exhibitorCode, DbType dbType) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SQLiteOpenHelper helper = getDbHelper(dbType);
		try {
			db = helper.getReadableDatabase();
			String[] paramq = new String[] { exhibitorCode };
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query(TABLE_NAME, null, SELECTION_EXHIBITOR_CODE, paramq, null, null, null);
			} else {
				cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null,
						SELECTION_EXHIBITOR_CODE, paramq, null, null, null);
			}
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			return getExhibitorStatus(cursor);
		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#findByCode, error=" + e.getMessage());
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

	/*------------------
	 * Bookmark Query
	 * ----------------------
	 */

	/**
	 * 出展社ステータスリストを取得する
	 */
	public ArrayList<ExhibitorStatus> findBookmarkCodeList(DbType dbType) {
		// Returns every row of the chosen database ordered by exhibitor code, not only bookmarked
		// ones. mergeExhibitorStatusList filters by bookmark_flg afterwards. There is no catch, so
		// a database error propagates to the caller.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<ExhibitorStatus> exhibitorStatusList = new ArrayList<ExhibitorStatus>();

		SQLiteOpenHelper helper = getDbHelper(dbType);

		try {
			db = helper.getReadableDatabase();

			StringBuilder sql = new StringBuilder(100);
			sql.append("select *" + " from ").append(TABLE_NAME);
			sql.append(" order by ").append(ORDER_BY_EXHIBITOR_CODE_ASC);

			String sqlStr = sql.toString();
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sqlStr, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, sqlStr, null);
			}

			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				exhibitorStatusList.add(status);
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitorStatusList;
	}

	/** ブックマークコードリストを取得する */
	public ArrayList<String> findBookmarkCodeList() {
		// Both databases are read in full before merging. Result order is user codes in ascending
		// order, followed by codes found only in Confit.
		ArrayList<ExhibitorStatus> u = findBookmarkCodeList(DbType.UserDb);
		ArrayList<ExhibitorStatus> c = findBookmarkCodeList(DbType.ConfitDb);
		return mergeExhibitorStatusList(u, c);
	}

	/** スケジュール登録済みの出展社コードリストを取得する */
	public ArrayList<String> findScheduleCodeList() {
		// This and the three other code-list queries below read only the home database through
		// _dbHelper, with no merge. They have no catch, so errors propagate.
		Cursor cursor = null;
		ArrayList<String> exhibitorCodeList = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			// データ検索
			db = _dbHelper.getReadableDatabase();

			// ExhibitorStatus.TRUE is concatenated into the SQL text rather than bound, so the
			// comparison uses its literal value.
			StringBuilder sql = new StringBuilder(100).append("select *" + " from ").append(TABLE_NAME)
					.append(" where ").append("schedule_flg").append(" = ")
					.append(ExhibitorStatus.TRUE);
			sql.append(" order by ").append(ORDER_BY_EXHIBITOR_CODE_ASC);

			String sqlStr = sql.toString();

			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sqlStr, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, sqlStr, null);
			}

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				exhibitorCodeList.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitorCodeList;
	}

	/** 訪問済みの出展社コードリストを取得する */
	public ArrayList<String> findVisitedCodeList() {
		Cursor cursor = null;
		ArrayList<String> exhibitorCodeList = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			// データ検索
			db = _dbHelper.getReadableDatabase();

			StringBuilder sql = new StringBuilder(100).append("select *" + " from ").append(TABLE_NAME)
					.append(" where ").append("visited_flg").append(" = ")
					.append(ExhibitorStatus.TRUE);
			sql.append(" order by ").append(ORDER_BY_EXHIBITOR_CODE_ASC);

			String sqlStr = sql.toString();

			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sqlStr, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, sqlStr, null);
			}

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				exhibitorCodeList.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitorCodeList;
	}

	/**
	 * Returns codes that are bookmarked but not yet visited, in ascending code order.
	 */
	public ArrayList<String> findBookmarkAndNotVisitedCodeList() {
		Cursor cursor = null;
		ArrayList<String> exhibitorCodeList = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			// データ検索
			db = _dbHelper.getReadableDatabase();

			StringBuilder sql = new StringBuilder(100).append("select *" + " from ").append(TABLE_NAME)
					.append(" where ").append("bookmark_flg").append(" = ")
					.append(ExhibitorStatus.TRUE);
			sql.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.FALSE);
			sql.append(" order by ").append(ORDER_BY_EXHIBITOR_CODE_ASC);

			String sqlStr = sql.toString();

			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sqlStr, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, sqlStr, null);
			}

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				exhibitorCodeList.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitorCodeList;
	}

	/**
	 * Returns codes that are visited but not bookmarked.
	 */
	public ArrayList<String> findNotBookmarkAndVisitedCodeList() {
		Cursor cursor = null;
		ArrayList<String> exhibitorCodeList = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			// データ検索
			db = _dbHelper.getReadableDatabase();

			StringBuilder sql = new StringBuilder(100).append("select *" + " from ").append(TABLE_NAME)
					.append(" where ").append("bookmark_flg").append(" = ")
					.append(ExhibitorStatus.FALSE);
			sql.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
			sql.append(" order by ").append(ORDER_BY_EXHIBITOR_CODE_ASC);

			String sqlStr = sql.toString();

			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sqlStr, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, sqlStr, null);
			}

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				exhibitorCodeList.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitorCodeList;
	}

	/**
	 * Returns codes that are both bookmarked and visited.
	 */
	public ArrayList<String> findBookmarkAndVisitedCodeList() {
		Cursor cursor = null;
		ArrayList<String> exhibitorCodeList = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			// データ検索
			db = _dbHelper.getReadableDatabase();

			StringBuilder sql = new StringBuilder(100).append("select *" + " from ").append(TABLE_NAME)
					.append(" where ").append("bookmark_flg").append(" = ")
					.append(ExhibitorStatus.TRUE);
			sql.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
			sql.append(" order by ").append(ORDER_BY_EXHIBITOR_CODE_ASC);

			String sqlStr = sql.toString();

			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sqlStr, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, sqlStr, null);
			}

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				exhibitorCodeList.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitorCodeList;
	}

	/**
	 * ブックマーク件数を取得する
	 */
	public int getBookmarkCount() {
		// まずコードリストを取得する
		ArrayList<String> codeList = findBookmarkCodeList();
		// 存在する出展社のみ数える
		ExhibitorDao dao = new ExhibitorDao(_context);
		// The count comes from the merged two-database bookmark list. The codes are then passed
		// through ExhibitorDao.countExistExhibitor, so the result can be smaller than the list
		// size.
		return dao.countExistExhibitor(codeList);
	}

	/**
	 * スケジュール件数を取得する
	 */
	public int getScheduleCount() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int scheduleCount = 0;
		try {
			db = _dbHelper.getReadableDatabase();

			// カウント部分
			String sql = SELECTION_CAL_SCHEDULE_COUNT;
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(sql, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
			}

			// A count query normally yields one row. The check still returns 0 if no row came
			// back.
			boolean hasData = cursor.moveToFirst();
			if (hasData == false) {
				return scheduleCount;
			}
			// Any exception leaves scheduleCount at 0, so an error is indistinguishable from
			// having no schedules.
			scheduleCount = cursor.getInt(0);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return scheduleCount;
	}

	/** ブックマークのうちまだ送信されていないものを取得する */
	public ArrayList<ExhibitorStatus> getNoSyncBookmarkList() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<ExhibitorStatus> bookmarkList = new ArrayList<ExhibitorStatus>();

		try {
			db = _dbHelper.getReadableDatabase();
			// The flag is bound as its string form. The query orders results oldest
			// bookmark_last_save first, so entries are returned in the order they were saved.
			String[] paramq = new String[] { String.valueOf(ExhibitorStatus.FALSE) };
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query(TABLE_NAME, null, SELECTION_SEND_FLG, paramq, null, null,
						"bookmark_last_save" + " asc");
			} else {
				cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null,
						SELECTION_SEND_FLG, paramq, null, null, "bookmark_last_save" + " asc");
			}

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExhibitorStatus exhibitorStatus = getExhibitorStatus(cursor);
				bookmarkList.add(exhibitorStatus);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			// On failure the rows collected before the error are still returned rather than an
			// empty list.
			Logger.error("ExhibitorStatusDao#getNoSyncBookmarkList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return bookmarkList;
	}

	/*------------------
	 * private method
	 * ----------------------
	 */
	/** Confit, User からマージする */
	private ArrayList<String> mergeExhibitorStatusList(ArrayList<ExhibitorStatus> u,
			ArrayList<ExhibitorStatus> c) {
		// Keyed by exhibitor code. Each key holds whichever side's status wins the merge.
		HashMap<String, ExhibitorStatus> merge = new HashMap<String, ExhibitorStatus>();
		// Records first-seen order of codes, since the HashMap has no order. If a code repeats
		// within one list, it is recorded twice and can appear twice in the result.
		ArrayList<String> codes = new ArrayList<String>();
		ArrayList<String> ret = new ArrayList<String>();

		for (int i = 0; i < u.size(); i++) {
			ExhibitorStatus ex = u.get(i);
			merge.put(ex.getExhibitorCode(), ex);
			codes.add(ex.getExhibitorCode());
		}

		for (int i = 0; i < c.size(); i++) {
			ExhibitorStatus ex = c.get(i);
			if (merge.containsKey(ex.getExhibitorCode()) == false) {
				merge.put(ex.getExhibitorCode(), ex);
				codes.add(ex.getExhibitorCode());
			} else {
				// 変更日の遅い方でマージ
				ExhibitorStatus eu = merge.get(ex.getExhibitorCode());
				// Confit replaces the user entry only when its updated value is strictly later; a
				// tie keeps the user entry. This compares getBookmarkUpdatedLastLong, whereas
				// findById and mergeExhibitorStatus compare the last-save value.
				if (ex.getBookmarkUpdatedLastLong() > eu.getBookmarkUpdatedLastLong()) {
					merge.remove(ex.getExhibitorCode());
					merge.put(ex.getExhibitorCode(), ex);
				}
			}
		}
		// After merging, only codes whose winning entry has bookmark_flg equal to TRUE are kept,
		// so a newer un-bookmark on either side drops the code.
		for (int i = 0; i < codes.size(); i++) {
			ExhibitorStatus exc = merge.get(codes.get(i));
			if (exc.getBookmarkFlg() == ExhibitorStatus.TRUE) {
				ret.add(exc.getExhibitorCode());
			}
		}
		return ret;
	}

	/**
	 * Reconciles one exhibitor's status from both databases into an object for the home database.
	 * It mutates and returns one of its arguments rather than a copy.
	 */
	private ExhibitorStatus mergeExhibitorStatus(ExhibitorStatus u, ExhibitorStatus c) {
		ExhibitorStatus ret = null;
		// どちらかnullの場合はもう片方
		if (u != null && c == null) {
			ret = u;
			// The id belongs to another database, so it is cleared. A later save on this DAO then
			// inserts a new home row instead of updating an unrelated id.
			if (_type == DbType.ConfitDb) {
				ret.setId(null);
			}
		} else if (u == null && c != null) {
			ret = c;
			// Same as above for a user-only row when the home database is Confit.
			if (_type == DbType.UserDb) {
				ret.setId(null);
			}
		} else {
			if (u == null && c == null) {
				ret = null;
			} else {
				// Only the four bookmark fields are copied, and only when the other side's
				// last-save is at least as recent (ties favour the other side). For example, with
				// user home, user 100 and Confit 120, the user object takes Confit's bookmark
				// values but keeps its own id, schedule and visited flags.
				if (_type == DbType.UserDb) {
					// u -> cの流れなら
					if (c.getBookmarkLastSaveLong() >= u.getBookmarkLastSaveLong()) {
						u.setBookmarkFlg(c.getBookmarkFlg());
						u.setBookmarkLastSave(c.getBookmarkLastSave());
						u.setBookmarkSendFlg(c.getBookmarkSendFlg());
						u.setBookmarkUpdatedAt(c.getBookmarkUpdatedAt());
					}
					ret = u;
				} else {
					// c -> uの流れなら
					if (u.getBookmarkLastSaveLong() >= c.getBookmarkLastSaveLong()) {
						c.setBookmarkFlg(u.getBookmarkFlg());
						c.setBookmarkLastSave(u.getBookmarkLastSave());
						c.setBookmarkSendFlg(u.getBookmarkSendFlg());
						c.setBookmarkUpdatedAt(u.getBookmarkUpdatedAt());
					}
					ret = c;
				}

			}
		}
		return ret;
	}

	/**
	 * Returns the shared _dbHelper when the type matches the home type. Otherwise a new helper is
	 * created on every call; nothing keeps it after the method returns.
	 */
	private SQLiteOpenHelper getDbHelper(DbType type) {
		SQLiteOpenHelper helper;
		if (_type == type) {
			helper = _dbHelper;
		} else {
			if (type == DbType.UserDb) {
				helper = new UserDatabaseOpenHelper(_context);
			} else {
				helper = new ConfitDatabaseOpenHelper(_context);
			}
		}

		return helper;
	}

	private ExhibitorStatus getExhibitorStatus(Cursor cursor) {
		ExhibitorStatus exhibitor_status = new ExhibitorStatus();
		// Columns are read by position, so these indexes must match the table's column order; the
		// queries using select * depend on it.
		exhibitor_status.setId(cursor.getLong(0));
		exhibitor_status.setExhibitorCode(cursor.getString(1));
		exhibitor_status.setBookmarkFlg(cursor.getInt(2));
		exhibitor_status.setScheduleFlg(cursor.getInt(3));
		exhibitor_status.setBookmarkSendFlg(cursor.getInt(4));
		exhibitor_status.setBookmarkUpdatedAt(cursor.getString(5));
		exhibitor_status.setBookmarkLastSave(cursor.getString(6));

		// visited_flg is read from the last column, index 7, after the bookmark timestamps.
		exhibitor_status.setVisitedFlg(cursor.getInt(7));

		return exhibitor_status;
	}
}
