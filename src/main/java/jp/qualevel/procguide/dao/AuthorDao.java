/*
 * Reads speaker rows from the ZAUTHORS table of the main database and maps each row to an Author
 * through getAuthor. Each query method opens a readable database, runs an instrumented query and
 * closes both cursor and database in finally, so the returned objects hold no database resources.
 * A null database gives null from findById and an empty list from the list methods. Query
 * exceptions are not caught and reach the caller.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.util.Logger;

/**
 * Authorsテーブルデータアクセスクラス
 *
 */
public final class AuthorDao {

	public AuthorDao(Context context) {
		_dbHelper = new DatabaseOpenHelper(context);
	}
	
	/**
	 * IDを指定して演者を取得します。
	 * @param id
	 * @return 該当IDの演者情報、存在しなければnullを返却。
	 */
	public Author findById(Long id) {
		
		// Returns null both when the database is missing and when no row has this Z_PK; otherwise
		// the first matching row is mapped.
		Cursor c = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();
			if(db == null) {
				Logger.error("Database not exist.");
				return null;
			}
			
			String[] whereArs = new String[1];
			whereArs[0] = String.valueOf(id);
			
			// クエリ実行
			c = SQLiteInstrumentation.query(db, "ZAUTHORS",
					null,
					"Z_PK" + " = ?",
					whereArs,
					null,
					null,
					null);
			
			// 該当演者なし
			if(c.getCount() == 0) { return null; }
			
			c.moveToFirst();
			
			return getAuthor(c);
		}
		finally {
			if(c != null) { c.close(); }
			if(db != null) { db.close(); }
		}
	}
	
	/**
	 * 演者一覧を取得します。
	 * @return 演者一覧
	 */
	public List<Author> list() {
		
		List<Author> authorsList = new ArrayList<Author>();
		Cursor c = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();
			if(db == null) {
				Logger.error("Database not exist.");
				return new ArrayList<Author>();
			}
			
			StringBuilder sql = new StringBuilder();
			// Returns one Author per ZUSER_CODE rather than one per appearance. For a group
			// without aggregates, SQLite takes the other columns from one arbitrary row of that
			// group. Rows with a NULL code are grouped together into a single entry.
			sql.append("SELECT ").append("ZAUTHORS").append(".* FROM ").append("ZAUTHORS");
			sql.append(" GROUP BY ").append("ZUSER_CODE");
			sql.append(" ORDER BY ").append("ZSORT").append(" asc");
			
			c = SQLiteInstrumentation.rawQuery(db, sql.toString(), null);
			
			// On an empty result, isAfterLast is already true after moveToFirst, so the loop is
			// skipped and an empty list is returned.
			c.moveToFirst();
			
			while(!c.isAfterLast()) {
				authorsList.add(getAuthor(c));
				c.moveToNext();
			}
		}
		finally {
			if(c != null) { c.close(); }
			if(db != null) { db.close(); }
		}
		
		return authorsList;
	}
	
	/**
	 * 個人コードを指定して演者リストを取得
	 * </br>
	 * 個人コードをもつ演者のうち、セッションの通し番号に応じてソート。
	 * @param userCode
	 */
	public List<Author> listByUserCode(String userCode) {

		List<Author> authorsList = new ArrayList<Author>();
		Cursor c = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();
			if(db == null) {
				Logger.error("Database not exist.");
				return new ArrayList<Author>();
			}
			
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("ZAUTHORS").append(".* FROM ")
				.append("ZAUTHORS");
			// The inner join drops authors whose ZSUBJECT matches no subject row. Selecting only
			// ZAUTHORS.* keeps getAuthor reading the author's own ZSORT, while the ordering uses
			// the subject's ZSORT, so results follow session order.
			sql.append(" JOIN ").append("ZSUBJECTS")
				.append(" ON ").append("ZAUTHORS").append(".").append("ZSUBJECT")
				.append(" = ").append("ZSUBJECTS").append(".").append("Z_PK");
			sql.append(" WHERE ").append("ZUSER_CODE").append(" = ?");
			sql.append(" ORDER BY ").append("ZSUBJECTS").append(".").append("ZSORT").append(" asc");
			
			String[] selectionArgs = {userCode};
			
			c = SQLiteInstrumentation.rawQuery(db, sql.toString(), selectionArgs);
			
			c.moveToFirst();
			
			while(!c.isAfterLast()) {
				authorsList.add(getAuthor(c));
				c.moveToNext();
			}
		}
		finally {
			if(c != null) { c.close(); }
			if(db != null) { db.close(); }
		}
		
		return authorsList;
	}
	
	/**
	 * セッションIDを指定して演者リストを取得
	 * @param subjectId
	 */
	public List<Author> listBySubjectId(long subjectId) {
		
		List<Author> authorsList = new ArrayList<Author>();
		Cursor c = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();
			if(db == null) {
				Logger.error("Database not exist.");
				return new ArrayList<Author>();
			}
			
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append("ZAUTHORS");
			sql.append(" WHERE ").append("ZSUBJECT").append(" = ?");
			// Within one subject, ZSORT gives the author order shown for that session.
			sql.append(" ORDER BY ").append("ZSORT").append(" asc");
			
			String[] selectionArgs = {Long.toString(subjectId)};
			
			c = SQLiteInstrumentation.rawQuery(db, sql.toString(), selectionArgs);
			
			c.moveToFirst();
			
			while(!c.isAfterLast()) {
				authorsList.add(getAuthor(c));
				c.moveToNext();
			}
		}
		finally {
			if(c != null) { c.close(); }
			if(db != null) { db.close(); }
		}
		
		return authorsList;
	}
	
	/**
	 * 演者モデルを取得します。
	 * @param cursor DB結果セット
	 * @return 演者モデル
	 */
	private Author getAuthor(Cursor cursor) {
		
		Author author = new Author();
		
		author.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		author.setClassification(cursor.getString(cursor.getColumnIndex("ZCLASSIFICATION")));
		author.setSort(cursor.getInt(cursor.getColumnIndex("ZSORT")));
		author.setSubjectId(cursor.getLong(cursor.getColumnIndex("ZSUBJECT")));
		author.setAffNumbers(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_NUMBERS")));
		author.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
		author.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
		author.setUserCode(cursor.getString(cursor.getColumnIndex("ZUSER_CODE")));
        author.setPrefix(cursor.getString(cursor.getColumnIndex("ZPREFIX")));
		
		return author;
	}

	/**
	 * One helper per DAO; each method opens and closes its own database through it rather than
	 * keeping a connection.
	 */
	private DatabaseOpenHelper _dbHelper = null;

}
