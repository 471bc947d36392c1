package com.raltelin.shahe.tool.baseokhttp.util;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The form parameters (or headers) of one request, sorted by key: the sign of BoxParameter is
 * computed over that order.
 */
public class Parameter extends TreeMap<String, Object> {

    /** Stores the value as text. */
    public Parameter add(String key, Object value) {
        put(key, value + "");
        return this;
    }

    /** k1=v1&amp;k2=v2, in key order, not encoded. */
    public String toParameterString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return result.toString();
    }

    public JSONObject toParameterJson() {
        return new JSONObject(this);
    }
}
