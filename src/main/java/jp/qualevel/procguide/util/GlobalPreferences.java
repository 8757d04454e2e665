/*
 * Wraps one private SharedPreferences file, global_preferences, as string attributes read and
 * written by key. getInstance builds a light wrapper on every call. Writes go through apply, so
 * they reach memory at once and the disk later.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリ全体の設定値. Strings kept in SharedPreferences under these keys: user_token,
 * subject_bookmark_last_sync, subject_schedule_last_sync, exhibitor_bookmark_last_sync,
 * data_update_flg, data_update_popup_flg, regist_calendar and alarm_time.
 */
public final class GlobalPreferences {

    private static final String PREFERENCES_NAME = "global_preferences";

    private final SharedPreferences _preferences;

    private GlobalPreferences(Context context) {
        // The application context avoids holding on to an Activity, and every caller opens the
        // same file.
        _preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call wraps the application's preferences anew; Android caches the preferences
     * themselves, so every instance sees the same values.
     */
    public static GlobalPreferences getInstance(Context context) {
        return new GlobalPreferences(context);
    }

    public String getAttribute(String key) {
        return getAttribute(key, null);
    }

    public String getAttribute(String key, String defaultValue) {
        // Returns defaultValue when the key is absent. All values stored here are strings.
        return _preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so getAttribute returns its default again.
     */
    public void setAttribute(String key, String value) {
        // apply writes to disk in the background, but the next getAttribute already sees the new
        // value.
        _preferences.edit().putString(key, value).apply();
    }
}
