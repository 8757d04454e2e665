/*
 * Stores, lists and deletes push-delivery endpoint rows in the endpoint_queus table of the user
 * database, opened through UserDatabaseOpenHelper. Each method gets a database, runs its statement
 * through SQLiteInstrumentation and closes the database in finally. Errors are logged and never
 * thrown: save drops the row silently, delete returns false, and the list method returns whatever
 * it had gathered before the error.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.util.Logger;

/**
 * 配信情報EndpointQueusアクセサ
 */
public class EndpointQueusDao {

	public EndpointQueusDao(Context context) {
		_dbHelper = new UserDatabaseOpenHelper(context);
	}

	/**
	 * Endpointキューを取得します。
	 */
	public final ArrayList<EndpointQueus> getEndpointQueus() {
		// Returns the same result as getEndpointQueusList, including null for an empty table.
		return getEndpointQueusList();
	}

	/**
	 * 配信情報リストを取得します。
	 * @return 配信情報リスト、該当なしの場合はnull
	 */
	public final ArrayList<EndpointQueus> getEndpointQueusList() {
		
		Cursor	cursor = null;
		SQLiteDatabase db = null;
	    ArrayList<EndpointQueus> endpointQueuslList = new ArrayList<EndpointQueus>();
		
		try{
			db = _dbHelper.getReadableDatabase();

			// The numbered comments mark column positions, but rows are mapped by column name in
			// getEndpointQueus.
			String query = "select "
					+ FIELD_ID
					+ ", " // 0
					+ FIELD_LOGINTOKEN
					+ ", " // 1
					+ FIELD_ENDPOINT 
					+ ", " // 2
					+ FIELD_ENABLEFLG
					+ " from " // 3
					+ TABLE_NAME;
			
			// db is typed SQLiteDatabase, so this check fails only when db is null. In that case
			// the plain call throws NullPointerException, which the catch logs, and an empty list
			// is returned.
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.rawQuery(query, null);
			} else {
				cursor = SQLiteInstrumentation.rawQuery(db, query, null);
			}
			// An empty table gives null, while an exception gives a list that may be empty or
			// partly filled, so callers must handle both null and an empty list.
			if (cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				endpointQueuslList.add(getEndpointQueus(cursor));
				cursor.moveToNext();
			}
		}catch(Exception e) {
			Logger.error("EndpointQueusDao#getEndpointQueusList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return endpointQueuslList;
	}

	/**
	 * Endpointを追加します。
	 */
	public final void save(String loginToken, String endPoint,
			String enableFlg) {

		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getWritableDatabase();
			// The id is not set here and is left to the table definition.
			ContentValues values = new ContentValues();
			values.put(FIELD_LOGINTOKEN, loginToken);
			values.put(FIELD_ENDPOINT, endPoint);
			values.put(FIELD_ENABLEFLG, enableFlg);
			if (!(db instanceof SQLiteDatabase)) {
				db.insert(TABLE_NAME, null, values);
			} else {
				SQLiteInstrumentation.insert(db, TABLE_NAME, null, values);
			}

		} catch (Exception e) {
			Logger.error("EndpointQueusDao#insert, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * EndpointQueusを削除します。
	 */
	public boolean delete(EndpointQueus queues) {

		SQLiteDatabase db = null;
		// Starts as true and becomes false only on an exception. The deleted-row count is not
		// checked, so an id that matches nothing still returns true.
		boolean result = true;
		
		try {
			db = _dbHelper.getWritableDatabase();
			// Rows are matched on id alone; the token, endpoint and flag in queues are ignored. A
			// null queues throws here and the method returns false.
			String[] deleteWhereArg = { String.valueOf(queues.getId()) };
			
			if (!(db instanceof SQLiteDatabase)) {
				db.delete(TABLE_NAME, "id=?", deleteWhereArg);
			} else {
				SQLiteInstrumentation.delete(db, TABLE_NAME, "id=?", deleteWhereArg);
			}

		} catch (Exception e) {
			result = false;
			Logger.error("EndpointQueusDao#delete, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * カーソルの現在行からEndpointQueusを生成します。
	 * @param cursor
	 * @return @see EndpointQueus
	 */
	private EndpointQueus getEndpointQueus(Cursor cursor) {

		EndpointQueus queues = new EndpointQueus();

		queues.setId(cursor.getLong(cursor.getColumnIndex(FIELD_ID)));
		queues.setLoginToken(cursor.getString(cursor.getColumnIndex(FIELD_LOGINTOKEN)));
		queues.setEnebleflg(cursor.getString(cursor.getColumnIndex(FIELD_ENABLEFLG)));
		queues.setEndpoint(cursor.getString(cursor.getColumnIndex(FIELD_ENDPOINT)));

		return queues;
	}

	private UserDatabaseOpenHelper _dbHelper = null;

	private final static String TABLE_NAME = "endpoint_queus";

	private final static String FIELD_ID = "id";
	private final static String FIELD_LOGINTOKEN = "login_token";
	private final static String FIELD_ENDPOINT = "endpoint";
	private final static String FIELD_ENABLEFLG = "enable_flg";

}
