/*
 * Stores the ad image and ad URL under fixed keys in the file "bdp_sdk_settings".
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Settings the server hands the SDK, kept in the app's private preferences.
 */
public class SdkSettings {

    private static final String PREFS = "bdp_sdk_settings";

    public static void setAdImg(Context context, String adImg) {
        put(context, "ad_img", adImg);
    }

    public static void setAdUrl(Context context, String adUrl) {
        put(context, "ad_url", adUrl);
    }

    private static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so the setters return
        // without blocking; a null value removes the key.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
