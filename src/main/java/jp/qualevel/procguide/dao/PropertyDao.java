/*
 * Reads and writes key/value rows of the properties table in the user database, opening a
 * connection from the helper for each call and closing it with any cursor in finally. save inserts
 * or updates, then re-reads the row through findById, so callers get back what was stored. The
 * lookups by id, by exact key and by key prefix all map rows through getProperty. Each public
 * method catches exceptions, logs them and returns null or false instead of throwing.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.Logger;

public class PropertyDao {
	private UserDatabaseOpenHelper _helper = null;

	public PropertyDao(Context context) {
		_helper = new UserDatabaseOpenHelper(context);
	}

	public Property save(Property property) {

		SQLiteDatabase db = null;
		try {
			db = _helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("key", property.getKey());
			values.put("value", property.getValue());

			Long id = property.getId();
			// A null id means the row is new; the row id from insert (or -1 on failure) replaces
			// id so the read-back below finds it.
			if (id == null) {
				id = db.insert("properties", null,
						values);
			} else {
				String whereClause = "id=?";
				String[] whereArgs = new String[] { String.valueOf(id) };
				db.update("properties", values,
						whereClause, whereArgs);
			}
			// If the update matched no row or the insert failed, findById finds nothing and save
			// returns null.
			property = findById(id);

		} catch (Exception e) {
			Logger.error("PropertyDao#save, error=" + e.getMessage());
			return null;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return property;
	}

	public boolean delete(Property property) {
		SQLiteDatabase db = null;
		try {
			db = _helper.getWritableDatabase();
			String whereClause = "id = ?";
			// The deleted-row count is ignored, so true only means no exception occurred; a null
			// id is sent as the text "null" and deletes nothing.
			String[] whereArgs = new String[] { String.valueOf(property.getId()) };
			db.delete("properties", whereClause,
					whereArgs);
		} catch (Exception e) {
			Logger.error("PropertyDao#delete, error=" + e.getMessage());
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	public Property findById(Long id) {

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String selection = "id = ?";
			String[] selectionArgs = new String[] { String.valueOf(id) };
			cursor = db.query("properties", null,
					selection, selectionArgs, null, null, null);
			// No matching row gives null; a null id is sent as the text "null" and matches no row.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			return getProperty(cursor);

		} catch (Exception e) {
			Logger.error("PropertyDao#findById, error=" + e.getMessage());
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

	public Property findByKey(String key) {

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String selection = "key = ?";
			String[] selectionArgs = new String[] { key };
			cursor = db.query("properties", null,
					selection, selectionArgs, null, null, null);
			// If several rows share the key, only the first row of the result is used.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			return getProperty(cursor);

		} catch (Exception e) {
			Logger.error("PropertyDao#findByKey, error=" + e.getMessage());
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

	public Property[] getProperties(String keyPrefix) {

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			db = _helper.getReadableDatabase();
			String selection = "key like ?";
			// The added % makes this a prefix match; % or _ inside keyPrefix also act as
			// wildcards, so "a_" matches "abc".
			String[] selectionArgs = new String[] { keyPrefix + "%" };
			cursor = db.query("properties", null,
					selection, selectionArgs, null, null, null);
			// No match yields null rather than an empty array, and row order is unspecified
			// because the query has no ORDER BY.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			Property[] properties = new Property[cursor.getCount()];
			int cnt = 0;
			while (!cursor.isAfterLast()) {
				Property property = getProperty(cursor);
				properties[cnt] = property;
				cursor.moveToNext();
				cnt++;
			}
			return properties;

		} catch (Exception e) {
			Logger.error("PropertyDao#getPropertes, error=" + e.getMessage());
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

	// Columns: 0 = id, 1 = key, 2 = value
	private Property getProperty(Cursor cursor) {
		// Reads by position, so it relies on the table's column order when all columns are
		// selected.
		Property property = new Property();
		property.setId(cursor.getLong(0));
		property.setKey(cursor.getString(1));
		property.setValue(cursor.getString(2));
		return property;
	}

}
