/*
 * Null-tolerant readers over org.json objects; getString and getNumber return null where
 * org.json's own getters would throw, and the array and object readers go through optJSONArray and
 * optJSONObject, which give null for an absent or differently typed value.
 */
package com.baidu.platformsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Field reads that give null for an absent or null field instead of throwing.
 */
public class JsonFields {

    /**
     * A number or other value comes back as its text.
     */
    public static String getString(JSONObject json, String key) {
        // isNull is true for an absent key and for JSON null, so both give null rather than
        // optString's empty string.
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * A numeric string is read as a number; any other value gives null.
     */
    public static Number getNumber(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // Trimmed first, so " 42 " gives 42.0; a string always yields a Double, even when
                // it holds an integer.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }
}
