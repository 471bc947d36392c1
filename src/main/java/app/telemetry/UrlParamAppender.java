/*
 * Adds common device and app query parameters to a request URL. appendParams gathers values into a
 * map from the platform, from display values cached in FileConfig, and through getValue. getValue
 * reads a supplied JSON object or, when none is given, asks the SDK's device manager. Keys the URL
 * already carries are left alone. The mode argument decides how much is added: zero adds nothing,
 * and one adds further identifiers.
 */
package app.telemetry;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.common.Defaults;

public final class UrlParamAppender {

    /**
     * Each entry maps a source key, read through getValue, to the query name it is sent under; for
     * example install_id is sent as iid and app_version as version_name. Integer entries are cast
     * as Integer and then sent through toString.
     */
    public static final ParamSpec[] deviceParams = new ParamSpec[]{
            new ParamSpec("aid", "aid", String.class),
            new ParamSpec("google_aid", "google_aid", String.class),
            new ParamSpec("carrier", "carrier", String.class),
            new ParamSpec("mcc_mnc", "mcc_mnc", String.class),
            new ParamSpec("sim_region", "sim_region", String.class),
            new ParamSpec("device_id", "device_id", String.class),
            new ParamSpec("bd_did", "bd_did", String.class),
            new ParamSpec("install_id", "iid", String.class),
            new ParamSpec("clientudid", "clientudid", String.class),
            new ParamSpec("app_name", "app_name", String.class),
            new ParamSpec("app_version", "version_name", String.class),
            new ParamSpec("version_code", "version_code", Integer.class),
            new ParamSpec("manifest_version_code", "manifest_version_code", Integer.class),
            new ParamSpec("update_version_code", "update_version_code", Integer.class),
            new ParamSpec("sdk_version_code", "sdk_version_code", Integer.class),
    };
    public final TelemetrySdk config;

    public UrlParamAppender(TelemetrySdk config) {
        this.config = config;
    }

