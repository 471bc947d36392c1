package installsdk;

import android.util.Log;

/**
 * The install SDK's debug log.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void debug(String msg) {
        Log.d("OpenInstall", msg);
    }
}
