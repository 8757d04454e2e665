/*
 * Stores cached values keyed by URL in the request_caches table of the user database and reads
 * them back by id, by exact URL or by URL prefix. Each call opens a database from the helper and
 * closes it, with any cursor, in finally. save inserts or updates, then returns the row re-read
 * through findById. Every row is mapped by column name in getRequestCache. Failures are logged and
 * turned into null or nothing, except in findByUrlPrefix, which lets exceptions reach the caller.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.RequestCache;
import jp.qualevel.procguide.util.Logger;

/**
 * リクエストキャッシュ使用クラス
 *
 */
public final class RequestCacheDao {

	private UserDatabaseOpenHelper _helper = null;

	/**
	 * コンストラクタ
	 */
	public RequestCacheDao(Context context) {
		_helper = new UserDatabaseOpenHelper(context);
	}

	/**
	 * 保存
	 */
	public RequestCache save(RequestCache requestCache) {
		SQLiteDatabase db = null;
		try {
			db = _helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("url", requestCache.getUrl());
			values.put("value", requestCache.getValue());

			Long id = requestCache.getId();
			// No id means a new entry; the row id from insert (or -1 on failure) becomes the id
			// used for the read-back.
			if (id == null) {
				id = db.insert("request_caches", null, values);
			}
			else {
				String whereClause = "id = ?";
				String[] whereArgs = new String[]{String.valueOf(id)};
				db.update("request_caches", values, whereClause, whereArgs);
			}

			// Returns the stored state; if the update matched no row or the insert failed,
			// findById finds nothing and save returns null.
			requestCache = this.findById(id);
		} catch (Exception e) {
			Logger.error("RequestCacheDao#save, error=" + e.getMessage());
			return null;
		}
		finally {
			if (db != null) {
				db.close();
			}
		}
		return requestCache;
	}

	/**
	 * 指定したURLのキャッシュを削除する。
	 */
	public void deleteByKey(String url) {
		SQLiteDatabase db = null;
		try {
			db = _helper.getWritableDatabase();
			String whereClause = "url = ?";
			String[] whereArgs = new String[]{url};
			// Removes every row with this URL, not just one. Errors are only logged, so the caller
			// cannot tell success from failure.
			db.delete("request_caches", whereClause, whereArgs);
		} catch (Exception e) {
			Logger.error("RequestCacheDao#deleteByKey, error=" + e.getMessage());
		}
		finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 指定したIDのキャッシュを取得
	 */
	public RequestCache findById(Long id) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();

			if (db == null) {
				Logger.error("Database not exist.");
				return null;
			}

			String selection = "id = ?";
			String[] selectionArgs = new String[]{String.valueOf(id)};
			cursor = db.query("request_caches", null, selection, selectionArgs, null, null, null);
			// A missing id gives null; a null id is sent as the text "null" and matches no row.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			return this.getRequestCache(cursor);

		} catch (Exception e) {
			Logger.error("RequestCacheDao#findById, error=" + e.getMessage());
			return null;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * URLでキャッシュを取得
	 */
	public RequestCache findByUrl(String url) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();

			if (db == null) {
				Logger.error("Database not exist.");
				return null;
			}

			String selection = "url = ?";
			String[] selectionArgs = new String[]{url};
			cursor = db.query("request_caches", null, selection, selectionArgs, null, null, null);
			// When several rows share a URL, the first row of an unordered result is returned.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			return this.getRequestCache(cursor);

		} catch (Exception e) {
			Logger.error("RequestCacheDao#findByUrl, error=" + e.getMessage());
			return null;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * urlの頭の文字列で絞込みと、そのurlの昇順で並べる
	 */
	public List<RequestCache> findByUrlPrefix(String urlPrefix) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// Created before the query, so the method returns an empty list, not null, when nothing
		// matches or the database is missing.
		List<RequestCache> requestCacheList = new ArrayList<RequestCache>();
		// There is no catch here: an exception from the query reaches the caller after finally has
		// closed the cursor and database.
		try {
			db = _helper.getReadableDatabase();

			if (db == null) {
				Logger.error("Database not exist.");
				return requestCacheList;
			}

			String sql = "select * from request_caches WHERE url LIKE ? ORDER BY url ASC";

			// The % suffix makes this a prefix match; % or _ in urlPrefix also act as wildcards.
			// Rows sort as text, e.g. ".../a", ".../a/1", ".../b".
			String[] selectionArgs = new String[]{urlPrefix + "%"};

			cursor = db.rawQuery(sql, selectionArgs);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				requestCacheList.add(this.getRequestCache(cursor));
				cursor.moveToNext();
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return requestCacheList;
	}

	private RequestCache getRequestCache(Cursor cursor) {
		RequestCache requestCache = new RequestCache();
		// Columns are looked up by name, so their order in the table does not matter.
		requestCache.setId(cursor.getLong(cursor.getColumnIndex("id")));
		requestCache.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		requestCache.setValue(cursor.getString(cursor.getColumnIndex("value")));

		return requestCache;
	}

}
