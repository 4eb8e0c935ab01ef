/*
 * Stores each config JSON object as a string under its own key in one private preferences file;
 * loadJson parses it back, and subclasses run their work through execute.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server configuration kept as JSON in the app's private preferences, one entry a key.
 */
public abstract class ConfigCacheBase {

    private static final String NAME = "bdp_config_cache";

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean saveJson(Context context, JSONObject json, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(key, json.toString()).commit();
    }

    public static JSONObject loadJson(Context context, String key) {
        String text = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        try {
            // A missing key and an unparsable string both give null, so callers cannot tell the
            // two apart.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Callers already run on a RequestTask's worker, so the work runs in place.
     */
    protected void execute(Runnable task) {
        task.run();
    }
}
