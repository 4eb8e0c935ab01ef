/*
 * Wraps one SharedPreferences file named "sp_util", opened through the application context so no
 * activity is held. getInstance builds a new wrapper on each call, but all wrappers share the same
 * underlying file.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent key/value store. Absent strings read as "", absent booleans as false.
 */
public class SPUtil {

    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
