package com.raltelin.shahe.tool.baseokhttp.util;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A JSON object as a map; nested objects are JsonMaps. Text that is no JSON object (or null) gives
 * an empty map.
 */
public class JsonMap extends LinkedHashMap<String, Object> {

    public JsonMap() {
    }

    public JsonMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                put(key, value instanceof JSONObject ? new JsonMap(value.toString()) : value);
            }
        } catch (Exception e) {
            clear();
        }
    }

    public static JsonMap parse(String json) {
        return new JsonMap(json);
    }

    public JsonMap set(String key, Object value) {
        put(key, value);
        return this;
    }

    /** 0 when absent or not a number. */
    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "" when absent or null. */
    public String getString(String key) {
        Object value = get(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /** An empty map when absent or not an object. */
    public JsonMap getJsonMap(String key) {
        Object value = get(key);
        return value instanceof JsonMap ? (JsonMap) value : new JsonMap();
    }

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
