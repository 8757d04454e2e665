/*
 * Reads section records from the ZSECTIONS table through DatabaseOpenHelper, a different helper
 * class from the one the property and cache DAOs use. Sections are fetched by code, by Japanese or
 * English name, or all at once in ZSECTION_SORT order, and every row is mapped to a Section by
 * getSection. Errors are logged and give null, or the rows gathered so far. Each call closes its
 * cursor and database in finally.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.util.Logger;

/**
 * セクションデータを取得する
 *
 */
public final class SectionDao {
	private DatabaseOpenHelper _helper = null;

	/**
	 * コンストラクタ
	 */
	public SectionDao(Context context) {
		_helper = new DatabaseOpenHelper(context);
	}

	/**
	 * セクションコードでセクション情報を取得する
	 */
	public Section findByCode(String sectionCode) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			String selection = "ZSECTION_CODE = ?";
			String[] selectionArgs = new String[]{sectionCode};
			cursor = db.query("ZSECTIONS", null, selection, selectionArgs, null, null, null);
			// An unknown code gives null; with duplicate codes the first row of the result is
			// used.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();

			return this.getSection(cursor);

		} catch (Exception e) {
			// After logging, control falls through to the final return null.
			Logger.error("SectionDao#findByCode, error=" + e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * 全セクション情報を取得
	 */
	public ArrayList<Section> list() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// Created before the query, so a failure returns an empty list, or the sections added
		// before the failure, never null.
		ArrayList<Section> list = new ArrayList<Section>();
		try {
			db = _helper.getReadableDatabase();
			String sql = "select * from ZSECTIONS order by ZSECTION_SORT asc";
			cursor = db.rawQuery(sql, null);
			// For an empty table moveToFirst lands after the last row, and the loop is skipped.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Section section = this.getSection(cursor);
				list.add(section);
				cursor.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SectionDao#list, error=" + e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 検索カラムからセクションを取得。
	 * TODO 各カラムの名称を直接参照しているため、データが変わった場合には変更が必要。
	 */
	private Section getSection(Cursor cursor) {
		Section section = new Section();
		section.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		section.setSort(cursor.getInt(cursor.getColumnIndex("ZSECTION_SORT")));
		section.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
		section.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
		section.setCode(cursor.getString(cursor.getColumnIndex("ZSECTION_CODE")));
		section.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
		return section;
	}

	/**
	 * セクションを取得する。
	 * 日本語、英語のセクション名が対象。
	 */
	public Section findByName(String name) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// The same name is bound to both placeholders, so a match in either language column
			// counts. If several rows match, the first row of the unordered result is used.
			String selection = "ZNAME_JA = ? or ZNAME_EN = ? ";
			String[] selectionArgs = new String[]{name, name};
			cursor = db.query("ZSECTIONS", null, selection, selectionArgs, null, null, null);
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();

			return this.getSection(cursor);

		} catch (Exception e) {
			Logger.error("SectionDao#findByName, error=" + e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

}
