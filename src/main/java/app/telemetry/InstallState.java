package app.telemetry;

import android.content.Context;

import app.util.LazyHolder;

public final class InstallState {

    /**
     * When true, UrlParamAppender skips reading the stored "_install_started_v2" flag.
     */
    public static boolean installStarted;

    // Opens the install settings preferences once and caches them
    public static final LazyHolder prefsHolder = new LazyHolder(2) {

        @Override
        public final Object create(Object[] args) {
            return PrefsHelper.getPrefs((Context) args[0], "ug_install_settings_pref");
        }
    };

}
