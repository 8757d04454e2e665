/*
 * Reports a throwable by writing its full stack trace, prefixed with "CrashReport: ", to the error
 * log through Logger.
 */
package jp.qualevel.procguide.util;

import android.util.Log;

/**
 * 例外の報告. No crash service is bound, so the exception and its stack trace go to the log.
 */
public final class CrashReport {

    private CrashReport() {
    }

    public static void notify(Throwable e) {
        Logger.error("CrashReport: " + Log.getStackTraceString(e));
    }
}
