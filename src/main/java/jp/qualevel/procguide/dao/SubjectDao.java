/*
 * Reads conference subject rows from the ZSUBJECTS table of the database behind
 * DatabaseOpenHelper. It maps each row into a Subject or, for search and timetable views, into a
 * SessionDetailItem that also carries joined ZSESSIONS and ZPLACES columns. Every public method
 * opens a readable database, runs one query, walks the cursor through one of three private row
 * mappers, and closes the cursor and then the database in a finally block, so calls share no open
 * connection or cursor. The bookmark and schedule lists first ask SubjectStatusDao, on the user
 * database, for subject codes and turn them into an IN list of placeholders. Exceptions raised
 * inside the query blocks are logged and become null, zero, or an empty or partly filled list
 * rather than being thrown.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectTimeTableCondition;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

/**
 * Holds no cached results: each method opens and closes its own database handle through the
 * helper, and the context is kept only to build the SubjectStatusDao instances used by the
 * bookmark and schedule lists.
 */
public final class SubjectDao {

	/**
	 * Created once in the constructor; every query method opens a readable database from it and
	 * closes that database again before returning.
	 */
	private DatabaseOpenHelper _helper = null;
	private Context _context;

	/**
	 * Each DAO builds its own DatabaseOpenHelper from the given context, so two instances do not
	 * share a helper object.
	 */
	public SubjectDao(Context context) {
		_helper = new DatabaseOpenHelper(context);
		_context = context;
	}

