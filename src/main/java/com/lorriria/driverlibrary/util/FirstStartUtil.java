/*
 * Decides first run once per process from a stored flag and caches the answer.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;

/**
 * Whether this run is the app's first: read once a run, so every report of the run agrees.
 */
public class FirstStartUtil {

    private static Boolean firstStart;

    public static boolean getFirstStart(Context context) {
        if (firstStart == null) {
            SPUtil sp = SPUtil.getInstance(context);
            // An absent "started" key reads false, so the very first run yields true; writing true
            // right after means the next process sees false.
            firstStart = !sp.getBoolean("started");
            sp.putBoolean("started", true);
        }
        return firstStart;
    }
}
