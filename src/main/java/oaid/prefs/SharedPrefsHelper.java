/*
 * Opens one app-wide preferences file on first use and writes strings to it; putString runs init
 * itself, so callers need no earlier init, and a write with a null context before any init is
 * dropped without error.
 */
package oaid.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The OAID's preference file "ks_oaid"; preferences stays null until init has a context.
 */
public final class SharedPrefsHelper {
    public static SharedPreferences preferences;

    private SharedPrefsHelper() {
    }

    public static void init(Context context) {
        if (preferences == null && context != null) {
            // The application context is used, so the static field never holds the caller's
            // context.
            preferences = context.getApplicationContext().getSharedPreferences("ks_oaid", Context.MODE_PRIVATE);
        }
    }

    public static void putString(Context context, String key, String value) {
        init(context);
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