    /**
     * Returns url unchanged when the SDK has no context or url is empty. Otherwise it returns the
     * parsed URL rebuilt with each collected non-empty parameter appended, so mode 0 just
     * re-serialises the URL.
     */
    public final String appendParams(JSONObject json, String url, int mode) {
        if (this.config.context == null || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri parsed = Uri.parse(url);
        Set<String> queryParameterNames = parsed.getQueryParameterNames();
        Uri.Builder builder = parsed.buildUpon();
        // Used as the default in getValue calls, so with JSON input an absent field comes back
        // null and is skipped rather than sent empty.
        String noDefault = null;
        HashMap<String, String> params = new HashMap<>();
        Context context = this.config.context;
        // The context is already known to be non-null here, so in practice only mode 0 skips
        // collection.
        if (!(context == null || mode == 0)) {
            params.put("_rticket", String.valueOf(System.currentTimeMillis()));
            params.put("device_platform", "android");
            params.put("ssmix", "a");
            // Resolution is computed once and cached in FileConfig. It stays unset if either
            // dimension is zero, so a later call tries again. For example, a 1080 by 2400 screen
            // gives 1080*2400.
            if (TextUtils.isEmpty(FileConfig.resolution)) {
                int height = 0;
                int width = (context.getResources().getDisplayMetrics() == null ? 0 : context.getResources().getDisplayMetrics().widthPixels);
                if (context.getResources().getDisplayMetrics() != null) {
                    height = context.getResources().getDisplayMetrics().heightPixels;
                }
                if (width > 0 && height > 0) {
                    FileConfig.resolution = width + "*" + height;
                }
            }
            String resolution = FileConfig.resolution;
            if (!TextUtils.isEmpty(resolution)) {
                params.put("resolution", resolution);
            }
            // A value of -1 marks the density as not yet read. Once read, the value is reused, and
            // a non-positive density is never sent.
            if (FileConfig.densityDpi == -1) {
                FileConfig.densityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
            }
            int dpi = FileConfig.densityDpi;
            if (dpi > 0) {
                params.put("dpi", String.valueOf(dpi));
            }
            params.put("device_type", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("language", context.getResources().getConfiguration().locale.getLanguage());
            params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
            String osVersion = Build.VERSION.RELEASE;
            // Release strings longer than 10 characters are cut to their first 10.
            if (osVersion != null && osVersion.length() > 10) {
                osVersion = osVersion.substring(0, 10);
            }
            params.put("os_version", osVersion);
            String access = FileConfig.getNetworkAccess(context, false);
            if (!TextUtils.isEmpty(access)) {
                params.put("ac", access);
            }
            // Values missing from the JSON or of the wrong type come back null and are left out.
            for (ParamSpec spec : deviceParams) {
                Object value = getValue(json, spec.key, noDefault, spec.valueType);
                if (value != null) {
                    params.put(spec.alias, value.toString());
                }
            }
            // tweaked_channel takes precedence over channel. The empty default means a missing
            // value stays empty, and then no channel is sent.
            String channel = (String) getValue(json, "tweaked_channel", "", String.class);
            if (TextUtils.isEmpty(channel)) {
                channel = (String) getValue(json, "channel", "", String.class);
            }
            if (!TextUtils.isEmpty(channel)) {
                params.put("channel", channel);
            }
            String cdid = (String) getValue(json, "cdid", noDefault, String.class);
            if (!TextUtils.isEmpty(cdid)) {
                params.put("cdid", cdid);
            }
            // A true in-memory flag skips the preferences read. Otherwise the persisted flag
            // decides, and it defaults to false if it was never written.
            boolean installStarted = true;
            if (!InstallState.installStarted) {
                installStarted = ((SharedPreferences) InstallState.prefsHolder.get(context)).getBoolean("_install_started_v2", false);
            }
            List<String> names = Defaults.NAMES;
            // mac_address and uuid are added only in mode 1, and only once install has started.
            // The uuid must also pass FileConfig.isValidUuid.
            if (mode == 1) {
                if (installStarted) {
                    String mac = (String) getValue(json, "mc", noDefault, String.class);
                    String udid = (String) getValue(json, "udid", noDefault, String.class);
                    if (!TextUtils.isEmpty(mac)) {
                        params.put("mac_address", mac);
                    }
                    if (FileConfig.isValidUuid(udid)) {
                        params.put("uuid", udid);
                    }
                }
                String aliyunUuid = (String) getValue(json, "aliyun_uuid", null, String.class);
                if (!TextUtils.isEmpty(aliyunUuid)) {
                    params.put("aliyun_uuid", aliyunUuid);
                }
            }
            // build_serial is sent for every non-zero mode, not only mode 1.
            String buildSerial = (String) getValue(json, "build_serial", null, String.class);
            if (!TextUtils.isEmpty(buildSerial)) {
                params.put("build_serial", buildSerial);
            }
            if (mode == 1) {
                String openUdid = (String) getValue(json, "openudid", null, String.class);
                if (!TextUtils.isEmpty(openUdid)) {
                    params.put("openudid", openUdid);
                }
            }
        }
        // Parameters already present in the URL's query keep their original value, and empty
        // values are dropped. Because the map is a HashMap, the order of the appended parameters
        // is not fixed.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String paramValue = entry.getValue();
            if (!queryParameterNames.contains(key) && !TextUtils.isEmpty(paramValue)) {
                builder.appendQueryParameter(key, paramValue);
            }
        }
        return builder.build().toString();
    }

    /**
     * With no JSON, values come from the device manager, or null is returned if the SDK is
     * disabled. With JSON, a present value of the wrong type makes cast throw. The failure is
     * logged and defaultValue is returned, as it is for an absent key or a null type.
     */
    public final Object getValue(JSONObject json, String key, String defaultValue, Class type) {
        if (json == null) {
            if (config.isDisabled()) {
                return null;
            }
            return config.deviceManager.get(defaultValue, type, key);
        }
        Object opt = json.opt(key);
        Object value = null;
        if (opt != null && type != null) {
            try {
                value = type.cast(opt);
            } catch (Throwable e) {
                this.config.logger.log(11, "Cast type failed.", e);
            }
        }
        return value != null ? value : defaultValue;
    }

    /**
     * Pairs a source key with its outgoing query name and the class its value is cast to.
     */
    public static final class ParamSpec {

        public final String alias;

        public final String key;

        public final Class valueType;

        /**
         * Arguments come key first, then alias, which is not the order the fields are declared in.
         */
        public ParamSpec(String key, String alias, Class valueType) {
            this.key = key;
            this.alias = alias;
            this.valueType = valueType;
        }
    }

}
