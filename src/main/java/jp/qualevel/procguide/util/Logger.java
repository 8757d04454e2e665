/*
 * Sends debug, info and error messages to android.util.Log under the single tag procguide, so
 * filtering on that tag shows all of them.
 */
package jp.qualevel.procguide.util;

import android.util.Log;

/**
 * ログ出力. android.util.Log に共通のタグで書く.
 */
public final class Logger {

    private static final String TAG = "procguide";

    private Logger() {
    }

    /**
     * A null message, such as a missing exception message, is written as "null", since Log
     * rejects null.
     */
    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
