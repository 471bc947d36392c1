package telemetry;

import android.accounts.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header every event of the tracker carries: app id, channel, the user and custom headers.
 */
public final class DeviceHeader {
    private final JSONObject header = new JSONObject();
    public Account account;

    public String getSsid() {
        return header.optString("ssid", null);
    }

    public String getUserUniqueId() {
        return header.optString("user_unique_id", null);
    }

    public void setUserUniqueId(String userUniqueId, String ssid) {
        put("user_unique_id", userUniqueId);
        put("ssid", ssid);
    }

    public void setUserExtra(String extra) {
        put("user_extra", extra);
    }

    public JSONObject getCustomHeaders() {
        return header.optJSONObject("custom");
    }

    public void setCustomHeaders(JSONObject custom) {
        put("custom", custom);
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /** The header value under key when it is of the given type, else the default. */
    public Object get(String defaultValue, Class type, String key) {
        Object value = header.opt(key);
        return type.isInstance(value) ? value : defaultValue;
    }

    /** A null value removes the key. */
    public void put(String key, Object value) {
        try {
            header.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
