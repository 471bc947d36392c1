/*
 * Opens the named preferences file in private mode, so only this app reads or writes it.
 */
package app.telemetry;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracker's private preference files.
 */
public final class PrefsHelper {

    private PrefsHelper() {
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
