package app.telemetry;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URI;

/**
 * The app's paths and settings, and small helpers the SDK parts and fragments share.
 */
public final class FileConfig {
    /** App storage root, with a trailing separator: publicRes/, publicJsRes/, screenshots. */
    public static String rootDir;
    /** Same folder as rootDir: codeforapp.js is written under one name and read under the other. */
    public static String resDir;
    /** Game caches: "<gameId>.zip" and the unzipped "<gameId>/<gameId>/". */
    public static String baseDir;
    public static String rootPath;
    public static String cacheRoot;
    /** Downloads (the APK of an update). */
    public static String storagePath;
    private static String dataDir;

    private FileConfig() {
    }

    /** Sets the paths for this app; the Application calls it first. */
    public static void init(Context context) {
        File external = context.getExternalFilesDir(null);
        rootDir = (external != null ? external : context.getFilesDir()).getAbsolutePath() + File.separator;
        resDir = rootDir;
        storagePath = rootDir;
        baseDir = rootDir + "gameCache" + File.separator;
        rootPath = baseDir;
        cacheRoot = baseDir;
        dataDir = context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String cacheDir() {
        return cacheRoot;
    }

    public static String getDataDir() {
        return dataDir;
    }

    public static String getMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        return type != null ? type : "*/*";
    }

    /**
     * A fixed host of the app is a setting: the system property "box.host.&lt;host&gt;" (e.g.
     * http://127.0.0.1:8080/data) replaces the url's scheme and host; without it the url stays.
     */
    public static String formatUrl(String url) {
        try {
            URI uri = URI.create(url);
            String base = uri.getHost() == null ? null : System.getProperty("box.host." + uri.getHost());
            if (base == null) {
                return url;
            }
            String rest = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
            if (uri.getPort() != -1) {
                rest = rest.substring((":" + uri.getPort()).length());
            }
            return base + rest;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A remote service interface must be an interface that extends none. */
    public static void validateServiceInterface(Class<?> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    // ---- Telemetry: the analytics SDKs' log switches and helpers ----

    /** Log tag of the Kuaishou analytics logs; logEnabled switches them on. */
    public static String logTag = "KS_LOG";
    public static boolean logEnabled;
    /** Error logs also carry the stack of their caller. */
    public static boolean printStackEnabled;
    /** Screen size "width*height", read once. */
    public static String resolution;
    /** -1 until read. */
    public static int densityDpi = -1;

    public static void logError(String msg) {
        if (logEnabled) {
            Log.e(logTag, msg, printStackEnabled ? new Throwable() : null);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (logEnabled) {
            Log.i(logTag, tag + ": " + msg);
        }
    }

    /** Records a named event on the AppLog tracker. */
    public static void logEvent(String event) {
        telemetry.core.TrackerEntry.sdk.onEventV3(event, null);
    }

    /** Records a purchase on the AppLog tracker: what, how it was paid, and whether it went through. */
    public static void reportPay(String contentType, String contentName, String contentId, String paymentChannel,
            boolean success, int amount) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("payment_channel", paymentChannel);
            params.put("is_success", success ? "yes" : "no");
            params.put("currency_amount", amount);
        } catch (org.json.JSONException e) {
            Log.e("AppLog", "JSON handle failed", e);
        }
        telemetry.core.TrackerEntry.sdk.onEventV3("purchase", params);
    }

    public static boolean textEquals(String a, String b) {
        return android.text.TextUtils.equals(a, b);
    }

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    /** Copies every key of src into dst. */
    public static void copyJson(org.json.JSONObject dst, org.json.JSONObject src) {
        java.util.Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                dst.put(key, src.opt(key));
            } catch (org.json.JSONException e) {
                Log.e("AppLog", "JSON handle failed", e);
            }
        }
    }

    /** The key as a file-name part; "" for null. */
    public static String fileKey(String key) {
        return key == null ? "" : key;
    }

    /** A uuid counts when it has something other than zeros and dashes. */
    public static boolean isValidUuid(String uuid) {
        return !android.text.TextUtils.isEmpty(uuid) && !uuid.replace("0", "").replace("-", "").isEmpty();
    }

