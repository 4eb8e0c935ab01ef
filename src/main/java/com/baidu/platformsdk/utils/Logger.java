/*
 * Thin wrapper over android.util.Log; the Class overload tags messages with the class's simple
 * name, e.g. "StatHelper" for StatHelper.class.
 */
package com.baidu.platformsdk.utils;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(Class<?> cls, String msg) {
        debug(cls.getSimpleName(), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
