/*
 * Prefixes each logcat line with its level: logI("ready", "Main", 2) logs "[2] ready" under tag
 * Main. The message comes before the tag.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

/**
 * Debug-console lines: level is the console's verbosity level the line belongs to.
 */
public class ConsoleLogUtil {

    public static void logI(String msg, String tag, int level) {
        Log.i(tag, "[" + level + "] " + msg);
    }

    public static void logE(String msg, String tag, int level) {
        Log.e(tag, "[" + level + "] " + msg);
    }
}
