/*
 * Returns the device OAID by trying three sources in order: the static oaid field, then the
 * "ks_oaid" shared-preferences entry, then a background OaidLoader thread that fills the field
 * later. The static fields oaid, failed and loading are shared with OaidLoader, which writes them
 * from its own thread. getSystemProperty reads Android system properties through reflection for
 * OaidLoader's fallback branch.
 */
package oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.telemetry.FileConfig;

import oaid.prefs.SharedPrefsHelper;
import oaid.vendor.HmsOaidHelper;
import oaid.vendor.MsaOaidHelper;

/**
 * OAID获取：先读内存缓存与本地缓存，均无时在子线程按厂商加载
 */
public final class OaidHelper {

    /**
     * Shared result slot that OaidLoader writes from its worker thread, so a call made before the
     * load finishes returns the empty string.
     */
    public static String oaid = "";

    /**
     * Set by OaidLoader after a load ends empty; from then on getOaid starts no new loader thread
     * in this process.
     */
    public static boolean failed;
    /**
     * volatile so the worker's final reset to false is seen by calling threads; while it is true,
     * no second loader is started.
     */
    public static volatile boolean loading;

    /**
     * @param context android.content.Context
     * @return 渠道oaid
     */
    public static String getOaid(Context context) {
        if (!FileConfig.isEmpty(oaid)) {
            return oaid;
        }
        SharedPrefsHelper.init(context);
        SharedPreferences preferences = SharedPrefsHelper.preferences;
        String cached = "";
        if (preferences != null) {
            cached = preferences.getString("ks_oaid", "");
        }
        // Copied even when empty, so an absent preference leaves the memory slot as "".
        oaid = cached;
        if (!FileConfig.isEmpty(cached)) {
            return oaid;
        }
        // neither memory cache nor local cache has a value
        if (FileConfig.isEmpty(oaid) && context != null) {
            if (TextUtils.isEmpty(oaid) && !failed && !loading) {// get oaid in async thread
                loading = true;
                new Thread(new OaidLoader(context)).start();
            }
            // Runs on every call that reaches here, whether or not a loader thread was just
            // started.
            if (MsaOaidHelper.isSupported()) {/*获取联合SDK OAID扩大作用范围*/
                MsaOaidHelper.requestOaid(context);
            } else if (HmsOaidHelper.isSupported()) {
                HmsOaidHelper.requestOaid(context);
            }
        }
        return oaid;
    }

    /**
     * @param key 系统属性键名
     * @return 指定系统属性值 取不到时key默认值为unknown
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) {
        String ret;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // Yields "unknown" when the property is unset; any reflection failure gives null
            // instead.
            ret = (String) get.invoke(systemProperties, key, "unknown");
        } catch (Exception ignore) {
            ret = null;
        }
        return ret;
    }
}
