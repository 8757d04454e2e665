/*
 * Stores user notes in the notes table of the user database, each tied to a target number and a
 * target code. Reads use a cursor that getNote maps to a Note by column name. Each method opens
 * and closes its own database handle. Errors are caught and logged, so callers see null, false,
 * zero or a partial list rather than an exception.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.util.Logger;

public final class NoteDao {
	
	private UserDatabaseOpenHelper _dbHelper = null;
	
	
	/**
	 * Constructor
	 * @param context
	 */
	public NoteDao(Context context){
		_dbHelper = new UserDatabaseOpenHelper(context);
	}
	
	
	/**
	 * 登録
	 * @param note
	 * @return
	 */
	public Note save(final Note note){
		SQLiteDatabase db = null;
		Long id = null;
		Note model = null;
		try{
			db = _dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("target", note.getTarget());
			values.put("target_code", note.getTargetCode());
			values.put("detail", note.getDetail());
			
			id = note.getId();
			if(id == null){
				// The platform insert returns the new row id, which the read-back below uses.
				id = SQLiteInstrumentation.insert(db, "notes", null, values);
			} else {
				final String whereClause = "id=?";
				String whereArgs[] = {String.valueOf(id)};
				SQLiteInstrumentation.update(db, "notes", values, whereClause, whereArgs);
			}
			// Reads through findById rather than returning the input, so the caller gets the
			// values as the database holds them.
			model = findById(id);
		} catch (Exception e){
			Logger.error("NoteDao#save, error=" + e.getMessage());
		} finally{
			if(db != null) db.close();
		}
		return model;
	}
	
	
	/**
	 * 削除
	 * @param note
	 * @return
	 */
	public boolean delete(Note note){
		SQLiteDatabase db = null;
		try{
			db = _dbHelper.getWritableDatabase();
			final String whereClause = "id = ?";
			String[] whereArgs = {String.valueOf(note.getId())};
			SQLiteInstrumentation.delete(db, "notes", whereClause, whereArgs);
		} catch (Exception e){
			Logger.error("NoteDao#delete, error=" + e.getMessage());
			return false;
		} finally{
			if(db != null) db.close();
		}
		return true;
	}
	
	
	/**
	 * A null id becomes the string "null" through String.valueOf(Object), which matches no integer
	 * id, so null is returned.
	 */
	public Note findById(final Long id){
		SQLiteDatabase db = null;
		Cursor c = null;
		Note note = null;
		try{
			db = _dbHelper.getReadableDatabase();
			
			final String whereClause = "id=?";
			String[] whereArgs = {String.valueOf(id)};
			c = SQLiteInstrumentation.query(db, "notes", null, whereClause, whereArgs, null, null, null);
			
			int count = c.getCount();
			if(count == 0){
				return null;
			}
			c.moveToFirst();
			note = getNote(c);
		} catch (Exception e){
			Logger.error("NoteDao#findById, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return note;		
	}
	
	
	/**
	 * When several notes share a target and code, only the first row the cursor yields is
	 * returned.
	 */
	public Note findByTargetCode(final int target, final String targetCode){
		SQLiteDatabase db = null;
		Cursor c = null;
		Note note = null;
		try{
			db = _dbHelper.getReadableDatabase();
			
			final String whereClause = "target=? and target_code = ?";
			String[] whereArgs = {String.valueOf(target), targetCode};
			c = SQLiteInstrumentation.query(db, "notes", null, whereClause, whereArgs, null, null, null);
			
			int count = c.getCount();
			if(count == 0){
				return null;
			}
			c.moveToFirst();
			note = getNote(c);
		} catch (Exception e){
			Logger.error("NoteDao#findByTargetCode, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return note;		
	}
	
	
	/**
	 * count(*) always yields exactly one row, so moveToFirst succeeds even with no notes. The
	 * result is 0 for no matches or a caught error.
	 */
	public int getNoteCount(int target){
		SQLiteDatabase db = null;
		Cursor c = null;
		int noteCount = 0;
		try{
			db = _dbHelper.getReadableDatabase();
			String sql = "select count(*) from notes where target=" + target;
			
			c = SQLiteInstrumentation.rawQuery(db, sql, null);
			
			c.moveToFirst();
			noteCount = c.getInt(0);
		} catch (Exception e){
			Logger.error("NoteDao#list_sort_by_target, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return noteCount;		
	}
	

	public ArrayList<Note> listSortByTarget(int target){
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<Note> noteList = new ArrayList<Note>();
		try{
			db = _dbHelper.getReadableDatabase();
			String sql = "select * from notes where target=" + target + " order by target asc";
			
			c = SQLiteInstrumentation.rawQuery(db, sql, null);
			
			// For an empty result, moveToFirst fails and isAfterLast is already true, so the loop
			// is skipped and an empty list is returned.
			c.moveToFirst();
			while(!c.isAfterLast()){
				noteList.add(getNote(c));
				c.moveToNext();
			}
		} catch (Exception e){
			Logger.error("NoteDao#list_sort_by_target, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return noteList;		
	}
	
	
	/**
	 * note取得
	 * @param c
	 * @return
	 */
	private Note getNote(Cursor c){
		Note note = new Note();
		note.setId(c.getLong(c.getColumnIndex("id")));
		note.setTarget(c.getInt(c.getColumnIndex("target")));
		note.setTargetCode(c.getString(c.getColumnIndex("target_code")));
		note.setDetail(c.getString(c.getColumnIndex("detail")));
		return note;
	}
}
