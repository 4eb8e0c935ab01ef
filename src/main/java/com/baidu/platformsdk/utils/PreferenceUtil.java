/*
 * Persists two SDK values in the private preferences file "bdp_preference": the basic config
 * version string and an announcement time as a long. Each call opens the file through the context;
 * the setters use commit, which writes to disk synchronously and so blocks the calling thread.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static final String NAME = "bdp_preference";
    private static final String KEY_BASIC_CONFIG_VERSION = "basic_config_version";
    private static final String KEY_ANNOUNCEMENT_TIME = "announcement_time";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getBasicConfigVersion(Context context) {
        // Null until a version has been stored.
        return get(context).getString(KEY_BASIC_CONFIG_VERSION, null);
    }

    public static void setBasicConfigVersion(Context context, String version) {
        get(context).edit().putString(KEY_BASIC_CONFIG_VERSION, version).commit();
    }

    public static long getAnnouncementTime(Context context) {
        // 0 is returned until a time has been stored.
        return get(context).getLong(KEY_ANNOUNCEMENT_TIME, 0L);
    }

    public static void setAnnouncementTime(Context context, long time) {
        get(context).edit().putLong(KEY_ANNOUNCEMENT_TIME, time).commit();
    }
}
