/*
 * Keeps a per-item read flag for news, keyed by news id and an integer type, in the news_info
 * table of the user database. Each call opens its own handle from the helper and closes it in
 * finally, so no connection outlives a call. The overloads without a type use type 0, and save
 * writes the rows that getAlreadyReadList reads back.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

public class NewsInfoDao {
	
	private UserDatabaseOpenHelper _dbHelper = null;
	
	
	/**
	 * Constructor
	 * @param context
	 */
	public NewsInfoDao(Context context){
		_dbHelper = new UserDatabaseOpenHelper(context);
	}
	
	
	public final ArrayList<String> getAlreadyReadList(){
		return getAlreadyReadList(0);
	}
	
	
	/**
	 * Returns the keys flagged as read for this type. It returns null when no row matches, but an
	 * empty or partly filled list when a query error is caught and logged.
	 */
	public final ArrayList<String> getAlreadyReadList(int type){
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<String> alreadyReadList = new ArrayList<String>();
		try{
			db = _dbHelper.getReadableDatabase();
			String sql = "select key from news_info where type=" + type + " and already_read=1";
			
			c = SQLiteInstrumentation.rawQuery(db, sql, null);
			
			int count = c.getCount();
			if(count == 0){
				return null;
			}
			c.moveToFirst();
			while(!c.isAfterLast()){
				alreadyReadList.add(c.getString(0));
				c.moveToNext();
			}
		} catch (Exception e){
			Logger.error("NewsInfoDao#getAlreadyReadList, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return alreadyReadList;		
	}

	
	public final void save(News news, boolean alreadyRead){
		save(news, 0, alreadyRead);
	}
	
	
	public final void save(News news, int type, boolean alreadyRead){
		SQLiteDatabase db = null;
		try{
			db = _dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("key", news.getId());
			values.put("type", type);
			// SQLite keeps the boolean as 1 or 0, which is the value the already_read=1 filter
			// matches.
			values.put("already_read", alreadyRead);
			
			// If the table declares a uniqueness constraint that this row conflicts with, replace
			// deletes the old row and inserts this one, so saving the same news again overwrites
			// its flag.
			SQLiteInstrumentation.replace(db, "news_info", null, values);
		} catch (Exception e){
			Logger.error("NewsInfoDao#save, error=" + e.getMessage());
		} finally{
			if(db != null) db.close();
		}
	}
}
