package telemetry.log;

import android.util.Log;

import java.util.List;

/**
 * The tracker's logger: messages go to logcat under "AppLog". Levels are android.util.Log's;
 * values past ASSERT are logged as ASSERT.
 */
public class Logger {

    public void log(int level, String msg, Throwable t) {
        Log.println(Math.max(Log.VERBOSE, Math.min(level, Log.ASSERT)), "AppLog",
                t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }

    public void warn(String msg) {
        log(Log.WARN, msg, null);
    }

    public void error(String msg, Throwable t) {
        log(Log.ERROR, msg, t);
    }

    public void error(List<String> tags, String msg, Throwable t, Object... args) {
        log(Log.ERROR, tags + " " + (args.length == 0 ? msg : String.format(msg, args)), t);
    }
}