    /** "wifi" or "mobile" for the active connection, "" without one or without access to it. */
    public static String getNetworkAccess(Context context, boolean refresh) {
        try {
            android.net.ConnectivityManager manager =
                    (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- Data Matrix encoder helpers (app.codec.datamatrix, app.common.LogFormatter) ----

    /** Fails on a character that the encodation cannot hold. */
    public static void reportIllegalCharacter(char c) {
        String hex = Integer.toHexString(c);
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + "0000".substring(hex.length()) + hex + ')');
    }

    /**
     * The encodation that the look-ahead test of ISO/IEC 16022 picks for msg from pos on, while in
     * currentMode: 0 ASCII, 1 C40, 2 TEXT, 3 X12, 4 EDIFACT, 5 BASE256. X12 stays only while the
     * next characters are X12 ones.
     */
    public static int lookAheadMode(String msg, int pos, int currentMode) {
        int mode = lookAhead(msg, pos, currentMode);
        if (currentMode == 3 && mode == 3) {
            for (int i = pos; i < Math.min(pos + 3, msg.length()); i++) {
                if (!isNativeX12(msg.charAt(i))) {
                    return 0;
                }
            }
        }
        return mode;
    }

    private static int lookAhead(String msg, int pos, int currentMode) {
        if (pos >= msg.length()) {
            return currentMode;
        }
        float[] counts = currentMode == 0 ? new float[] {0, 1, 1, 1, 1, 1.25f} : new float[] {1, 2, 2, 2, 2, 2.25f};
        counts[currentMode] = 0;
        int[] n = new int[6];
        int processed = 0;
        while (true) {
            if (pos + processed == msg.length()) {
                int min = ceilAll(counts, n);
                int minCount = 0;
                for (int count : n) {
                    minCount += count == min ? 1 : 0;
                }
                if (n[0] == min) {
                    return 0;
                }
                if (minCount == 1) {
                    for (int mode : new int[] {5, 4, 2, 3}) {
                        if (n[mode] == min) {
                            return mode;
                        }
                    }
                }
                return 1;
            }
            char c = msg.charAt(pos + processed++);
            boolean digit = c >= '0' && c <= '9';
            boolean upper = c >= 'A' && c <= 'Z';
            boolean extended = c >= 128 && c <= 255;
            counts[0] = digit ? counts[0] + 0.5f : (float) Math.ceil(counts[0]) + (extended ? 2 : 1);
            counts[1] += c == ' ' || digit || upper ? 2.0f / 3.0f : extended ? 8.0f / 3.0f : 4.0f / 3.0f;
            counts[2] += c == ' ' || digit || c >= 'a' && c <= 'z' ? 2.0f / 3.0f : extended ? 8.0f / 3.0f : 4.0f / 3.0f;
            counts[3] += isNativeX12(c) ? 2.0f / 3.0f : extended ? 13.0f / 3.0f : 10.0f / 3.0f;
            counts[4] += c >= ' ' && c <= '^' ? 3.0f / 4.0f : extended ? 17.0f / 4.0f : 13.0f / 4.0f;
            counts[5]++;
            if (processed >= 4) {
                ceilAll(counts, n);
                if (n[0] < min(n, 1, 2, 3, 4, 5)) {
                    return 0;
                }
                if (n[5] < n[0] || n[5] + 1 < min(n, 1, 2, 3, 4)) {
                    return 5;
                }
                if (n[4] + 1 < min(n, 0, 1, 2, 3, 5)) {
                    return 4;
                }
                if (n[2] + 1 < min(n, 0, 1, 3, 4, 5)) {
                    return 2;
                }
                if (n[3] + 1 < min(n, 0, 1, 2, 4, 5)) {
                    return 3;
                }
                if (n[1] + 1 < min(n, 0, 2, 4, 5)) {
                    if (n[1] < n[3]) {
                        return 1;
                    }
                    if (n[1] == n[3]) {
                        // X12 if an X12 terminator or separator comes before a non-X12 character
                        for (int p = pos + processed + 1; p < msg.length() && isNativeX12(msg.charAt(p)); p++) {
                            char t = msg.charAt(p);
                            if (t == '\r' || t == '*' || t == '>') {
                                return 3;
                            }
                        }
                        return 1;
                    }
                }
            }
        }
    }

    /** Rounds each count up into n; returns the smallest. */
    private static int ceilAll(float[] counts, int[] n) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < counts.length; i++) {
            n[i] = (int) Math.ceil(counts[i]);
            min = Math.min(min, n[i]);
        }
        return min;
    }

    private static int min(int[] n, int... modes) {
        int min = Integer.MAX_VALUE;
        for (int mode : modes) {
            min = Math.min(min, n[mode]);
        }
        return min;
    }

    private static boolean isNativeX12(char c) {
        return c == '\r' || c == '*' || c == '>' || c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }
}
