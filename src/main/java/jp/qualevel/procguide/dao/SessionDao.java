/*
 * Reads session rows from the ZSESSIONS table, joined with ZPLACES, ZSUBJECTS or ZPOSTERLOCATIONS
 * where a query needs them, and turns them into Session objects, SessionDetailItem pairs, category
 * entries and plain string lists. The query methods share one path: open a readable database from
 * the helper, build the SQL, run it through the SQLiteInstrumentation wrapper or the plain cursor
 * call, walk the cursor from first row to after-last while mapping each row, then close cursor and
 * database in finally. Bookmark and schedule queries first fetch the user's chosen codes from a
 * status DAO bound to the user database. They then expand those codes into "?" markers with
 * placeholders and into an argument array with bindArgs, so the marker order in the SQL and the
 * argument order must stay in step. Failures are logged, not thrown, and the caller gets whatever
 * was collected so far, or null or 0.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;

/**
 * Keeps no database open between calls: each public method opens its own readable database and
 * closes it before returning, so the DAO can be used repeatedly without explicit cleanup.
 */
public class SessionDao {
	/**
	 * Used only to build SessionStatusDao and SubjectStatusDao instances, which read bookmark and
	 * schedule codes from the user database rather than from the session database that _helper
	 * opens.
	 */
	private Context _context;

	// Declaring and initializing the helper object
	private DatabaseOpenHelper _helper = null;

	// Constructor
	public SessionDao(Context context) {
		// One helper per DAO instance; every query below obtains its database from it and closes
		// that database in its own finally block.
		_helper = new DatabaseOpenHelper(context);
		_context = context;
	}

