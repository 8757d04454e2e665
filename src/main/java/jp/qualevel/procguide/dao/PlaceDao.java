/*
 * Reads places from the ZPLACES table of a separate database opened through DatabaseOpenHelper,
 * not the user database. The class only reads: it looks up a place by primary key or by code,
 * lists all places, or returns one place per map coordinate. getPlace maps each cursor row to a
 * Place. Every method opens and closes its own handle and logs caught errors.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.util.Logger;

/**
 * スポットDAO
 *
 */
public final class PlaceDao {
	
	private DatabaseOpenHelper _dbHelper = null;
	
	
	/**
	 * constructor
	 * @param context
	 */
	public PlaceDao(Context context){
		_dbHelper = new DatabaseOpenHelper(context);
	}
	
	
	/**
	 * スポット取得
	 * @param id
	 * @return
	 */
	public Place findById(final Long id){
		SQLiteDatabase db = null;
		Cursor c = null;
		Place model = null;
		try{
			db = _dbHelper.getReadableDatabase();
			String[] columns = null;
			final String whereClause = "Z_PK = ?";
			String[] whereArgs = {String.valueOf(id)};
			c = SQLiteInstrumentation.query(db, "ZPLACES", columns, whereClause, whereArgs, null, null, null);
			int count = c.getCount();
			if(count == 0){
				return null;
			}
			c.moveToFirst();
			model = getPlace(c);
		} catch (Exception e){
			Logger.error("PlaceDao#findById, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return model;		
	}


	/**
	 * スポット取得
	 * @param placeCode
	 * @return
	 */
	public Place findByCode(final String placeCode){
		SQLiteDatabase db = null;
		Cursor c = null;
		Place model = null;
		try{
			db = _dbHelper.getReadableDatabase();
			String[] columns = null;
			final String whereClause = "ZPLACE_CODE = ?";
			String[] whereArgs = {String.valueOf(placeCode)};
			c = SQLiteInstrumentation.query(db, "ZPLACES", columns, whereClause, whereArgs, null, null, null);
			int count = c.getCount();
			if(count == 0){
				return null;
			}
			c.moveToFirst();
			model = getPlace(c);
		} catch (Exception e){
			Logger.error("PlaceDao#findByCode, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return model;		
	}
	

	/**
	 * スポット一覧
	 * @return
	 */
	public ArrayList<Place> list(){
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<Place> placeList = new ArrayList<Place>();
		try{
			db = _dbHelper.getReadableDatabase();
			String sql = "select * from ZPLACES order by ZHALL_SORT asc";
			
			c = SQLiteInstrumentation.rawQuery(db, sql, null);
			
			c.moveToFirst();
			while(!c.isAfterLast()){
				placeList.add(getPlace(c));
				c.moveToNext();
			}
		} catch (Exception e){
			Logger.error("PlaceDao#list, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return placeList;		
	}
	
	
	/**
	 * 座標ごとに1件ずつのスポットリストを取得
	 * @return
	 */
	public ArrayList<Place> uniquePointPlaces(){
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<Place> placeList = new ArrayList<Place>();
		try{
			db = _dbHelper.getReadableDatabase();
			// Grouping on ZLX and ZLY yields one row per distinct coordinate pair. Places at (10,
			// 20) and (10, 20) collapse to one, while (10, 21) stays separate. SQLite does not
			// specify which row of a group supplies the other columns.
			String sql = "select * from ZPLACES group by ZLX, ZLY order by ZPLACE_CODE";
			
			c = SQLiteInstrumentation.rawQuery(db, sql, null);
			
			c.moveToFirst();
			while(!c.isAfterLast()){
				placeList.add(getPlace(c));
				c.moveToNext();
			}
		} catch (Exception e){
			Logger.error("PlaceDao#uniquePointPlaces, error=" + e.getMessage());
		} finally{
			if(c != null) c.close();
			if(db != null) db.close();
		}
		return placeList;		
	}
	
	
	/**
	 * スポット取得
	 * @param c
	 * @return
	 */
	private Place getPlace(Cursor c){
		Place place = new Place();
		place.setId(c.getLong(c.getColumnIndex("Z_PK")));
		place.setPlaceCode(c.getString(c.getColumnIndex("ZPLACE_CODE")));
		place.setHallJa(c.getString(c.getColumnIndex("ZHALL_JA")));
		place.setHallEn(c.getString(c.getColumnIndex("ZHALL_EN")));
		place.setHallSort(c.getInt(c.getColumnIndex("ZHALL_SORT")));
		place.setPlaceJa(c.getString(c.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(c.getString(c.getColumnIndex("ZPLACE_EN")));
		place.setMapNumber(c.getInt(c.getColumnIndex("ZMAP_NUMBER")));
		place.setLx(c.getInt(c.getColumnIndex("ZLX")));
		place.setLy(c.getInt(c.getColumnIndex("ZLY")));
		place.setSpecial(c.getString(c.getColumnIndex("ZSPECIAL")));
		return place;
	}
}
