/*
 * Reads and writes rows of the ZSUBJECTLOCATIONS table, each a subject code with two corner points
 * (ZLX, ZLY) and (ZRX, ZRY), and maps them to SubjectLocation objects through getSubjectLocation.
 * Every public method opens its own connection from DatabaseOpenHelper and closes it in finally,
 * so no connection is held between calls; save even opens a second one through findById while its
 * own is still open. Errors are caught and logged rather than thrown, so lookups give null or
 * false and delete gives false, and callers cannot tell an error from not found.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.util.Logger;

public class SubjectLocationDao {

    /**
     * The helper opens the database file anew on each get call, so this field holds no open
     * connection.
     */
    private DatabaseOpenHelper _dbHelper = null;

    public SubjectLocationDao(Context context) {
        _dbHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Inserts when the id is null, otherwise updates the row with that Z_PK, then reads the row
     * back so the result holds the stored values. insert returns -1 on failure, and findById(-1)
     * then gives null; an update that matches no row also ends in null. A null database from the
     * helper throws on first use, which is logged, and null is returned.
     */
    public final SubjectLocation save(SubjectLocation subjectLocation) {
        SubjectLocation oSubjectLocation = null;
        SQLiteDatabase db = null;

        try {
            db = _dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("ZSUBJECT_CODE", subjectLocation.getSubjectCode());
            values.put("ZLX", subjectLocation.getLx());
            values.put("ZLY", subjectLocation.getLy());
            values.put("ZRX", subjectLocation.getRx());
            values.put("ZRY", subjectLocation.getRy());

            Long id = subjectLocation.getId();
            if (id == null) {
                final String table = ("ZSUBJECTLOCATIONS");
                id = db.insert(table, null, values);
            } else {
                db.update(("ZSUBJECTLOCATIONS"), values, "Z_PK=?", new String[] {
                        String.valueOf(id)
                });
            }
            // Reads through a separate connection and returns a new instance, not the argument.
            oSubjectLocation = findById(id);

        } catch (Exception e) {
            Logger.error("SubjectLocation#save, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return oSubjectLocation;
    }

    /**
     * Returns true even when no row matched, because the count from db.delete is not checked; only
     * an exception gives false. A null id becomes the string "null", which matches no integer key.
     */
    public final boolean delete(SubjectLocation subjectLocation) {
        boolean result = true;
        SQLiteDatabase db = null;

        try {
            db = _dbHelper.getWritableDatabase();

            db.delete(("ZSUBJECTLOCATIONS"), "Z_PK = ?", new String[] {
                String.valueOf(subjectLocation.getId())
            });

        } catch (Exception e) {
            Logger.error("SubjectLocationDao#delete, error=" + e.getMessage());
            result = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Returns the row whose Z_PK equals id, or null when none matches or the query fails; the
     * early return still runs finally, so the cursor and database close on that path too.
     */
    public final SubjectLocation findById(Long id) {
        SubjectLocation subjectLocation = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getReadableDatabase();

            cursor = db.query(("ZSUBJECTLOCATIONS"), null, "Z_PK = ?", new String[] {
                    String.valueOf(id)
            }, null, null, null);

            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            subjectLocation = getSubjectLocation(cursor);

        } catch (Exception e) {
            Logger.error("SubjectLocationDao#findById, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return subjectLocation;
    }

    /**
     * When several rows share the code, only the first one the query yields is returned; with no
     * ORDER BY, that order is whatever SQLite produces.
     */
    public final SubjectLocation findBySubjectCode(String subjectCode) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getReadableDatabase();

            cursor = db.query(("ZSUBJECTLOCATIONS"), null, "ZSUBJECT_CODE = ?", new String[] {
                subjectCode
            }, null, null, null);

            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();

            return getSubjectLocation(cursor);

        } catch (Exception e) {
            Logger.error("SubjectLocation#findBySubjectCode, error=" + e.getMessage());
        } finally {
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
     * Maps the cursor's current row, so the caller must position it first. Columns are found by
     * name, so the query must select all of them, as the null projection in each query does.
     */
    private SubjectLocation getSubjectLocation(Cursor cursor) {
        SubjectLocation subjectLocation = new SubjectLocation();
        subjectLocation.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        subjectLocation
                .setSubjectCode(cursor.getString(cursor.getColumnIndex("ZSUBJECT_CODE")));
        subjectLocation.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
        subjectLocation.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
        subjectLocation.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
        subjectLocation.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));

        return subjectLocation;
    }

    /**
     * Fetches the location of every given subject in one query, binding the codes as arguments
     * rather than placing them in the SQL text. Returns null, not an empty list, when nothing
     * matches or on error. Duplicate codes in the input don't duplicate rows, since IN only tests
     * membership.
     */
    public final ArrayList<SubjectLocation> findBySubjects(ArrayList<Subject> subjects) {
        ArrayList<SubjectLocation> subjectLocations;
        Cursor cursor = null;
        SQLiteDatabase db = null;

        // One bound placeholder per subject code
        String subjectCodes = "";
        String[] codeArgs = new String[subjects.size()];
        int argIndex = 0;
        for (Subject subject : subjects) {
            // Three subjects build ",?,?,?"; the leading comma is cut below, leaving "?,?,?".
            subjectCodes += ",?";
            codeArgs[argIndex++] = String.valueOf(subject.getCode());
        }
        // With no subjects the string stays empty and nothing is cut.
        if (!TextUtils.isEmpty(subjectCodes)) {
            subjectCodes = subjectCodes.substring(1);
        }

        try {
            db = _dbHelper.getReadableDatabase();
            String where = "ZSUBJECT_CODE in (" + subjectCodes + ")";
            cursor = db.query(("ZSUBJECTLOCATIONS"), null, where, codeArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            }

            // The subject count is only a starting capacity; the list grows if one code matches
            // several rows.
            subjectLocations = new ArrayList<SubjectLocation>(subjects.size());
            // Starting before the first row, moveToNext visits each row once.
            while (cursor.moveToNext()) {
                subjectLocations.add(getSubjectLocation(cursor));
            }

        } catch (Exception e) {
            Logger.error("SubjectLocation#findBySubjects, error=" + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return subjectLocations;
    }

    /**
     * The limit of 1 stops at the first match, so the count is only 0 or 1 and just shows whether
     * any row has this code; errors give false.
     */
    public final boolean existsBySubjectCode(String subjectCode) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean result = false;

        try {
            db = _dbHelper.getReadableDatabase();

            final String sql = "select * from ZSUBJECTLOCATIONS where ZSUBJECT_CODE=?"
                    + " limit 1";
            cursor = db.rawQuery(sql, new String[] {
                String.valueOf(subjectCode)
            });
            int cnt = cursor.getCount();

            if (cnt > 0) {
                result = true;
            }

        } catch (Exception e) {
            Logger.error("SubjectLocationDao#listBySessionCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

}