	// セッションコードの一覧でセッション一覧を検索
	public ArrayList<Session> listByCodes(ArrayList<String> talk_session_codes) {
		// Rows come back sorted by ZCODE, not in the order of the given codes; withdrawn sessions
		// are not filtered out.
		ArrayList<Session> ts = new ArrayList<Session>();
		Cursor c = null;
		SQLiteDatabase db = null;
		// This runs before the try block, so a null list throws straight to the caller instead of
		// being logged. An empty list gives "" and the SQL becomes "in ()", which SQLite treats as
		// matching nothing, so the result is empty. Example: codes ["S02","S01"] give "?,?" and
		// args ["S02","S01"], and the rows return as S01 then S02.
		String in = placeholders(talk_session_codes.size());
		String[] args = bindArgs(talk_session_codes);
		try {
			// Opened per call; the finally block closes it, so no connection outlives the method.
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where ZCODE in (" + in + ") order by ZCODE asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				// Runs the query through the New Relic agent's SQLiteInstrumentation wrapper,
				// which forwards it to the given database; the same pattern appears in every query
				// method below.
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			// On an empty cursor moveToFirst returns false and isAfterLast is already true, so the
			// loop adds nothing and the empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			// Any failure, including a missing column inside getSession, ends the loop; rows added
			// before the failure stay in the returned list.
			Logger.error("SessionDao#listByCodes, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	/**
	 * Returns the first row matching the code, or null when none matches or the query fails; if
	 * several rows share the code only the first is mapped.
	 */
	public Session findByCode(String code) {
		Session ts = null;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where ZCODE = ?";
			String[] args = { code };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			// The early return still passes through finally, so the database is closed and the
			// cursor closed a second time there.
			if (c.getCount() == 0) {
				c.close();
				return ts;
			}
			c.moveToFirst();
			ts = this.getSession(c);
		} catch (Exception e) {
			Logger.error("SessionDao#findByCode, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// セッション一覧を検索
	public ArrayList<Session> list() {
		// Returns every session, withdrawn ones included, ordered by date, then start time, then
		// end time.
		ArrayList<Session> ts = new ArrayList<Session>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS order by ZDATE asc,ZSTARTTIME asc,ZENDTIME asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#list, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 日付でセッション一覧を検索
	public ArrayList<Session> listByDate(String date) {
		// Excludes rows with ZWITHDRAW_FLG other than 0; sessions sharing start and end times are
		// ordered by ZSORT.
		ArrayList<Session> ts = new ArrayList<Session>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			StringBuilder sql = new StringBuilder(120);
			sql.append("select * from ").append("ZSESSIONS");
			sql.append(" where ").append("ZDATE");
			sql.append(" = ?");
			sql.append(" and ").append("ZWITHDRAW_FLG").append(" = 0");
			sql.append(" order by ").append("ZSTARTTIME").append(" asc, ");
			sql.append("ZENDTIME").append(" asc, ");
			sql.append("ZSORT").append(" asc");
			// The date is bound as text, so it must match the stored ZDATE string exactly.
			String[] args = { date };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			sql.setLength(0);
		} catch (Exception e) {
			Logger.error("SessionDao#listByDate, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 日付でセッション一覧を検索(タイムテーブル用)
	public ArrayList<Session> listByDateForTimeTable(String date) {
		// Limited to rows with ZTIMETABLE_FLG = 1 that are not withdrawn on the given date,
		// ordered only by the hall's ZHALL_SORT, so sessions within one hall have no defined
		// order.
		ArrayList<Session> ts = new ArrayList<Session>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			StringBuilder sql = new StringBuilder(500);
			// Selecting ZSESSIONS.* instead of * keeps the joined ZPLACES columns out of the
			// cursor; with * a second Z_PK would appear and getSession's lookup by name could read
			// the place key instead of the session key.
			sql.append("select ").append("ZSESSIONS").append(".* from ").append("ZSESSIONS");
			sql.append(" join ").append("ZPLACES").append(" on ");
			sql.append("ZSESSIONS").append(".").append("ZPLACE");
			// An inner join, so a session whose ZPLACE has no matching ZPLACES row is left out of
			// the timetable.
			sql.append(" = ").append("ZPLACES").append(".").append("Z_PK");
			sql.append(" where ").append("ZSESSIONS").append(".").append("ZTIMETABLE_FLG").append(" = 1");
			sql.append(" and ").append("ZSESSIONS").append(".").append("ZDATE");
			sql.append(" = ?");
			sql.append(" and ").append("ZWITHDRAW_FLG").append(" = 0 ").append("order by ").append("ZPLACES").append(".").append("ZHALL_SORT").append(" asc");
			String[] args = { date };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#listForTimetable, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// sort by place code
	public ArrayList<Session> bookmarkListByDateSortPlace(String date) {
		// Returns bookmarked timetable sessions (ZTIMETABLE_FLG = 1, not withdrawn) on one date,
		// sorted by the ZPLACE key value rather than by the hall sort used in the join-based
		// queries.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			// The codes come from the user database while the sessions come from the helper's
			// database; the two are only linked by matching these codes against ZCODE.
			ArrayList<String> bookmarkCodes = dao.findBookmarkCodeList(false);
			// SQL 組み立て
			StringBuilder sql = new StringBuilder(500);
			sql.append("select * from ").append("ZSESSIONS");
			sql.append(" where ").append("ZTIMETABLE_FLG").append(" = 1 and ");
			sql.append("ZWITHDRAW_FLG").append(" = 0 and ");
			sql.append("ZCODE").append(" in (");
			sql.append(placeholders(bookmarkCodes.size()));
			sql.append(") and ").append("ZDATE");
			sql.append(" = ?");
			// ZPLACE holds the place's primary key, so the order follows place key numbers.
			sql.append(" order by ").append("ZPLACE");
			sql.append(" asc");
			// Arguments must follow the marker order in the SQL: codes for "in (...)" first, then
			// the date. Example: codes ["A","B"] and date D give "in (?,?) and ZDATE = ?" with
			// args ["A","B",D].
			String[] args = bindArgs(bookmarkCodes, date);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#bookmarkListByDateSortPlace, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// ブックマークのセッション一覧を検索
	public ArrayList<Session> bookmarkList() {
		// Returns every bookmarked session across all dates, withdrawn ones included, ordered by
		// date and then start time.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> bookmarkCodes = dao.findBookmarkCodeList(true);
			// SQL 組み立て
			String sql = "select * from ZSESSIONS where ZCODE in (" + placeholders(bookmarkCodes.size());
			// ZDATE has no direction given, so it sorts ascending like ZSTARTTIME.
			sql += ") order by ZDATE, ZSTARTTIME asc";
			String[] args = bindArgs(bookmarkCodes);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// ブックマークのサブ･アタッチ一覧を検索
	public ArrayList<SessionDetailItem> bookmarkSubAttachList() {
		// Returns one SessionDetailItem per session that owns at least one bookmarked subject,
		// pairing the session fields with its place fields.
		Cursor c = null;
		ArrayList<SessionDetailItem> ts = new ArrayList<SessionDetailItem>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			// These are subject codes from SubjectStatusDao; the SQL matches them against
			// ZSUBJECTS.ZCODE, not against session codes.
			ArrayList<String> bookmarkCodes = dao.findBookmarkCodeList(true);
			// The marker string goes into the JOIN condition, and bindArgs supplies the codes in
			// the same order.
			final String sql = this.createSubAttachSql(placeholders(bookmarkCodes.size()));
			final String[] args = bindArgs(bookmarkCodes);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// getSessionBySubAttach reads only the columns that createSubAttachSql selects, so
				// the two must change together.
				ts.add(this.getSessionBySubAttach(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#bookmarkSubAttachList, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// マイスケジュールのセッション一覧を検索
	public ArrayList<Session> scheduleList() {
		// Returns every scheduled session across all dates, withdrawn ones included, ordered by
		// date and then start time.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			// Same status DAO as the bookmark queries, but it reads the schedule code list
			// instead.
			ArrayList<String> scheduleCodes = dao.findScheduleCodeList(true);
			// SQL 組み立て
			String sql = "select * from ZSESSIONS where ZCODE in (" + placeholders(scheduleCodes.size());
			sql += ") order by ZDATE, ZSTARTTIME asc";
			String[] args = bindArgs(scheduleCodes);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// マイスケジュールのサブ･アタッチ一覧を検索
	public ArrayList<SessionDetailItem> scheduleSubAttachList() {
		// Same as bookmarkSubAttachList, except that it reads the subjects in the user's schedule
		// instead of the bookmarked ones.
		Cursor c = null;
		ArrayList<SessionDetailItem> ts = new ArrayList<SessionDetailItem>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> scheduleCodes = dao.findScheduleCodeList(true);
			final String sql = this.createSubAttachSql(placeholders(scheduleCodes.size()));
			final String[] args = bindArgs(scheduleCodes);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSessionBySubAttach(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#scheduleSubAttachList, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// ブックマークのセッション一覧を検索
	public ArrayList<Session> bookmarkListByDateAndStartTerm(String date, String start_term) {
		// Returns bookmarked sessions whose date and start time equal the two arguments exactly;
		// since every row then shares the same date and start time, the order by clause leaves
		// their order undefined.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> bookmarkCodes = dao.findBookmarkCodeList(false);
			// SQL 組み立て
			String sql = "select * from ZSESSIONS where ZCODE in(" + placeholders(bookmarkCodes.size());
			sql += ") and ZDATE = ? and ZSTARTTIME = ? order by ZDATE, ZSTARTTIME asc";
			// Argument order matches the SQL: all codes, then date, then start time. Example:
			// codes ["A"] give args ["A", date, start_term] for "in(?) and ZDATE = ? and
			// ZSTARTTIME = ?".
			String[] args = bindArgs(bookmarkCodes, date, start_term);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// セッションID(プライマリーキー)でセッションを検索
	public Session findById(Long id) {
		// Looks up one session by its Z_PK key; returns null when no row matches or the query
		// fails.
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// String.valueOf on a null Long yields "null", which matches no key, so a null id
			// returns null rather than throwing.
			String[] args = { String.valueOf(id) };
			if (!(db instanceof SQLiteDatabase)) {
				// Passing null as the column list selects all columns, which getSession needs.
				c = db.query("ZSESSIONS", null, "Z_PK = ?", args, null, null, null);
			} else {
				c = SQLiteInstrumentation.query(db, "ZSESSIONS", null, "Z_PK = ?", args, null, null, null);
			}
			if (c.getCount() == 0) {
				return null;
			}
			c.moveToFirst();
			return this.getSession(c);
		} catch (Exception e) {
			Logger.error("SessionDao#findById, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	// カテゴリーコードでセッション一覧を検索
	public ArrayList<Session> listByCategoryCode(String categoryCode) {
		// Returns the category's sessions that are not withdrawn, ordered by date, then ZSORT,
		// then start time and end time.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			StringBuilder sql = new StringBuilder(150);
			sql.append("select * from ").append("ZSESSIONS");
			sql.append(" where ").append("ZCATEGORY_CODE").append(" = ?");
			sql.append(" and ").append("ZWITHDRAW_FLG").append(" = 0 ");
			sql.append(" order by ");
			sql.append("ZDATE").append(" asc, ");
			sql.append("ZSORT").append(" asc, ");
			sql.append("ZSTARTTIME").append(" asc, ");
			sql.append("ZENDTIME").append(" asc");
			String[] args = { categoryCode };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			sql.setLength(0);
		} catch (Exception e) {
			Logger.error("SessionDao#listByCategoryCode, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 場所ID(プライマリーキー)でセッション一覧を検索
	public ArrayList<Session> listByPlaceId(Long place_id) {
		// Returns the sessions held at one place that are not withdrawn, ordered by date and time.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// The id is written into the SQL text instead of being bound; a null id produces
			// "ZPLACE = null", which SQL evaluates as unknown, so no rows match and the list is
			// empty.
			String sql = "select * from ZSESSIONS where ZWITHDRAW_FLG = 0 and ZPLACE = " + place_id + " order by ZDATE asc,ZSTARTTIME asc,ZENDTIME asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#listPlaceId, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 日付と場所ID(プライマリーキー)でセッション一覧を検索
	public ArrayList<Session> listByDateAndPlace(String date, Long place_id) {
		// Returns the sessions that are not withdrawn on one date at one place, ordered by start
		// and then end time; the date is bound while the place id is written into the SQL text.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where ZWITHDRAW_FLG = 0 and ZDATE = ? and ZPLACE = " + place_id + " order by ZSTARTTIME,ZENDTIME asc";
			String[] args = { date };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#listByDateAndPlace, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 小分類でセッション一覧を検索
	public ArrayList<Session> listBySmallDep(String section2) {
		// Matches the value against both the Japanese and English section2 columns, so a caller
		// can pass whichever name it shows; results are ordered by ZSORT only.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// Doubling each single quote keeps the value inside the quoted SQL literal, so O'Neil
			// becomes O''Neil. A null section2 throws here inside the try block, which logs the
			// error and returns the empty list.
			String sql_section2 = section2.replaceAll("'", "''");
			String sql = "select * from ZSESSIONS where ZWITHDRAW_FLG = 0 and (ZSECTION2_JA = '" + sql_section2 + "' or ZSECTION2_EN = '" + sql_section2 + "') order by ZSORT asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#listBySmallDep, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 大分類でセッション一覧を検索
	public ArrayList<Session> listByLargeDep(String section1) {
		// Like listBySmallDep, but it matches the section1 columns and orders by date, ZSORT,
		// start time and end time.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql_section1 = section1.replaceAll("'", "''");
			String sql = "select * from ZSESSIONS where ZWITHDRAW_FLG = 0 and (ZSECTION1_JA = '" + sql_section1 + "' or ZSECTION1_EN = '" + sql_section1 + "') order by ZDATE asc, ZSORT asc, ZSTARTTIME asc, ZENDTIME asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#listByLargeDep, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 位置情報でセッション一覧を検索
	public ArrayList<Session> listByPoint(int x, int y) {
		// Returns all sessions, withdrawn ones included, whose place has exactly the coordinates x
		// and y; the subquery can match several places sharing those coordinates.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// The coordinates are bound as strings, so the comparison relies on SQLite converting
			// them to match the stored ZLX and ZLY values.
			String sql = "select * from ZSESSIONS where ZPLACE in (select Z_PK from ZPLACES where ZLX = ? and ZLY = ?) order by ZDATE asc,ZSTARTTIME asc,ZENDTIME asc";
			String[] args = { String.valueOf(x), String.valueOf(y) };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#ListByPoint, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// カテゴリーのユニークリストを作成
	public ArrayList<SessionCategory> uniqueCategories() {
		// Builds one SessionCategory per distinct ZCATEGORY_CODE, ordered by ZCATEGORY_SORT.
		ArrayList<SessionCategory> cs = new ArrayList<SessionCategory>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// With group by and select *, SQLite returns one row per code whose other columns come
			// from one of that group's rows, so name, color and sort are taken from that single
			// row.
			String sql = "select * from ZSESSIONS group by ZCATEGORY_CODE order by ZCATEGORY_SORT asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				SessionCategory sc = new SessionCategory();
				// Each getter call maps the same current row again, so all three values come from
				// that one row.
				sc.setCode(this.getSession(c).getCategoryCode());
				sc.setName(this.getSession(c).getCategory());
				sc.setCategoryColorCode(this.getSession(c).getCategoryColorCode());
				cs.add(sc);
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueCategories, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cs;
	}

	// 日付のユニークリストを作成
	public ArrayList<String> uniqueDates() {
		// Returns each distinct ZDATE in ascending text order, taken from every session, withdrawn
		// ones included.
		ArrayList<String> ts = new ArrayList<String>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS group by ZDATE order by ZDATE asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c).getDate());
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 開始時刻のユニークリストを作成
	public ArrayList<String> uniqueStartTimes(String date) {
		// Returns each distinct start time on the given date in ascending text order; the date
		// must match ZDATE exactly.
		ArrayList<String> ts = new ArrayList<String>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where ZDATE=? group by ZSTARTTIME order by ZSTARTTIME asc";
			String[] args = { date };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c).getStartTime());
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueStartTimes, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 大分類のユニークリストを作成
	public ArrayList<String> uniqueLargeDeps() {
		// Returns one section1 value per distinct ZSECTION1_JA, skipping rows where that column is
		// null or empty, ordered by ZSECTION1_SORT.
		ArrayList<String> seminar_large_dep = new ArrayList<String>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where ZSECTION1_JA is not null and ZSECTION1_JA <> '' group by ZSECTION1_JA order by ZSECTION1_SORT asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// The string comes from Session.getSection1, so the choice between the Japanese
				// and English values is made there, not in this SQL.
				seminar_large_dep.add(getSession(c).getSection1());
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueLargeDeps, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return seminar_large_dep;
	}

	// 大分類のユニークリストを作成
	public ArrayList<Session> listByUniqueLargeDeps() {
		// Runs the same grouped query as uniqueLargeDeps but keeps the whole mapped row, so
		// callers can read the sort, color and both language names of each section1.
		ArrayList<Session> seminar_large_dep = new ArrayList<Session>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where ZSECTION1_JA is not null and ZSECTION1_JA <> '' group by ZSECTION1_JA order by ZSECTION1_SORT asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				seminar_large_dep.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#listByUniqueLargeDeps, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return seminar_large_dep;
	}

	// 小分類のユニークリストを作成
	public ArrayList<Session> uniqueSmallDeps() {
		// Groups by ZSECTION2_JA while filtering on ZSECTION1_JA, so each returned Session
		// represents one section2 name under some section1, ordered by section1 sort then section2
		// sort; rows with a null ZSECTION2_JA fall into a single group.
		ArrayList<Session> seminar_small_dep = new ArrayList<Session>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where ZSECTION1_JA is not null and ZSECTION1_JA <> '' group by ZSECTION2_JA order by ZSECTION1_SORT, ZSECTION2_SORT asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				seminar_small_dep.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return seminar_small_dep;
	}

	// 小分類名のユニークリストを作成
	public ArrayList<LocalizableString> uniqueStringSmallDeps() {
		// Passing null skips the section1 filter, so small divisions under every large division
		// are returned.
		return uniqueStringSmallDeps(null);
	}

	/**
	 * Returns distinct pairs of Japanese and English section2 names, optionally limited to one
	 * section1, ordered by the smallest section1 sort and then the smallest section2 sort found in
	 * each pair's rows.
	 */
	public ArrayList<LocalizableString> uniqueStringSmallDeps(String largeSection) {
		ArrayList<LocalizableString> seminar_small_dep = new ArrayList<LocalizableString>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select ZSECTION2_JA,ZSECTION2_EN from ZSESSIONS where ";
			// TextUtils.isEmpty treats null and "" alike, so both leave the section1 condition
			// out; quotes are doubled as in listBySmallDep.
			if (!TextUtils.isEmpty(largeSection)) {
				String sql_section1 = largeSection.replaceAll("'", "''");
				sql += "(ZSECTION1_JA= '" + sql_section1 + "' or ZSECTION1_EN= '" + sql_section1 + "') and ";
			}
			// AND binds tighter than OR, so a pair is kept when either its Japanese or its English
			// name is present and non-empty; grouping on both columns keeps pairs that share one
			// name but differ in the other.
			sql += "(ZSECTION2_JA is not null and ZSECTION2_JA<> '' or ZSECTION2_EN is not null and ZSECTION2_EN<> '') group by ZSECTION2_JA,ZSECTION2_EN order by min(ZSECTION1_SORT) asc , min(ZSECTION2_SORT) asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				LocalizableString smallDep = new LocalizableString();
				// Only the two section2 columns are selected, so they are read directly here;
				// getSession would fail on the missing columns.
				smallDep.setJa(c.getString(c.getColumnIndex("ZSECTION2_JA")));
				smallDep.setEn(c.getString(c.getColumnIndex("ZSECTION2_EN")));
				seminar_small_dep.add(smallDep);
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return seminar_small_dep;
	}

	/**
	 * Maps the current cursor row into a Session by column name, so the query must select all of
	 * these columns. A missing column makes getColumnIndex return -1 and the read fails, and the
	 * calling method catches and logs that failure.
	 */
	private Session getSession(Cursor c) {
		Session s = new Session();
		s.setId(c.getLong(c.getColumnIndex("Z_PK")));
		s.setCode(c.getString(c.getColumnIndex("ZCODE")));
		s.setDisplayCode(c.getString(c.getColumnIndex("ZDISPLAY_CODE")));
		s.setCategoryCode(c.getString(c.getColumnIndex("ZCATEGORY_CODE")));
		s.setCategoryJa(c.getString(c.getColumnIndex("ZCATEGORY_JA")));
		s.setCategoryEn(c.getString(c.getColumnIndex("ZCATEGORY_EN")));
		s.setCategorySort(c.getInt(c.getColumnIndex("ZCATEGORY_SORT")));
		s.setCategoryColorCode(c.getString(c.getColumnIndex("ZCATEGORY_COLOR_CODE")));
		s.setSection1ColorCode(c.getString(c.getColumnIndex("ZSECTION1_COLOR_CODE")));
		s.setDate(c.getString(c.getColumnIndex("ZDATE")));
		s.setStartTime(c.getString(c.getColumnIndex("ZSTARTTIME")));
		s.setEndTime(c.getString(c.getColumnIndex("ZENDTIME")));
		// Stored as the raw ZPLACE key; the Place itself is not loaded here.
		s.setPlaceId(c.getLong(c.getColumnIndex("ZPLACE")));
		s.setSection1Ja(c.getString(c.getColumnIndex("ZSECTION1_JA")));
		s.setSection1En(c.getString(c.getColumnIndex("ZSECTION1_EN")));
		s.setSubSection1Ja(c.getString(c.getColumnIndex("ZSUBSECTION1_JA")));
		s.setSubSection1En(c.getString(c.getColumnIndex("ZSUBSECTION1_EN")));
		s.setSection1Sort(c.getInt(c.getColumnIndex("ZSECTION1_SORT")));
		s.setSection2Ja(c.getString(c.getColumnIndex("ZSECTION2_JA")));
		s.setSection2En(c.getString(c.getColumnIndex("ZSECTION2_EN")));
		s.setSection2Sort(c.getInt(c.getColumnIndex("ZSECTION2_SORT")));
		s.setTitleJa(c.getString(c.getColumnIndex("ZTITLE_JA")));
		s.setTitleEn(c.getString(c.getColumnIndex("ZTITLE_EN")));
		s.setPresenterJa(c.getString(c.getColumnIndex("ZPRESENTER_JA")));
		s.setPresenterEn(c.getString(c.getColumnIndex("ZPRESENTER_EN")));
		s.setOtherJa(c.getString(c.getColumnIndex("ZOTHER_JA")));
		s.setOtherEn(c.getString(c.getColumnIndex("ZOTHER_EN")));
		s.setSort(c.getInt(c.getColumnIndex("ZSORT")));
		s.setLocale(c.getString(c.getColumnIndex("ZLOCALE")));
		s.setSubtitleJa(c.getString(c.getColumnIndex("ZSUBTITLE_JA")));
		s.setSubtitleEn(c.getString(c.getColumnIndex("ZSUBTITLE_EN")));
		s.setListOtherJa(c.getString(c.getColumnIndex("ZLIST_OTHER_JA")));
		s.setListOtherEn(c.getString(c.getColumnIndex("ZLIST_OTHER_EN")));
		s.setTimetableFlg(c.getInt(c.getColumnIndex("ZTIMETABLE_FLG")));
		s.setWithdrawFlg(c.getInt(c.getColumnIndex("ZWITHDRAW_FLG")));
		s.setDescriptionJa(c.getString(c.getColumnIndex("ZTIMETABLE_DESCRIPTION_JA")));
		s.setDescriptionEn(c.getString(c.getColumnIndex("ZTIMETABLE_DESCRIPTION_EN")));
		s.setSpecial(c.getString(c.getColumnIndex("ZSPECIAL")));
		return s;
	}

	/**
	 * Holds a Japanese and an English form of the same label, as read by uniqueStringSmallDeps;
	 * the setters store the given values unchanged.
	 */
	public static class LocalizableString {

		private String _ja;
		private String _en;

		public final void setJa(final String ja) {
			_ja = ja;
		}

		public void setEn(final String en) {
			_en = en;
		}

		/**
		 * Leaves the choice of language to LocaleFilter.langFilter, called with the device's
		 * default locale at the time of this call, so the result can change when the locale
		 * changes.
		 */
		public String get() {
			return LocaleFilter.langFilter(Locale.getDefault(), getJa(), getEn(), null);
		}

		public String getJa() {
			return _ja;
		}

		public String getEn() {
			return _en;
		}
	}

	/**
	 * Maps one row of the sub-attach queries into a SessionDetailItem that holds a partial Session
	 * and a Place. It reads only the columns that createSubAttachSql and createSubAttachByDateSql
	 * select, so category code, sort and presenter stay unset.
	 */
	private SessionDetailItem getSessionBySubAttach(final Cursor c) {
		final SessionDetailItem sdi = new SessionDetailItem();
		final Session s = new Session();
		final Place p = new Place();
		s.setId(c.getLong(c.getColumnIndex("Z_PK")));
		s.setCode(c.getString(c.getColumnIndex("ZCODE")));
		s.setDisplayCode(c.getString(c.getColumnIndex("ZDISPLAY_CODE")));
		s.setCategoryJa(c.getString(c.getColumnIndex("ZCATEGORY_JA")));
		s.setCategoryEn(c.getString(c.getColumnIndex("ZCATEGORY_EN")));
		s.setDate(c.getString(c.getColumnIndex("ZDATE")));
		s.setStartTime(c.getString(c.getColumnIndex("ZSTARTTIME")));
		s.setEndTime(c.getString(c.getColumnIndex("ZENDTIME")));
		s.setTitleJa(c.getString(c.getColumnIndex("ZTITLE_JA")));
		s.setTitleEn(c.getString(c.getColumnIndex("ZTITLE_EN")));
		s.setSubtitleJa(c.getString(c.getColumnIndex("ZSUBTITLE_JA")));
		s.setSubtitleEn(c.getString(c.getColumnIndex("ZSUBTITLE_EN")));
		s.setWithdrawFlg(c.getInt(c.getColumnIndex("ZWITHDRAW_FLG")));
		s.setDescriptionJa(c.getString(c.getColumnIndex("ZTIMETABLE_DESCRIPTION_JA")));
		s.setDescriptionEn(c.getString(c.getColumnIndex("ZTIMETABLE_DESCRIPTION_EN")));
		// These come from the LEFT JOIN on ZPLACES, so they are null when the session has no
		// matching place.
		p.setHallJa(c.getString(c.getColumnIndex("ZHALL_JA")));
		p.setHallEn(c.getString(c.getColumnIndex("ZHALL_EN")));
		p.setPlaceJa(c.getString(c.getColumnIndex("ZPLACE_JA")));
		p.setPlaceEn(c.getString(c.getColumnIndex("ZPLACE_EN")));
		p.setMapNumber(c.getInt(c.getColumnIndex("ZMAP_NUMBER")));
		sdi.setSession(s);
		sdi.setPlace(p);
		return sdi;
	}

	/**
	 * Builds the query for sessions owning at least one of the given subject codes; inValue must
	 * be a marker string from placeholders so that bindArgs can supply the codes.
	 */
	private String createSubAttachSql(final String inValue) {
		final StringBuilder sql = new StringBuilder(700);
		// DISTINCT is needed because a session with several matching subjects joins once per
		// subject; without it the same session would be listed once for each.
		sql.append("SELECT DISTINCT ZSESSIONS.Z_PK, ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
		sql.append("ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME, ZSESSIONS.ZTITLE_JA, ZSESSIONS.ZCODE, ZSESSIONS.ZDISPLAY_CODE,");
		sql.append("ZSESSIONS.ZTITLE_EN, ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, ZPLACES.ZPLACE_JA, ");
		sql.append("ZPLACES.ZPLACE_EN, ZPLACES.ZMAP_NUMBER, ZSESSIONS.ZSUBTITLE_JA, ZSESSIONS.ZSUBTITLE_EN, ZSESSIONS.ZWITHDRAW_FLG, ");
		sql.append("ZSESSIONS.ZTIMETABLE_DESCRIPTION_JA, ZSESSIONS.ZTIMETABLE_DESCRIPTION_EN ");
		sql.append("FROM ZSESSIONS ");
		// The code filter sits in the JOIN condition; for an inner join this has the same effect
		// as a WHERE filter, so only sessions with a matching subject remain.
		sql.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK AND ZSUBJECTS.ZCODE IN (");
		sql.append(inValue.toString());
		sql.append(") ");
		// A left join keeps sessions that have no place row, returning null place columns instead
		// of dropping the session.
		sql.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
		sql.append("ORDER BY ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME");
		return sql.toString();
	}

	/**
	 * Returns count markers joined by commas, for example 3 gives "?,?,?" and 0 gives "", which
	 * turns the enclosing clause into "in ()". The capacity count*2 covers each "?" and its comma.
	 */
	private static String placeholders(final int count) {
		final StringBuilder sb = new StringBuilder(count * 2);
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Copies the codes and appends the extra values after them, since every caller places "in
	 * (...)" before its other markers. Example: codes ["A","B"] with extra D give ["A","B",D].
	 */
	private static String[] bindArgs(final List<String> codes, final String... extra) {
		final ArrayList<String> args = new ArrayList<String>(codes);
		for (String value : extra) {
			args.add(value);
		}
		return args.toArray(new String[args.size()]);
	}

	/**
	 * Returns scheduled timetable sessions (ZTIMETABLE_FLG = 1, not withdrawn) on one date that
	 * have a matching place, ordered by the hall sort.
	 */
	public ArrayList<Session> scheduleListByDateSortPlace(String date) {
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			// Passes false where scheduleList and scheduleListByDate pass true; the effect of that
			// flag lies in SessionStatusDao.
			ArrayList<String> scheduleCodes = dao.findScheduleCodeList(false);
			// SQL 組み立て
			StringBuilder sql = new StringBuilder(500);
			// Only the session columns are selected. The inner join returns only sessions that have
			// a matching ZPLACES row, ordered by that place's ZHALL_SORT.
			sql.append("select ").append("ZSESSIONS").append(".* from ").append("ZSESSIONS").append(" join ");
			sql.append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
			sql.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
			sql.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
			sql.append("ZTIMETABLE_FLG").append(" = 1 and ");
			sql.append("ZWITHDRAW_FLG").append(" = 0 and ");
			sql.append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
			sql.append(placeholders(scheduleCodes.size()));
			sql.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
			sql.append(" = ? ");
			sql.append("order by ");
			sql.append("ZPLACES").append(".").append("ZHALL_SORT");
			sql.append(" asc");
			// Codes first, then the date, matching "in (...)" followed by "ZDATE = ?".
			String[] args = bindArgs(scheduleCodes, date);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#scheduleListByDateSortPlace, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	/**
	 * Returns scheduled sessions on one date ordered by start time, with no timetable or
	 * withdrawal filter and no join, so sessions without a place are included.
	 */
	public ArrayList<Session> scheduleListByDate(String date) {
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> scheduleCodes = dao.findScheduleCodeList(true);
			// SQL 組み立て
			StringBuilder sql = new StringBuilder(500);
			sql.append("select * from ").append("ZSESSIONS");
			sql.append(" where ");
			sql.append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
			sql.append(placeholders(scheduleCodes.size()));
			sql.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
			sql.append(" = ? ");
			sql.append("order by ");
			sql.append("ZSESSIONS").append(".").append("ZSTARTTIME").append(" asc");
			String[] args = bindArgs(scheduleCodes, date);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#scheduleListByDate, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// セッションID(プライマリーキー)の一覧でセッション一覧を検索
	public ArrayList<Session> listByIds(final List<Long> sessionIds) {
		// Returns the sessions whose Z_PK is in the list, ordered by ZCODE rather than list order;
		// the list is iterated before the try block, so a null list throws to the caller.
		ArrayList<Session> ts = new ArrayList<Session>();
		Cursor c = null;
		SQLiteDatabase db = null;
		String in = "";
		for (final Long id : sessionIds) {
			// Builds a comma-separated list of double-quoted ids, for example [3,7] gives "3","7";
			// a null element becomes "null", and an empty list leaves "in ()", which returns no
			// rows.
			if (in.equals("")) {
				in = "\"" + id + "\"";
			} else {
				in += ",\"" + id + "\"";
			}
		}
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where Z_PK in (" + in + ") order by ZCODE asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#listByIds, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 日付でマイ一覧を検索
	public ArrayList<SessionDetailItem> scheduleSubAttachListByDate(final String date) {
		// Returns one SessionDetailItem per session on the given date that owns at least one
		// subject in the user's schedule, ordered by date, start and end time.
		Cursor c = null;
		ArrayList<SessionDetailItem> ts = new ArrayList<SessionDetailItem>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			final ArrayList<String> scheduleCodes = dao.findScheduleCodeList(true);
			// The returned SQL holds the code markers followed by one date marker, so the argument
			// array must list the codes and then the date.
			final String sql = this.createSubAttachByDateSql(placeholders(scheduleCodes.size()), date);
			final String[] args = bindArgs(scheduleCodes, date);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSessionBySubAttach(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#scheduleSubAttachListByDate, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	/**
	 * Same columns and joins as createSubAttachSql, with the date condition added to the subject
	 * join.
	 */
	private String createSubAttachByDateSql(final String inValue, final String date) {
		final StringBuilder sql = new StringBuilder(700);
		sql.append("SELECT DISTINCT ZSESSIONS.Z_PK, ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
		sql.append("ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME, ZSESSIONS.ZTITLE_JA, ZSESSIONS.ZCODE, ZSESSIONS.ZDISPLAY_CODE, ");
		sql.append("ZSESSIONS.ZTITLE_EN, ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, ZPLACES.ZPLACE_JA, ");
		sql.append("ZPLACES.ZPLACE_EN, ZPLACES.ZMAP_NUMBER, ZSESSIONS.ZSUBTITLE_JA, ZSESSIONS.ZSUBTITLE_EN, ZSESSIONS.ZWITHDRAW_FLG, ");
		sql.append("ZSESSIONS.ZTIMETABLE_DESCRIPTION_JA, ZSESSIONS.ZTIMETABLE_DESCRIPTION_EN ");
		sql.append("FROM ZSESSIONS ");
		sql.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK AND ZSUBJECTS.ZCODE IN (");
		sql.append(inValue.toString());
		// The date marker comes after the code markers, which is why scheduleSubAttachListByDate
		// appends the date last in bindArgs.
		sql.append(") AND ZSESSIONS.ZDATE=? ");
		sql.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
		sql.append("ORDER BY ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME");
		return sql.toString();
	}

	/**
	 * Builds the same kind of query as createSubAttachSql, but it matches subjects by their
	 * ZSUBJECTS.Z_PK keys instead of ZCODE and selects fewer session columns.
	 */
	private String createSubAttachSqlFromSubjectIDs(final String inValue) {
		final StringBuilder sql = new StringBuilder(700);
		sql.append("SELECT DISTINCT ZSESSIONS.Z_PK, ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
		sql.append("ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME, ZSESSIONS.ZTITLE_JA, ");
		sql.append("ZSESSIONS.ZTITLE_EN, ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, ZPLACES.ZPLACE_JA, ");
		sql.append("ZPLACES.ZPLACE_EN, ZPLACES.ZMAP_NUMBER ");
		sql.append("FROM ZSESSIONS ");
		sql.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK AND ZSUBJECTS.Z_PK IN (");
		sql.append(inValue.toString());
		sql.append(") ");
		sql.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
		sql.append("ORDER BY ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME");
		return sql.toString();
	}

	// 取消一覧を検索
	public ArrayList<Session> getWithdrawList(final boolean withdrawFlg) {
		// The flag only picks the ZWITHDRAW_FLG value: true lists rows with 1, false lists rows
		// with 0; rows holding any other value appear in neither list.
		final StringBuilder sql = new StringBuilder(500);
		sql.append("SELECT * ");
		sql.append("FROM ").append("ZSESSIONS");
		sql.append(" WHERE ");

		if (withdrawFlg) {
			sql.append("ZWITHDRAW_FLG").append(" = 1");
		} else {
			sql.append("ZWITHDRAW_FLG").append(" = 0");
		}
		Cursor c = null;
		SQLiteDatabase db = null;
		final ArrayList<Session> withdrawList = new ArrayList<Session>();
		try {
			// Logs the full SQL at debug level before the database is opened.
			Logger.debug("SQL: " + sql.toString());
			db = _helper.getReadableDatabase();
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				withdrawList.add(getSession(c));
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return withdrawList;
	}

	// 取消一覧の件数
	public int getWithdrawListCount(final boolean withdrawFlg) {
		// Counts rows under the same flag rule as getWithdrawList; returns 0 when the query fails.
		final StringBuilder sql = new StringBuilder(500);
		sql.append("SELECT count(*) ");
		sql.append("FROM ").append("ZSESSIONS");
		sql.append(" WHERE ");

		if (withdrawFlg) {
			sql.append("ZWITHDRAW_FLG").append(" = 1");
		} else {
			sql.append("ZWITHDRAW_FLG").append(" = 0");
		}
		Cursor c = null;
		SQLiteDatabase db = null;
		int count = 0;
		try {
			Logger.debug("SQL: " + sql.toString());
			db = _helper.getReadableDatabase();
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), null);
			}
			c.moveToFirst();
			// count(*) always yields exactly one row, so reading column 0 after moveToFirst is
			// valid even when no session matches.
			count = c.getInt(0);
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * Returns only the codes of every session on the given date, ordered by ZSORT, with no
	 * timetable or withdrawal filter.
	 */
	public ArrayList<String> codesForPoster(String date) {
		Cursor c = null;
		ArrayList<String> ts = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			StringBuilder sql = new StringBuilder(120);
			sql.append("select ").append("ZCODE").append(" from ").append("ZSESSIONS");
			sql.append(" where ").append("ZDATE");
			sql.append(" = ?");
			sql.append(" order by ").append("ZSORT").append(" asc");
			String[] args = { date };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Only ZCODE is selected, so it is read by name here instead of through
				// getSession.
				ts.add(c.getString(c.getColumnIndex("ZCODE")));
				c.moveToNext();
			}
			sql.setLength(0);
		} catch (Exception e) {
			Logger.error("SessionDao#listByDate, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	/**
	 * Returns scheduled sessions on one date that have at least one row in ZPOSTERLOCATIONS; there
	 * is no order by clause, so the row order is whatever SQLite produces.
	 */
	public final ArrayList<Session> schedulePosterListByDate(final String date) {
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;

		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> scheduleCodes = dao.findScheduleCodeList(false);
			// SQL 組み立て
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ").append("ZSESSIONS");
			sql.append(" where ");
			sql.append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
			sql.append(placeholders(scheduleCodes.size()));
			sql.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
			sql.append(" = ? ");
			// The correlated exists keeps a session when some ZPOSTERLOCATIONS row's ZSESSION_CODE
			// equals its ZCODE, without adding columns or duplicate rows the way a join would.
			sql.append(" and exists(select * from ").append("ZPOSTERLOCATIONS").append(" WHERE ");
			sql.append("ZSESSIONS").append(".").append("ZCODE").append("=");
			sql.append("ZPOSTERLOCATIONS").append(".").append("ZSESSION_CODE").append(")");
			String[] args = bindArgs(scheduleCodes, date);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#schedulePosterListByDate, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// ポスターの日付のユニークリストを作成
	public final ArrayList<String> uniquePosterDates() {
		// Like uniqueDates, but limited to rows with ZTIMETABLE_FLG = 2.
		ArrayList<String> ts = new ArrayList<String>();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSESSIONS where ZTIMETABLE_FLG=2 group by ZDATE order by ZDATE asc";
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql, null);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c).getDate());
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// マイスケジュールのポスター一覧を会場の並び順で検索
	public ArrayList<Session> schedulePosterListByDateSortPlace(String date) {
		// Mirrors scheduleListByDateSortPlace but keeps rows with ZTIMETABLE_FLG = 2 instead of 1;
		// the inner join drops sessions without a place, and results are ordered by hall sort.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> scheduleCodes = dao.findScheduleCodeList(false);
			// SQL 組み立て
			StringBuilder sql = new StringBuilder(500);
			sql.append("select ").append("ZSESSIONS").append(".* from ").append("ZSESSIONS").append(" join ");
			sql.append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
			sql.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
			sql.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
			sql.append("ZTIMETABLE_FLG").append(" = 2 and ");
			sql.append("ZWITHDRAW_FLG").append(" = 0 and ");
			sql.append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
			sql.append(placeholders(scheduleCodes.size()));
			sql.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
			sql.append(" = ? ");
			sql.append("order by ").append("ZPLACES").append(".").append("ZHALL_SORT");
			sql.append(" asc");
			// Codes first, then the date, in the same order as the markers in the SQL.
			String[] args = bindArgs(scheduleCodes, date);
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#schedulePosterListByDateSortPlace, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 日付でセッション一覧を検索(ポスター)
	public ArrayList<Session> listPosterByDateForTimeTable(final String date) {
		// Mirrors listByDateForTimeTable with ZTIMETABLE_FLG = 2, selecting only session columns
		// for the same reason and ordering by hall sort.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			StringBuilder sql = new StringBuilder(500);
			sql.append("select ").append("ZSESSIONS").append(".* from ").append("ZSESSIONS");
			sql.append(" join ").append("ZPLACES").append(" on ");
			sql.append("ZSESSIONS").append(".").append("ZPLACE");
			sql.append(" = ").append("ZPLACES").append(".").append("Z_PK");
			sql.append(" where ").append("ZSESSIONS").append(".").append("ZTIMETABLE_FLG").append(" = 2");
			sql.append(" and ").append("ZSESSIONS").append(".").append("ZDATE");
			sql.append(" = ?");
			sql.append(" and ").append("ZWITHDRAW_FLG").append(" = 0 ").append("order by ")
					.append("ZPLACES").append(".").append("ZHALL_SORT").append(" asc");
			String[] args = { date };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Logger.error("SessionDao#listPosterByDateForTimetable, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

	// 日付・開始時刻・場所IDでセッション一覧を検索
	public ArrayList<Session> listByDateAndTimeAndPlace(String date, String startTime, long placeId) {
		// Returns sessions, withdrawn ones included, whose date, start time and place all match
		// exactly; ties are ordered by end time and then ZSORT.
		Cursor c = null;
		ArrayList<Session> ts = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			StringBuilder sql = new StringBuilder(120);
			sql.append("select * from ").append("ZSESSIONS");
			sql.append(" where ").append("ZDATE");
			sql.append(" = ?");
			sql.append(" and ").append("ZSTARTTIME");
			sql.append(" = ?");
			sql.append(" and ").append("ZPLACE");
			sql.append(" = ?");
			sql.append(" order by ").append("ZSTARTTIME").append(" asc, ");
			sql.append("ZENDTIME").append(" asc, ");
			sql.append("ZSORT").append(" asc");
			// The place id is passed as a string like the other arguments, because rawQuery binds
			// only strings.
			String[] args = { date, startTime, String.valueOf(placeId) };
			if (!(db instanceof SQLiteDatabase)) {
				c = db.rawQuery(sql.toString(), args);
			} else {
				c = SQLiteInstrumentation.rawQuery(db, sql.toString(), args);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ts.add(this.getSession(c));
				c.moveToNext();
			}
			sql.setLength(0);
		} catch (Exception e) {
			Logger.error("SessionDao#listByDateAndTimeAndPlace, error=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ts;
	}

}
