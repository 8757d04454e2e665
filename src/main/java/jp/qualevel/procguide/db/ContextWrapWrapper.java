/*
 * Sends every database path lookup made through this context to the app's files directory.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * Keeps procguide.db in the files directory, beside the downloaded update file, instead of the
 * databases directory: DatabaseOpenHelper (through SQLiteOpenHelper) and ConfitUpdateHelper find
 * the file by getDatabasePath, so the update can be put in place by renaming. Wrapping twice
 * gives the same paths.
 */
public class ContextWrapWrapper extends ContextWrapper {

    public ContextWrapWrapper(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // name is joined directly to getFilesDir(), so "procguide.db" maps to files/procguide.db.
        // Because the base is never consulted, wrapping twice gives the same paths.
        return new File(getFilesDir(), name);
    }
}