	/***************************************************************************
	 * 指定したcodeに一致する講演詳細のオブジェクトを取得する メソッド
	 *
	 * @param code 講演詳細のcode
	 * @return 講演詳細、見つからない場合はnull
	 **************************************************************************/
	public Subject findByCode(String code) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Subject subject = null;
		try {
			db = _helper.getReadableDatabase();
			// The code is bound through a placeholder argument rather than spliced into the SQL
			// text.
			String sql = "ZCODE = ?";
			String[] bind = { code };

			// A null column list selects every column, which getSeminarDetail needs because it
			// looks each field up by column name.
			cursor = SQLiteInstrumentation.query(db, "ZSUBJECTS", null,
					sql, bind, null, null, null);
			int num = cursor.getCount();
			if (num == 0) {
				subject = null;
			} else {
				// If several rows share the code, only the first row the cursor returns is mapped;
				// no ORDER BY is given, so which row that is follows SQLite's own scan order.
				cursor.moveToFirst();
				subject = getSeminarDetail(cursor);
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#findByCode, error=" + e.getMessage());
			subject = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return subject;
	}

	/***************************************************************************
	 * 指定したidに一致する講演詳細のオブジェクトを取得する メソッド
	 *
	 * @param subjectId 講演詳細のid
	 * @return 講演詳細、見つからない場合はnull
	 **************************************************************************/
	public Subject findById(Long subjectId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Subject subject = null;
		try {
			db = _helper.getReadableDatabase();
			String sql = "Z_PK=?";
			// String.valueOf turns a null id into the text "null", which no Z_PK equals, so a null
			// id yields null rather than an exception.
			String[] bind = { String.valueOf(subjectId) };

			cursor = SQLiteInstrumentation.query(db, "ZSUBJECTS", null,
					sql, bind, null, null, null);
			int num = cursor.getCount();
			if (num == 0) {
				subject = null;
			} else {
				cursor.moveToFirst();
				subject = getSeminarDetail(cursor);
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#findById, error=" + e.getMessage());
			subject = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return subject;
	}

	/***************************************************************************
	 * 指定したセッションIDに一致する講演詳細の配列を取得する メソッド
	 *
	 * @param sessionId セッションのid
	 * @return 講演詳細の配列
	 **************************************************************************/
	public ArrayList<Subject> listBySeminarId(Long sessionId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			db = _helper.getReadableDatabase();
			// sessionId is concatenated into the SQL as a number; a null id renders as "ZSESSION =
			// null", which matches no row in SQL, so the list comes back empty. Withdrawn subjects
			// are left out and the rest follow ZSORT.
			String sqlLit = "select * from ZSUBJECTS"
					+ " where ZSESSION = " + sessionId
					+ " and ZWITHDRAW_FLG = 0"
					+ " order by ZSORT asc";

			Logger.debug("SQL: " + sqlLit);

			cursor = SQLiteInstrumentation.rawQuery(db, sqlLit, null);

			// On an empty result, moveToFirst leaves the cursor past the end, so isAfterLast is
			// true at once and the empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Subject s = getSeminarDetail(cursor);
				list.add(s);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			// Rows mapped before an exception stay in the returned list, so a failure part-way
			// yields a partial list.
			Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/***************************************************************************
	 * 講演詳細のお気に入りを取得
	 *
	 * @param sessionId
	 *            セッションID（nullの場合は全セッション）
	 * @param withWithdrawn
	 *            取消されたデータを含めるかどうか
	 * @return 講演詳細のお気に入り
	 */
	public ArrayList<Subject> bookmarkList(Long sessionId,
			boolean withWithdrawn) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			db = _helper.getReadableDatabase();
			// Bookmark codes come from a separate SubjectStatusDao bound to the user database,
			// while the subject rows are read from this DAO's own database; withWithdrawn is
			// passed through to that lookup only.
			SubjectStatusDao ss = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> seminarCodes = ss
					.findBookmarkCodeList(withWithdrawn);
			// Builds one placeholder per code: for three codes the loop gives "?,?,?," and the
			// trailing comma is then deleted, leaving "?,?,?" to match the three bind values
			// passed to rawQuery.
			StringBuilder sb = new StringBuilder(200);

			for (int i = 0; i < seminarCodes.size(); i++) {
				sb.append("?,");
			}
			// With no codes the placeholder string stays empty and the statement ends with "IN
			// ()", which in SQLite matches nothing, so an empty list is returned.
			if (seminarCodes.size() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			// A null sessionId drops the session filter, so bookmarks from every session are
			// returned, ordered by session and then ZSORT.
			String sql = createBkmSql(sessionId, sb.toString());
			cursor = SQLiteInstrumentation.rawQuery(db, sql,
					seminarCodes.toArray(new String[seminarCodes.size()]));
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Subject s = getSeminarDetail(cursor);
				list.add(s);
				cursor.moveToNext();
			}
			// Closing here and nulling the reference keeps the finally block from closing the same
			// cursor a second time.
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			Logger.error("SubjectDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/***************************************************************************
	 * 講演詳細のマイスケジュールを取得
	 *
	 * @param sessionId
	 *            セッションID（nullの場合は全セッション）
	 * @param withWithdrawn
	 *            取消されたデータを含めるかどうか
	 * @return 講演詳細のマイスケジュール
	 */
	public ArrayList<Subject> scheduleList(Long sessionId,
			boolean withWithdrawn) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			db = _helper.getReadableDatabase();
			// Same flow as bookmarkList, but the codes come from the schedule lookup and the SQL
			// from createSchSql, which orders by subject start time instead of by session.
			SubjectStatusDao ss = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> seminarCodes = ss
					.findScheduleCodeList(withWithdrawn);
			StringBuilder sb = new StringBuilder(200);

			for (int i = 0; i < seminarCodes.size(); i++) {
				sb.append("?,");
			}
			if (seminarCodes.size() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			String sql = createSchSql(sessionId, sb.toString());
			cursor = SQLiteInstrumentation.rawQuery(db, sql,
					seminarCodes.toArray(new String[seminarCodes.size()]));

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Subject s = getSeminarDetail(cursor);
				list.add(s);
				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/***************************************************************************
	 * 講演詳細のマイスケジュールを取得
	 *
	 * @param withWithdrawn
	 *            取消されたデータを含めるかどうか
	 * @return 講演詳細のマイスケジュール
	 */
	public ArrayList<Subject> scheduleList(boolean withWithdrawn) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			db = _helper.getReadableDatabase();
			SubjectStatusDao ss = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> seminarCodes = ss
					.findScheduleCodeList(withWithdrawn);
			StringBuilder sb = new StringBuilder(200);

			for (int i = 0; i < seminarCodes.size(); i++) {
				sb.append("?,");
			}
			if (seminarCodes.size() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			// The one-argument createSchSql has no session filter, so every scheduled subject is
			// returned whatever session it belongs to.
			String sql = createSchSql(sb.toString());
			cursor = SQLiteInstrumentation.rawQuery(db, sql,
					seminarCodes.toArray(new String[seminarCodes.size()]));

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Subject s = getSeminarDetail(cursor);
				list.add(s);
				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/***************************************************************************
	 * 講演詳細のマイスケジュールを日付から取得
	 *
	 * @param strDate
	 *            日付
	 * @param withWithdrawn
	 *            取消されたデータを含めるかどうか
	 * @return 講演詳細のマイスケジュール
	 */
	public ArrayList<Subject> scheduleListByDate(String strDate,
			boolean withWithdrawn) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			db = _helper.getReadableDatabase();
			SubjectStatusDao ss = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);

			// The date filter is applied by SubjectStatusDao when it picks the codes; the subject
			// query itself is the unfiltered schedule SQL.
			ArrayList<String> seminarCodes = ss.findScheduleCodeListByDate(
					strDate, withWithdrawn);
			StringBuilder sb = new StringBuilder(200);

			for (int i = 0; i < seminarCodes.size(); i++) {
				sb.append("?,");
			}
			// Testing the builder for emptiness matches testing the code count, because each code
			// adds exactly the two characters "?,".
			if (!TextUtils.isEmpty(sb)) {
				sb.deleteCharAt(sb.length() - 1);
			}
			String sql = createSchSql(sb.toString());
			cursor = SQLiteInstrumentation.rawQuery(db, sql,
					seminarCodes.toArray(new String[seminarCodes.size()]));

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Subject s = getSeminarDetail(cursor);
				list.add(s);
				cursor.moveToNext();
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/***************************************************************************
	 * システム db での、存在する講演詳細の数 を取得する メソッド
	 *
	 * @param subjectCodes 講演詳細のcodeの配列
	 * @return int 存在する講演詳細の数
	 **************************************************************************/
	public int countExistSubject(ArrayList<String> subjectCodes) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int cntSubject = 0;
		try {
			db = _helper.getReadableDatabase();

			// Counts rows whose code is in the list. A code repeated in the list is not counted
			// twice, since IN only tests membership: codes [A, A, B] with one row each for A and B
			// gives 2.
			String sql = "select count(*) from ZSUBJECTS";
			sql = sql + " where ZCODE in (";

			// Appends a comma after every placeholder except the last, so n codes give n
			// placeholders; with none the SQL ends "in ()" and the count is 0.
			for (int i = 0; i < subjectCodes.size(); i++) {
				sql = sql + "?";

				if (i < subjectCodes.size() - 1) {
					sql = sql + ",";
				}

			}
			sql = sql + ")";

			cursor = SQLiteInstrumentation.rawQuery(db, sql,
					subjectCodes.toArray(new String[subjectCodes.size()]));
			cursor.moveToFirst();
			// count(*) returns exactly one row, so column 0 of the first row holds the whole
			// answer.
			cntSubject = cursor.getInt(0);

		} catch (Exception e) {
			// A null list also fails inside the try, at size(), and ends here as 0.
			cntSubject = 0;
			Logger.error("SubjectDao#countExistSubject, error="
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cntSubject;
	}

	/***************************************************************************
	 * 指定した検索条件と一致するセッション詳細の配列を取得する メソッド
	 *
	 * @param searchCondition 検索条件
	 * @return ArrayList<SessionDetailItem> 検索結果の配列
	 **************************************************************************/
	public ArrayList<SessionDetailItem> search(SearchCondition searchCondition) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();

		try {
			db = _helper.getReadableDatabase();
			// Orders hits by session date, session start and end time, then subject order within
			// the session; the table prefixes are needed because both tables have ZSTARTTIME,
			// ZENDTIME and ZSORT.
			String order = " order by ZSESSIONS.ZDATE asc"
					+ ", ZSESSIONS.ZSTARTTIME asc"
					+ ", ZSESSIONS.ZENDTIME asc"
					+ ", ZSUBJECTS.ZSORT asc";
			String sql = buildSearchSQL(searchCondition, order);
			// No bind arguments are passed: every user value has already been written into the SQL
			// text by buildSearchSQL.
			cursor = SQLiteInstrumentation.rawQuery(db, sql, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SessionDetailItem sd = getSearchDetail(cursor);
				list.add(sd);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#search, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/***************************************************************************
	 * Cursorオブジェクトから講演詳細のインスタンスを生成して返す メソッド
	 *
	 * @param cursor 講演詳細のカーソルオブジェクト
	 * @return 講演詳細
	 **************************************************************************/
	private Subject getSeminarDetail(Cursor cursor) {
		// Reads each field by column name, so the cursor row must carry all of these ZSUBJECTS
		// columns; the callers select * or ZSUBJECTS.*. The cursor position is never moved here,
		// the calling loop does that.
		Subject seminarDetail = new Subject();
		seminarDetail.setId(cursor.getLong(cursor
				.getColumnIndex("Z_PK")));
		seminarDetail.setSort(cursor.getString(cursor
				.getColumnIndex("ZSORT")));
		seminarDetail.setCode(cursor.getString(cursor
				.getColumnIndex("ZCODE")));
		seminarDetail.setDisplayCode(cursor.getString(cursor
				.getColumnIndex("ZDISPLAY_CODE")));
		// ZSESSION holds the owning session's Z_PK, the same key the search and timetable joins
		// match against ZSESSIONS.Z_PK.
		seminarDetail.setSessionId(cursor.getLong(cursor
				.getColumnIndex("ZSESSION")));
		seminarDetail.setAffiliationJa(cursor.getString(cursor
				.getColumnIndex("ZAFFILIATION_JA")));
		seminarDetail.setAffiliationEn(cursor.getString(cursor
				.getColumnIndex("ZAFFILIATION_EN")));
		seminarDetail.setKeywordJa(cursor.getString(cursor
				.getColumnIndex("ZKEYWORD_JA")));
		seminarDetail.setKeywordEn(cursor.getString(cursor
				.getColumnIndex("ZKEYWORD_EN")));
		seminarDetail.setSpeakerJa(cursor.getString(cursor
				.getColumnIndex("ZSPEAKER_JA")));
		seminarDetail.setSpeakerEn(cursor.getString(cursor
				.getColumnIndex("ZSPEAKER_EN")));
		seminarDetail.setSummaryJa(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_JA")));
		seminarDetail.setSummaryEn(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_EN")));
		seminarDetail.setTitleJa(cursor.getString(cursor
				.getColumnIndex("ZTITLE_JA")));
		seminarDetail.setTitleEn(cursor.getString(cursor
				.getColumnIndex("ZTITLE_EN")));
		seminarDetail.setStartTime(cursor.getString(cursor
				.getColumnIndex("ZSTARTTIME")));
		seminarDetail.setEndTime(cursor.getString(cursor
				.getColumnIndex("ZENDTIME")));
		seminarDetail.setClassification(cursor.getInt(cursor
				.getColumnIndex("ZCLASSIFICATION")));
		seminarDetail.setSubtitleJa(cursor.getString(cursor
				.getColumnIndex("ZSUBTITLE_JA")));
		seminarDetail.setSubtitleEn(cursor.getString(cursor
				.getColumnIndex("ZSUBTITLE_EN")));
		seminarDetail.setOtherJa(cursor.getString(cursor
				.getColumnIndex("ZOTHER_JA")));
		seminarDetail.setOtherEn(cursor.getString(cursor
				.getColumnIndex("ZOTHER_EN")));
		seminarDetail.setOutlineJa(cursor.getString(cursor
				.getColumnIndex("ZOUTLINE_JA")));
		seminarDetail.setOutlineEn(cursor.getString(cursor
				.getColumnIndex("ZOUTLINE_EN")));
		// Withdrawn rows are mapped like any other; any filtering on this flag is done in each
		// query's WHERE clause, not here.
		seminarDetail.setWithdrawFlg(cursor.getInt(cursor
				.getColumnIndex("ZWITHDRAW_FLG")));
		seminarDetail.setPdfFlg(cursor.getInt(cursor
				.getColumnIndex("ZPDF_FLG")));
		seminarDetail.setDoi(cursor.getString(cursor
				.getColumnIndex("ZDOI")));
		seminarDetail.setSpecial(cursor.getString((cursor
				.getColumnIndex("ZSPECIAL"))));

		return seminarDetail;
	}

	/**
	 * Escapes double quotes for use inside a double-quoted SQL string.
	 */
	private static String escapeQuote(String value) {
		// Doubles every double quote, so a value a"b is written as a""b and stays inside the
		// surrounding "..." literal. Percent and underscore are left as they are and still act as
		// LIKE wildcards. Callers pass only values already checked to be non-empty.
		return value.replace("\"", "\"\"");
	}

	/**
	 * Build search SQL from the condition.
	 *
	 * @param cond
	 *            search condition
	 * @param order
	 *            order by clause
	 * @return search SQL
	 */
	private String buildSearchSQL(SearchCondition cond, String order) {
		// Builds one SELECT joining each subject to its session and, by left join, to its place,
		// and appends a parenthesised chain of the filled-in conditions joined by AND or OR as
		// cond asks. Each present condition is appended followed by the join operator, so the
		// chain always ends with a dangling operator that the neutral term closes. Example with
		// AND and only a date d: "... and (ZSESSIONS.ZDATE = "d" and 1 )  order by ...".
		final String AND = " and ";
		final String OR = " or ";
		String joinOperator;
		if (cond.getJoinWithAnd()) {
			joinOperator = AND;
		} else {
			joinOperator = OR;
		}
		// a term that leaves the chain unchanged, for a group or a chain with no condition in it
		final String neutralTerm = cond.getJoinWithAnd() ? "1" : "0";

		// SQL
		// update SQL command to add PLACE information and join three tables
		StringBuilder sb = new StringBuilder(200);
		// The session's Z_PK, code, display code, times, titles and subtitles get S-prefixed
		// aliases so they do not collide with the same-named ZSUBJECTS columns that
		// getSearchDetail reads by name.
		sb.append("select ")
				.append("ZSUBJECTS")
				.append(".*, ZSESSIONS.Z_PK as SID, "
						+ "ZSESSIONS.ZCODE as SCODE, "
						+ "ZSESSIONS.ZDISPLAY_CODE as SDISPLAYCODE");

		// Add some field to support filter display

		sb.append(" ,")
				.append("ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
		sb.append("ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME as SSTARTTIME, "
				+ "ZSESSIONS.ZENDTIME as SENDTIME, ");
		sb.append("ZSESSIONS.ZTITLE_JA as STITLE_JA, "
				+ "ZSESSIONS.ZTITLE_EN as STITLE_EN, ");
		sb.append("ZSESSIONS.ZSUBTITLE_JA as SSUBTITLE_JA, "
				+ "ZSESSIONS.ZSUBTITLE_EN as SSUBTITLE_EN, ");

		// Place columns come from the left join, so a session with no matching place row still
		// yields a result, with null hall and place values.
		sb.append("ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, ZPLACES.ZPLACE_JA, "
				+ "ZPLACES.ZPLACE_EN, ZPLACES.ZMAP_NUMBER ");

		sb.append(" from ").append("ZSUBJECTS");

		sb.append(" join ").append("ZSESSIONS").append(" on ")
				.append("ZSUBJECTS").append(".")
				.append("ZSESSION").append(" = ")
				.append("ZSESSIONS").append(".").append("Z_PK");
		sb.append(" left join ").append("ZPLACES").append(" on ")
				.append("ZPLACES").append(".").append("Z_PK")
				.append(" = ").append("ZSESSIONS").append(".")
				.append("ZPLACE");
		// Classification 9 and withdrawn subjects or sessions are always excluded, because these
		// tests are joined with a fixed AND outside the parentheses of the condition chain.
		sb.append(" where ").append("ZSUBJECTS").append(".")
				.append("ZCLASSIFICATION").append(" <> ")
				.append(9);
		sb.append(AND).append("ZSUBJECTS").append(".")
				.append("ZWITHDRAW_FLG").append(" = 0");
		sb.append(AND).append("ZSESSIONS").append(".")
				.append("ZWITHDRAW_FLG").append(" = 0");
		// Where
		sb.append(AND).append("(");

		// Speaker
		if (!TextUtils.isEmpty(cond.getAuthor())) {
			String fullDelimiter = "\u3000";
			String halfDelimiter = " ";
			// Full-width spaces (U+3000) are turned into ASCII spaces before splitting, so either
			// separator divides names; a run of separators yields empty tokens, which the blank
			// check skips.
			String[] speakers = cond.getAuthor()
					.replace(fullDelimiter.charAt(0), halfDelimiter.charAt(0))
					.split(" ");
			sb.append("(");
			boolean isFirst = true;
			for (String speaker : speakers) {
				if (!StringUtils.isBlank(speaker)) {
					if (!isFirst) {
						sb.append(AND);
					}
					sb.append("(").append("ZSUBJECTS").append(".")
							.append("ZSPEAKER_JA").append(" like \"%")
							.append(escapeQuote(speaker)).append("%\"");
					sb.append(OR).append("ZSUBJECTS").append(".")
							.append("ZSPEAKER_EN").append(" like \"%")
							.append(escapeQuote(speaker)).append("%\"").append(")");
					isFirst = false;
				}
			}
			// If every token was blank, as for an input of only spaces, the group holds just the
			// neutral term, so it neither narrows nor widens the chain.
			if (isFirst) {
				sb.append(neutralTerm);
			}
			sb.append(")");
			sb.append(joinOperator);
		}

		// Speaker affiliation
		if (!TextUtils.isEmpty(cond.getAffiliation())) {
			// Here and in the other LIKE filters below, the whole value is one substring that may
			// appear in either the Japanese or the English column; it is not split into words.
			sb.append("(").append("ZSUBJECTS").append(".")
					.append("ZAFFILIATION_JA").append(" like \"%")
					.append(escapeQuote(cond.getAffiliation())).append("%\"");
			sb.append(OR).append("ZSUBJECTS").append(".")
					.append("ZAFFILIATION_EN").append(" like \"%")
					.append(escapeQuote(cond.getAffiliation())).append("%\")")
					.append(joinOperator);
		}

		// Title
		if (!TextUtils.isEmpty(cond.getSeminarDetailTitle())) {
			sb.append("(").append("ZSUBJECTS").append(".")
					.append("ZTITLE_JA").append(" like \"%")
					.append(escapeQuote(cond.getSeminarDetailTitle())).append("%\"");
			sb.append(OR).append("ZSUBJECTS").append(".")
					.append("ZTITLE_EN").append(" like \"%")
					.append(escapeQuote(cond.getSeminarDetailTitle())).append("%\")")
					.append(joinOperator);
		}

		// Id
		if (!TextUtils.isEmpty(cond.getSeminarDetailId())) {
			// This filter matches the substring in either the display code or the internal code
			// column of the subject.
			sb.append("(").append("ZSUBJECTS").append(".")
					.append("ZDISPLAY_CODE")
					.append(" COLLATE nocase LIKE \"%")
					.append(escapeQuote(cond.getSeminarDetailId())).append("%\"");
			sb.append(" OR ").append("ZSUBJECTS").append(".")
					.append("ZCODE").append(" COLLATE nocase LIKE \"%")
					.append(escapeQuote(cond.getSeminarDetailId())).append("%\")")
					.append(joinOperator);
		}

		// 部門のコード
		if (!TextUtils.isEmpty(cond.getCategory())) {
			// Category, date, start time and place are exact matches on session columns rather
			// than substrings.
			sb.append("ZSESSIONS").append(".")
					.append("ZCATEGORY_CODE").append(" = \"")
					.append(escapeQuote(cond.getCategory())).append("\"")
					.append(joinOperator);
		}

		// 講演日
		if (!TextUtils.isEmpty(cond.getDate())) {
			sb.append("ZSESSIONS").append(".").append("ZDATE")
					.append(" = \"").append(escapeQuote(cond.getDate())).append("\"")
					.append(joinOperator);
		}

		// 講演タイトル
		if (!TextUtils.isEmpty(cond.getSeminarTitle())) {
			sb.append("(").append("ZSESSIONS").append(".")
					.append("ZTITLE_JA").append(" like \"%")
					.append(escapeQuote(cond.getSeminarTitle())).append("%\"");
			sb.append(OR).append("ZSESSIONS").append(".")
					.append("ZTITLE_EN").append(" like \"%")
					.append(escapeQuote(cond.getSeminarTitle())).append("%\"").append(")")
					.append(joinOperator);
		}

		// Presenter
		if (!TextUtils.isEmpty(cond.getPresenter())) {
			String fullDelimiter = "\u3000";
			String halfDelimiter = " ";
			// Presenter words are split and combined exactly as the speaker words above, but
			// against the session's presenter columns.
			String[] speakers = cond.getPresenter()
					.replace(fullDelimiter.charAt(0), halfDelimiter.charAt(0))
					.split(" ");
			sb.append("(");
			boolean isFirst = true;
			for (String speaker : speakers) {
				if (!StringUtils.isBlank(speaker)) {
					if (!isFirst) {
						sb.append(AND);
					}
					sb.append("(").append("ZSESSIONS").append(".")
							.append("ZPRESENTER_JA").append(" like \"%")
							.append(escapeQuote(speaker)).append("%\"");
					sb.append(OR).append("ZSESSIONS").append(".")
							.append("ZPRESENTER_EN").append(" like \"%")
							.append(escapeQuote(speaker)).append("%\"").append(")");
					isFirst = false;
				}
			}
			if (isFirst) {
				sb.append(neutralTerm);
			}
			sb.append(")");
			sb.append(joinOperator);
		}

		// Keyword
		if (!TextUtils.isEmpty(cond.getKeyword())) {
			sb.append("(").append("ZSUBJECTS").append(".")
					.append("ZKEYWORD_JA").append(" like \"%")
					.append(escapeQuote(cond.getKeyword())).append("%\"");
			sb.append(OR).append("ZSUBJECTS").append(".")
					.append("ZKEYWORD_EN").append(" like \"%")
					.append(escapeQuote(cond.getKeyword())).append("%\"").append(")")
					.append(joinOperator);
		}

		// Summary
		if (!TextUtils.isEmpty(cond.getSummary())) {
			sb.append("(").append("ZSUBJECTS").append(".")
					.append("ZSUMMARY_JA").append(" like \"%")
					.append(escapeQuote(cond.getSummary())).append("%\"");
			sb.append(OR).append("ZSUBJECTS").append(".")
					.append("ZSUMMARY_EN").append(" like \"%")
					.append(escapeQuote(cond.getSummary())).append("%\")")
					.append(joinOperator);
		}

		// 開催場所
		if (cond.getPlaceId() != null) {
			// The place id is a number and is appended directly, without quotes.
			sb.append("ZSESSIONS").append(".")
					.append("ZPLACE").append(" = ")
					.append(cond.getPlaceId()).append(joinOperator);
		}

		// 大項目
		if (!TextUtils.isEmpty(cond.getLargeSection())) {
			// Sections are compared for equality against either language's column, so the value
			// must equal the stored Japanese or English text exactly.
			sb.append("(").append("ZSESSIONS").append(".")
					.append("ZSECTION1_JA").append(" = \"")
					.append(escapeQuote(cond.getLargeSection())).append("\"");
			sb.append(OR).append("ZSESSIONS").append(".")
					.append("ZSECTION1_EN").append(" = \"")
					.append(escapeQuote(cond.getLargeSection())).append("\")")
					.append(joinOperator);
		}

		// 中項目
		if (!TextUtils.isEmpty(cond.getSmallSection())) {
			sb.append("(").append("ZSESSIONS").append(".")
					.append("ZSECTION2_JA").append(" = \"")
					.append(escapeQuote(cond.getSmallSection())).append("\"");
			sb.append(OR).append("ZSESSIONS").append(".")
					.append("ZSECTION2_EN").append(" = \"")
					.append(escapeQuote(cond.getSmallSection())).append("\")")
					.append(joinOperator);
		}

		// 開始時間
		if (!TextUtils.isEmpty(cond.getStartTime())) {
			sb.append("ZSESSIONS").append(".")
					.append("ZSTARTTIME").append(" = \"")
					.append(escapeQuote(cond.getStartTime())).append("\"")
					.append(joinOperator);
		}
		// リストその他
		if (!TextUtils.isEmpty(cond.getSeminarListOther())) {
			sb.append("(").append("ZSESSIONS").append(".")
					.append("ZLIST_OTHER_JA").append(" like \"%")
					.append(escapeQuote(cond.getSeminarListOther())).append("%\"");
			sb.append(OR).append("ZSESSIONS").append(".")
					.append("ZLIST_OTHER_EN").append(" like \"%")
					.append(escapeQuote(cond.getSeminarListOther())).append("%\")")
					.append(joinOperator);
		}

		// 講演その他
		if (!TextUtils.isEmpty(cond.getSeminarOther())) {
			sb.append("(").append("ZSESSIONS").append(".")
					.append("ZOTHER_JA").append(" like \"%")
					.append(escapeQuote(cond.getSeminarOther())).append("%\"");
			sb.append(OR).append("ZSESSIONS").append(".")
					.append("ZOTHER_EN").append(" like \"%")
					.append(escapeQuote(cond.getSeminarOther())).append("%\")")
					.append(joinOperator);
		}

		// 講演詳細その他
		if (!TextUtils.isEmpty(cond.getSeminarDetailOther())) {
			sb.append("(").append("ZSUBJECTS").append(".")
					.append("ZOTHER_JA").append(" like \"%")
					.append(escapeQuote(cond.getSeminarDetailOther())).append("%\"");
			sb.append(OR).append("ZSUBJECTS").append(".")
					.append("ZOTHER_EN").append(" like \"%")
					.append(escapeQuote(cond.getSeminarDetailOther())).append("%\")")
					.append(joinOperator);
		}

		// 概略
		if (!TextUtils.isEmpty(cond.getSeminarDetailOutline())) {
			sb.append("(").append("ZSUBJECTS").append(".")
					.append("ZOUTLINE_JA").append(" like \"%")
					.append(escapeQuote(cond.getSeminarDetailOutline())).append("%\"");
			sb.append(OR).append("ZSUBJECTS").append(".")
					.append("ZOUTLINE_EN").append(" like \"%")
					.append(escapeQuote(cond.getSeminarDetailOutline())).append("%\")")
					.append(joinOperator);
		}
		// 検索テキスト
		if (!TextUtils.isEmpty(cond.getSearchText())) {
			// The search text is matched only against ZSUBJECTS.ZSEARCH_TEXT, a single column with
			// no language pair.
			sb.append("ZSUBJECTS").append(".")
					.append("ZSEARCH_TEXT").append(" like \"%")
					.append(escapeQuote(cond.getSearchText())).append("%\"")
					.append(joinOperator);

		}

		// close the chain after the trailing join operator
		sb.append(neutralTerm);
		// If no condition was filled in, the chain is just the neutral term: "(1)" under AND
		// returns every non-withdrawn subject outside classification 9, while "(0)" under OR
		// returns none.
		StringBuilder partOfSQL = new StringBuilder(sb);
		partOfSQL.append(" ) ");
		partOfSQL.append(order);

		return partOfSQL.toString();
	}

	/**
	 * @param sessionId
	 *            --sessionID
	 * @param sLineUpNames
	 *            --お気に入りのcodeのプレースホルダのカンマ区切りリスト
	 * @return 講演詳細のSQL文
	 */
	private String createBkmSql(Long sessionId, String sLineUpNames) {
		// Assembles SELECT * FROM ZSUBJECTS WHERE [ZSESSION = id AND] ZCODE IN (placeholders)
		// ORDER BY ZSESSION, ZSORT. Example: sessionId 7 and "?,?" give "... WHERE ZSESSION = 7
		// AND ZCODE IN (?,?) ORDER BY ...". The caller must pass exactly as many bind values as
		// placeholders.
		StringBuilder sbSql = new StringBuilder(500);

		sbSql.append("SELECT * FROM ").append("ZSUBJECTS");

		sbSql.append(" WHERE ");

		if (sessionId != null) {
			sbSql.append("ZSESSION").append(" = ").append(sessionId)
					.append(" AND ");
		}
		sbSql.append("ZCODE").append(" IN (");

		sbSql.append(sLineUpNames);

		sbSql.append(") ORDER BY ").append("ZSESSION").append(" ASC, ")
				.append("ZSORT").append(" ASC");

		return sbSql.toString();
	}

	/**
	 * @param sessionId
	 *            --sessionID
	 * @param sLineUpNames
	 *            --マイスケジュールのcodeのプレースホルダのカンマ区切りリスト
	 * @return 講演詳細のSQL文
	 */
	private String createSchSql(Long sessionId, String sLineUpNames) {
		// Same statement as createBkmSql except that rows are ordered by subject start time, then
		// ZSORT, instead of by session.
		StringBuilder sbSql = new StringBuilder(500);

		sbSql.append("SELECT * FROM ").append("ZSUBJECTS");

		sbSql.append(" WHERE ");

		if (sessionId != null) {
			sbSql.append("ZSESSION").append(" = ").append(sessionId)
					.append(" AND ");
		}
		sbSql.append("ZCODE").append(" IN (");

		sbSql.append(sLineUpNames);

		sbSql.append(") ORDER BY ").append("ZSTARTTIME").append(" ASC, ")
				.append("ZSORT").append(" ASC");

		return sbSql.toString();
	}

	/**
	 * @param sLineUpNames
	 *            --マイスケジュールのcodeのプレースホルダのカンマ区切りリスト
	 * @return 講演詳細のSQL文
	 */
	private String createSchSql(String sLineUpNames) {
		// Session-free form of the schedule SQL: only the code list filters rows.
		StringBuilder sbSql = new StringBuilder(500);

		sbSql.append("SELECT * FROM ").append("ZSUBJECTS");

		sbSql.append(" WHERE ");

		sbSql.append("ZCODE").append(" IN (");

		sbSql.append(sLineUpNames);

		sbSql.append(") ORDER BY ").append("ZSTARTTIME").append(" ASC, ")
				.append("ZSORT").append(" ASC");

		return sbSql.toString();

	}

	/**
	 * Cursorオブジェクトから検索結果のインスタンスを生成して返す メソッド
	 *
	 * @param cursor
	 *            検索結果のカーソルオブジェクト
	 * @return 講演詳細・セッション・会場
	 **************************************************************************/
	private SessionDetailItem getSearchDetail(Cursor cursor) {
		// Splits one joined search row into a Subject, a Session and a Place. Unprefixed names
		// such as ZCODE, ZTITLE_JA or ZSTARTTIME resolve to the subject's columns because the
		// session's versions were aliased in buildSearchSQL, and session fields are read from
		// those aliases (SID, SCODE, SSTARTTIME and so on).
		SessionDetailItem item = new SessionDetailItem();

		Session session = new Session();

		Place place = new Place();

		// subject
		Subject seminarDetail = new Subject();
		seminarDetail.setId(cursor.getLong(cursor
				.getColumnIndex("Z_PK")));
		seminarDetail.setCode(cursor.getString(cursor
				.getColumnIndex("ZCODE")));
		seminarDetail.setDisplayCode(cursor.getString(cursor
				.getColumnIndex("ZDISPLAY_CODE")));
		seminarDetail.setSessionId(cursor.getLong(cursor
				.getColumnIndex("ZSESSION")));
		seminarDetail.setAffiliationJa(cursor.getString(cursor
				.getColumnIndex("ZAFFILIATION_JA")));
		seminarDetail.setAffiliationEn(cursor.getString(cursor
				.getColumnIndex("ZAFFILIATION_EN")));
		seminarDetail.setSpeakerJa(cursor.getString(cursor
				.getColumnIndex("ZSPEAKER_JA")));
		seminarDetail.setSpeakerEn(cursor.getString(cursor
				.getColumnIndex("ZSPEAKER_EN")));
		seminarDetail.setTitleJa(cursor.getString(cursor
				.getColumnIndex("ZTITLE_JA")));
		seminarDetail.setTitleEn(cursor.getString(cursor
				.getColumnIndex("ZTITLE_EN")));
		seminarDetail.setStartTime(cursor.getString(cursor
				.getColumnIndex("ZSTARTTIME")));
		seminarDetail.setEndTime(cursor.getString(cursor
				.getColumnIndex("ZENDTIME")));
		seminarDetail.setClassification(cursor.getInt(cursor
				.getColumnIndex("ZCLASSIFICATION")));
		seminarDetail.setOtherJa(cursor.getString(cursor
				.getColumnIndex("ZOTHER_JA")));
		seminarDetail.setOtherEn(cursor.getString(cursor
				.getColumnIndex("ZOTHER_EN")));
		seminarDetail.setSubtitleJa(cursor.getString(cursor
				.getColumnIndex("ZSUBTITLE_JA")));
		seminarDetail.setSubtitleEn(cursor.getString(cursor
				.getColumnIndex("ZSUBTITLE_EN")));
		seminarDetail.setOutlineJa(cursor.getString(cursor
				.getColumnIndex("ZOUTLINE_JA")));
		seminarDetail.setOutlineEn(cursor.getString(cursor
				.getColumnIndex("ZOUTLINE_EN")));
		seminarDetail.setSummaryJa(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_JA")));
		seminarDetail.setSummaryEn(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_EN")));
		seminarDetail.setKeywordJa(cursor.getString(cursor
				.getColumnIndex("ZKEYWORD_JA")));
		seminarDetail.setKeywordEn(cursor.getString(cursor
				.getColumnIndex("ZKEYWORD_EN")));
		// Sort, withdraw flag and special are not copied in this mapper, unlike getSeminarDetail,
		// so those Subject fields are left unset.
		seminarDetail.setPdfFlg(cursor.getInt(cursor
				.getColumnIndex("ZPDF_FLG")));
		seminarDetail.setDoi(cursor.getString(cursor
				.getColumnIndex("ZDOI")));

		// session
		session.setCategoryJa(cursor.getString(cursor
				.getColumnIndex("ZCATEGORY_JA")));
		session.setCategoryEn(cursor.getString(cursor
				.getColumnIndex("ZCATEGORY_EN")));
		// ZDATE is read unaliased; the search select takes it from ZSESSIONS.
		session.setDate(cursor.getString(cursor
				.getColumnIndex("ZDATE")));
		session.setId(cursor.getLong(cursor
				.getColumnIndex("SID")));
		session.setCode(cursor.getString(cursor
				.getColumnIndex("SCODE")));
		session.setDisplayCode(cursor.getString(cursor
				.getColumnIndex("SDISPLAYCODE")));
		session.setStartTime(cursor.getString(cursor
				.getColumnIndex("SSTARTTIME")));
		session.setEndTime(cursor.getString(cursor
				.getColumnIndex("SENDTIME")));
		session.setTitleJa(cursor.getString(cursor
				.getColumnIndex("STITLE_JA")));
		session.setTitleEn(cursor.getString(cursor
				.getColumnIndex("STITLE_EN")));
		session.setSubtitleJa(cursor.getString(cursor
				.getColumnIndex("SSUBTITLE_JA")));
		session.setSubtitleEn(cursor.getString(cursor
				.getColumnIndex("SSUBTITLE_EN")));

		// place
		place.setHallJa(cursor.getString(cursor
				.getColumnIndex("ZHALL_JA")));
		place.setHallEn(cursor.getString(cursor
				.getColumnIndex("ZHALL_EN")));
		place.setPlaceJa(cursor.getString(cursor
				.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(cursor.getString(cursor
				.getColumnIndex("ZPLACE_EN")));
		place.setMapNumber(cursor.getInt(cursor
				.getColumnIndex("ZMAP_NUMBER")));

		item.setSubject(seminarDetail);
		item.setSession(session);
		item.setPlace(place);

		return item;

	}
	/***************************************************************************
	 * 取消フラグで講演詳細を取得するメソッド
	 *
	 * @param withdrawFlg
	 *            検索条件のフラグ
	 * @return ArrayList 講演詳細の配列
	 **************************************************************************/
	public ArrayList<Subject> getWithdrawList(boolean withdrawFlg) {

		// withdrawFlg chooses between rows flagged 1 and rows flagged 0; a row holding any other
		// flag value appears in neither list.
		StringBuilder sql1 = new StringBuilder(500);
		sql1.append("SELECT * ");
		sql1.append("FROM ").append("ZSUBJECTS");
		sql1.append(" WHERE ");
		if (withdrawFlg) {
			sql1.append("ZWITHDRAW_FLG").append(" = 1");
		} else {
			sql1.append("ZWITHDRAW_FLG").append(" = 0");
		}
		// Orders by subject start time, end time, then ZSORT.
		sql1.append(" order by ").append("ZSTARTTIME").append(" asc,");
		sql1.append("ZENDTIME").append(" asc,");
		sql1.append("ZSORT").append(" asc");

		SQLiteDatabase db2 = null;
		Cursor cursor2 = null;
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			db2 = _helper.getReadableDatabase();
			String sql = sql1.toString();
			cursor2 = SQLiteInstrumentation.rawQuery(db2, sql, null);

			cursor2.moveToFirst();
			while (!cursor2.isAfterLast()) {
				Subject seminarDetail = getSeminarDetail(cursor2);
				list.add(seminarDetail);

				cursor2.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#getWithdrawList, error="
					+ e.getMessage());
		} finally {
			if (cursor2 != null) {
				cursor2.close();
			}
			if (db2 != null) {
				db2.close();
			}
		}
		return list;
	}

	/***************************************************************************
	 * 取消フラグで講演詳細の件数を取得するメソッド
	 *
	 * @param withdrawFlg
	 *            検索条件のフラグ
	 * @return 件数
	 **************************************************************************/
	public int getWithdrawListCount(boolean withdrawFlg) {

		// Uses the same WHERE clause as getWithdrawList, so for the same flag the count equals
		// that list's size.
		StringBuilder sql1 = new StringBuilder(500);
		sql1.append("SELECT count(*) ");
		sql1.append("FROM ").append("ZSUBJECTS");
		sql1.append(" WHERE ");
		if (withdrawFlg) {
			sql1.append("ZWITHDRAW_FLG").append(" = 1");
		} else {
			sql1.append("ZWITHDRAW_FLG").append(" = 0");
		}

		SQLiteDatabase db2 = null;
		Cursor cursor = null;
		int count = 0;
		try {
			db2 = _helper.getReadableDatabase();
			String s = sql1.toString();
			cursor = SQLiteInstrumentation.rawQuery(db2, s, null);

			cursor.moveToFirst();
			// count stays 0 if the query throws.
			count = cursor.getInt(0);
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#getWithdrawListCount, error="
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db2 != null) {
				db2.close();
			}
		}
		return count;
	}

	/***************************************************************************
	 * セッションIDに一致する講演詳細（分類9を除く）の配列を取得する メソッド
	 *
	 * @param sessionId セッションのid
	 * @return ArrayList 講演詳細の配列
	 **************************************************************************/
	public ArrayList<Subject> listBySeminarIdWithoutClassification9(
			Long sessionId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			db = _helper.getReadableDatabase();
			// Same as listBySeminarId plus the classification filter, matching the exclusion
			// applied in buildSearchSQL.
			String sqlLit = "select * from ZSUBJECTS"
					+ " where ZSESSION = " + sessionId
					+ " and ZCLASSIFICATION != 9"
					+ " and ZWITHDRAW_FLG = 0"
					+ " order by ZSORT asc";

			Logger.debug("SQL: " + sqlLit);
			cursor = SQLiteInstrumentation.rawQuery(db, sqlLit, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Subject s = getSeminarDetail(cursor);
				list.add(s);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/***************************************************************************
	 * idの一覧に一致する講演詳細を取得するメソッド
	 *
	 * @param ids
	 *            講演詳細のidの一覧
	 * @return List 講演詳細の配列、該当なしの場合はnull
	 **************************************************************************/
	public final List<Subject> listByIDs(List<Long> ids) {
		List<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		// Joins the ids into a comma list: [3, 8] gives ",3,8", and substring(1) drops the leading
		// comma to leave "3,8". This runs before the try, so a null list throws to the caller
		// instead of being logged.
		String trailIdWhere = "";
		for (Long id : ids) {
			trailIdWhere += "," + id;
		}
		if (trailIdWhere.length() > 0) {
			trailIdWhere = trailIdWhere.substring(1);
		}
		try {
			db = _helper.getReadableDatabase();
			String sql = "SELECT * FROM ZSUBJECTS WHERE ZSUBJECTS.Z_PK"
					+ " in(" + trailIdWhere + ") ORDER BY ZSORT ASC";

			cursor = SQLiteInstrumentation.rawQuery(db, sql, null);

			// No match returns null, while an exception returns the empty or partly filled list,
			// so callers must handle both. An empty ids list gives "in()", which in SQLite matches
			// nothing, and so also ends in null. The early return still passes through finally,
			// which closes cursor and database.
			int result = cursor.getCount();
			if (result == 0) {
				return null;
			} else {
				// A fresh cursor starts before the first row, so moveToNext alone visits every row
				// from the first.
				while (cursor.moveToNext()) {
					list.add(getSeminarDetail(cursor));
				}
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#listByIDs, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;

	}

	/*
	 * codeの一覧に一致する講演詳細を、セッションの日時順で取得
	 */
	public final List<Subject> listByCodesOrderByDates(List<String> codes) {
		List<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		String trailCodeWhere = "";
		// Each code is bound twice, once for the inner IN and once for the outer one, so the array
		// holds the codes and then the same codes again: [A, B] gives [A, B, A, B] for the
		// placeholder string "?,?".
		String[] codeArgs = new String[codes.size() * 2];
		for (int count = 0; count < codes.size(); count++) {
			trailCodeWhere += ",?";
			codeArgs[count] = codes.get(count);
			codeArgs[codes.size() + count] = codes.get(count);
		}
		if (trailCodeWhere.length() > 0) {
			trailCodeWhere = trailCodeWhere.substring(1);
		}
		try {
			db = _helper.getReadableDatabase();
			// The sessions subquery renames Z_PK, ZSORT and the times with a SESSION_ prefix, so the
			// outer WHERE, the last ORDER BY key and the selected subject columns are the subject's own.
			// Rows are ordered by session date and times, then session sort, then subject sort. An
			// empty codes list yields "IN()" in both places, which in SQLite matches nothing, so
			// the list comes back empty.
			String sql = "SELECT ZSUBJECTS.* FROM ZSUBJECTS JOIN (SELECT "
					+ "Z_PK AS SESSION_PK,ZDATE,ZSTARTTIME AS SESSION_STARTTIME,ZENDTIME AS SESSION_ENDTIME,"
					+ "ZSORT AS SESSION_SORT FROM ZSESSIONS WHERE "
					+ "Z_PK IN (SELECT DISTINCT ZSESSION FROM ZSUBJECTS WHERE "
					+ "ZCODE IN(" + trailCodeWhere + ")))"
					+ " ON ZSUBJECTS.ZSESSION=SESSION_PK WHERE "
					+ "ZCODE IN(" + trailCodeWhere + ")"
					+ " ORDER BY ZDATE,SESSION_STARTTIME,SESSION_ENDTIME,SESSION_SORT,ZSORT";
			cursor = SQLiteInstrumentation.rawQuery(db, sql, codeArgs);

			// Unlike listByIDs, no match returns the empty list, not null.
			int result = cursor.getCount();
			if (result == 0) {
				return list;
			} else {
				while (cursor.moveToNext()) {
					list.add(getSeminarDetail(cursor));
				}
			}
		} catch (Exception e) {
			Logger.error("SubjectDao#listByCodesOrderByDates, error="
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/*
	 * idの一覧に一致する講演詳細を、セッションの日時順で取得
	 */
	public final List<Subject> listByIdsOrderByDates(List<Long> ids) {
		List<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		// Ids are written as quoted literals: [4, 9] gives "'4','9'", placed in both the inner and
		// the outer IN list with no bind arguments. A null list or element throws before the try
		// and reaches the caller.
		String trailIdWhere = "";
		for (int count = 0; count < ids.size(); count++) {
			trailIdWhere += ",'" + ids.get(count).toString() + "'";
		}
		if (trailIdWhere.length() > 0) {
			trailIdWhere = trailIdWhere.substring(1);
		}
		try {
			db = _helper.getReadableDatabase();
			// Same query shape as listByCodesOrderByDates, filtered by subject Z_PK instead of
			// code, so results come back in session date and time order.
			String sql = "SELECT ZSUBJECTS.* FROM ZSUBJECTS JOIN (SELECT "
					+ "Z_PK AS SESSION_PK,ZDATE,ZSTARTTIME AS SESSION_STARTTIME,ZENDTIME AS SESSION_ENDTIME,"
					+ "ZSORT AS SESSION_SORT FROM ZSESSIONS WHERE "
					+ "Z_PK IN (SELECT DISTINCT ZSESSION FROM ZSUBJECTS WHERE "
					+ "Z_PK IN(" + trailIdWhere + ")))"
					+ " ON ZSUBJECTS.ZSESSION=SESSION_PK WHERE "
					+ "Z_PK IN(" + trailIdWhere + ")"
					+ " ORDER BY ZDATE,SESSION_STARTTIME,SESSION_ENDTIME,SESSION_SORT,ZSORT";
			cursor = SQLiteInstrumentation.rawQuery(db, sql, null);

			int result = cursor.getCount();
			if (result == 0) {
				return list;
			} else {
				while (cursor.moveToNext()) {
					list.add(getSeminarDetail(cursor));
				}
			}
		} catch (Exception e) {
			Logger.error("SubjectDao#listByIdsOrderByDates, error="
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;

	}

	/***************************************************************************
	 * 指定した日付・時間帯のタイムテーブル表示対象の講演詳細を取得する メソッド
	 *
	 * @param cond
	 *            タイムテーブルの検索条件
	 * @return ArrayList<SessionDetailItem> 講演詳細の配列
	 **************************************************************************/
	public ArrayList<SessionDetailItem> timetableList(
			SubjectTimeTableCondition cond) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();
		try {
			db = _helper.getReadableDatabase();
			// Rows are ordered only by hall sort order, with no secondary key among subjects in
			// the same hall.
			String order = " order by ZPLACES.ZHALL_SORT asc";

			// update SQL command to add PLACE information and join three
			// tables
			StringBuilder sb = new StringBuilder(200);
			// Adds the session fields getTimeTableDetail reads by name (category code, place,
			// section sort and colour codes) and the joined place columns; ZSUBJECTS.* supplies
			// the subject fields.
			sb.append("select ")
					.append("ZSUBJECTS")
					.append(".*, ZSESSIONS.ZCATEGORY_CODE, "
							+ "ZSESSIONS.ZPLACE, "
							+ "ZSESSIONS.ZSECTION1_SORT,"
							+ "ZSESSIONS.ZCATEGORY_COLOR_CODE,"
							+ "ZSESSIONS.ZSECTION1_COLOR_CODE, ");
			sb.append("ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, "
					+ "ZPLACES.ZPLACE_JA, ZPLACES.ZPLACE_EN, "
					+ "ZPLACES.ZMAP_NUMBER ");

			sb.append(" from ").append("ZSUBJECTS");

			sb.append(" join ").append("ZSESSIONS").append(" on ")
					.append("ZSUBJECTS").append(".")
					.append("ZSESSION").append(" = ")
					.append("ZSESSIONS").append(".")
					.append("Z_PK");
			sb.append(" left join ").append("ZPLACES").append(" on ")
					.append("ZPLACES").append(".").append("Z_PK")
					.append(" = ").append("ZSESSIONS").append(".")
					.append("ZPLACE");
			// Keeps rows of the given date whose session is flagged for the timetable and whose
			// subject time range overlaps the requested window.
			sb.append(" where ").append("ZSESSIONS").append(".")
					.append("ZDATE").append(" = ?")
					.append(" and ");
			sb.append("ZSESSIONS").append(".")
					.append("ZTIMETABLE_FLG").append(" = 1")
					.append(" ");
			sb.append(" and ").append("ZSUBJECTS").append(".")
					.append("ZSTARTTIME").append(" < ?")
					.append(" and ");
			sb.append("ZSUBJECTS").append(".")
					.append("ZENDTIME").append(" > ?");
			sb.append(" and ").append("ZSUBJECTS").append(".")
					.append("ZWITHDRAW_FLG").append(" = 0");
			sb.append(" and ").append("ZSESSIONS").append(".")
					.append("ZWITHDRAW_FLG").append(" = 0");
			sb.append(order);

			String sql = sb.toString();
			// Argument order follows the placeholders: date, then the window's end for ZSTARTTIME
			// < ?, then its start for ZENDTIME > ?. Example: for a 10:00 to 11:00 window, a
			// subject from 10:30 to 11:30 passes because 10:30 < 11:00 and 11:30 > 10:00, while
			// one ending exactly at 10:00 is left out.
			String[] args = { String.valueOf(cond.getDate()),
					String.valueOf(cond.getEndTime()),
					String.valueOf(cond.getStartTime()) };

			cursor = SQLiteInstrumentation.rawQuery(db, sql, args);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SessionDetailItem sd = getTimeTableDetail(cursor);
				list.add(sd);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#search, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/***************************************************************************
	 * 開始・終了時間を持つ講演詳細の件数を取得するメソッド
	 *
	 * @return 件数
	 **************************************************************************/
	public int getSubjectTimeCount() {

		// Counts non-withdrawn subjects whose start and end times are both present, treating NULL
		// and the empty string alike as missing.
		StringBuilder sql1 = new StringBuilder(500);
		sql1.append("SELECT count(");
		sql1.append("Z_PK");
		sql1.append(") ");
		sql1.append("FROM ").append("ZSUBJECTS");
		sql1.append(" WHERE ");
		sql1.append("ZWITHDRAW_FLG").append(" = 0");
		sql1.append(" and ");
		sql1.append("ZSTARTTIME").append(" is not null and ");
		sql1.append("ZSTARTTIME").append(" != '' ");
		sql1.append(" and ");
		sql1.append("ZENDTIME").append(" is not null and ");
		sql1.append("ZENDTIME").append(" != '' ");

		SQLiteDatabase db2 = null;
		Cursor cursor = null;
		int countList = 0;
		try {
			db2 = _helper.getReadableDatabase();
			String s = sql1.toString();
			cursor = SQLiteInstrumentation.rawQuery(db2, s, null);

			cursor.moveToFirst();
			countList = cursor.getInt(0);
		} catch (Exception e) {
			Logger.error("SubjectDao#getSubjectTimeCount, error="
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db2 != null) {
				db2.close();
			}
		}
		return countList;
	}

	/***************************************************************************
	 * Cursorオブジェクトからタイムテーブル用のインスタンスを生成して返す メソッド
	 *
	 * @param cursor
	 *            タイムテーブルのカーソルオブジェクト
	 * @return 講演詳細・セッション・会場
	 **************************************************************************/
	private SessionDetailItem getTimeTableDetail(Cursor cursor) {
		// Maps a timetable row into a Subject, a Session and a Place. It reads fewer subject
		// columns than getSeminarDetail (no keywords, pdf flag, DOI, sort, withdraw flag or
		// special) and only the session fields the timetable select adds.
		SessionDetailItem item = new SessionDetailItem();

		// session
		Session session = new Session();

		Place place = new Place();

		// subject
		Subject seminarDetail = new Subject();
		seminarDetail.setId(cursor.getLong(cursor
				.getColumnIndex("Z_PK")));
		seminarDetail.setCode(cursor.getString(cursor
				.getColumnIndex("ZCODE")));
		seminarDetail.setDisplayCode(cursor.getString(cursor
				.getColumnIndex("ZDISPLAY_CODE")));
		seminarDetail.setSessionId(cursor.getLong(cursor
				.getColumnIndex("ZSESSION")));
		seminarDetail.setAffiliationJa(cursor.getString(cursor
				.getColumnIndex("ZAFFILIATION_JA")));
		seminarDetail.setAffiliationEn(cursor.getString(cursor
				.getColumnIndex("ZAFFILIATION_EN")));
		seminarDetail.setSpeakerJa(cursor.getString(cursor
				.getColumnIndex("ZSPEAKER_JA")));
		seminarDetail.setSpeakerEn(cursor.getString(cursor
				.getColumnIndex("ZSPEAKER_EN")));
		seminarDetail.setTitleJa(cursor.getString(cursor
				.getColumnIndex("ZTITLE_JA")));
		seminarDetail.setTitleEn(cursor.getString(cursor
				.getColumnIndex("ZTITLE_EN")));
		seminarDetail.setStartTime(cursor.getString(cursor
				.getColumnIndex("ZSTARTTIME")));
		seminarDetail.setEndTime(cursor.getString(cursor
				.getColumnIndex("ZENDTIME")));
		seminarDetail.setClassification(cursor.getInt(cursor
				.getColumnIndex("ZCLASSIFICATION")));
		seminarDetail.setOtherJa(cursor.getString(cursor
				.getColumnIndex("ZOTHER_JA")));
		seminarDetail.setOtherEn(cursor.getString(cursor
				.getColumnIndex("ZOTHER_EN")));
		seminarDetail.setSubtitleJa(cursor.getString(cursor
				.getColumnIndex("ZSUBTITLE_JA")));
		seminarDetail.setSubtitleEn(cursor.getString(cursor
				.getColumnIndex("ZSUBTITLE_EN")));
		seminarDetail.setOutlineJa(cursor.getString(cursor
				.getColumnIndex("ZOUTLINE_JA")));
		seminarDetail.setOutlineEn(cursor.getString(cursor
				.getColumnIndex("ZOUTLINE_EN")));
		seminarDetail.setSummaryJa(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_JA")));
		seminarDetail.setSummaryEn(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_EN")));

		// session
		session.setPlaceId(cursor.getLong(cursor
				.getColumnIndex("ZPLACE")));
		session.setCategoryCode(cursor.getString(cursor
				.getColumnIndex("ZCATEGORY_CODE")));
		session.setSection1Sort((cursor.getInt(cursor
				.getColumnIndex("ZSECTION1_SORT"))));
		session.setCategoryColorCode(cursor.getString(cursor
				.getColumnIndex("ZCATEGORY_COLOR_CODE")));
		session.setSection1ColorCode(cursor.getString(cursor
				.getColumnIndex("ZSECTION1_COLOR_CODE")));

		// place
		place.setHallJa(cursor.getString(cursor
				.getColumnIndex("ZHALL_JA")));
		place.setHallEn(cursor.getString(cursor
				.getColumnIndex("ZHALL_EN")));
		place.setPlaceJa(cursor.getString(cursor
				.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(cursor.getString(cursor
				.getColumnIndex("ZPLACE_EN")));
		place.setMapNumber(cursor.getInt(cursor
				.getColumnIndex("ZMAP_NUMBER")));

		item.setSubject(seminarDetail);
		item.setSession(session);
		item.setPlace(place);

		return item;

	}
}
