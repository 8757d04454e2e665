/*
 * Supplies connections to procguide.db, a prebuilt database shipped as split files in the assets
 * folder dbfiles. setDatabase must run before any DAO call: on first launch it joins the parts
 * into the database file. The overridden getters then open that file directly with
 * SQLiteDatabase.openDatabase instead of the helper's cached connection, so each call returns a
 * new connection that the caller must close. Because the file comes prebuilt, onCreate and
 * onUpgrade do nothing.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

public final class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "procguide.db";
    private static final int DB_VERSION = 1;
    private Context _context;
    private static final String PARENT_PATH_TO_DIVIDED_FILE = "dbfiles";

    private DatabaseOpenHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
        _context = context;
    }

    public DatabaseOpenHelper(Context context) {
        this(new ContextWrapWrapper(context), DB_NAME);
    }

    /**
     * Does nothing once the file exists, so repeated calls copy only once. The super call lets
     * SQLiteOpenHelper create an empty database file and its folder first; the copy then
     * overwrites that file, and close releases the helper's connection to it.
     */
    public void setDatabase() throws IOException {
        if (!checkDatabaseExists()) {
            super.getReadableDatabase();
            combineDevidedFiles(_context.getFilesDir());
            super.close();
        }
    }

    /**
     * Checks only that the file exists, not that it is complete; a failed copy deletes the file so
     * this returns false again.
     */
    public boolean checkDatabaseExists() {
        File dbFile = _context.getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Concatenates the split database files from the assets, in name order, into the database file.
    private void combineDevidedFiles(File destDir) {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        destDir = new File(destDir.getAbsolutePath());
        destDir.mkdirs();
        File destFile = _context.getDatabasePath(DB_NAME);

        Logger.debug("START COPY");
        try {
            AssetManager assetManager = _context.getAssets();
            output = new BufferedOutputStream(new FileOutputStream(destFile), 8192);

            String[] filelist = assetManager.list(PARENT_PATH_TO_DIVIDED_FILE);
            // Name order sets the join order, ignoring case, so part names must sort in sequence;
            // part01, part02, part10 join correctly, but part1, part10, part2 would be joined out
            // of order.
            Arrays.sort(filelist, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            for (String filename : filelist) {
                String copyFileName = PARENT_PATH_TO_DIVIDED_FILE + "/" + filename;
                input = new BufferedInputStream(assetManager.open(copyFileName,
                        AssetManager.ACCESS_STREAMING), 8192);
                byte data[] = new byte[8192];
                int count;

                // Copies up to 8192 bytes per read; the last read may be shorter, so only count
                // bytes are written.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                StreamUtils.close(input);
            }
        } catch (Exception e) {
            // Removes the partial file so the next setDatabase call starts the copy over.
            destFile.delete();

            CrashReport.notify(e);
            Logger.error("ERROR! => combining deviced files: " + e);
        } finally {
            StreamUtils.close(input);
            StreamUtils.close(output);
        }
    }

    /**
     * Opens read-write without the create flag, so a missing file raises SQLiteException, which is
     * reported and turned into a null return that callers must handle.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase sqdb = null;

        try {
            File fileObj = _context.getDatabasePath(DB_NAME);
            sqdb = SQLiteDatabase.openDatabase(fileObj.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            CrashReport.notify(e);
            Logger.error("" + e);
        }

        return sqdb;
    }

    /**
     * Works like getWritableDatabase but opens read-only, so any write through this connection
     * fails.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase sqdb = null;

        try {
            File fileObj = _context.getDatabasePath(DB_NAME);
            sqdb = SQLiteDatabase.openDatabase(fileObj.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            CrashReport.notify(e);
            Logger.error("" + e);
        }
        return sqdb;
    }

}
