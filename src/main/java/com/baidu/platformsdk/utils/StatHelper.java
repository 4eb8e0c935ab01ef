/*
 * Events go to the debug log under the tag "StatHelper"; one shared instance serves every caller,
 * whatever context is passed.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Records named user events in the log.
 */
public class StatHelper {

    private static final StatHelper INSTANCE = new StatHelper();

    public static StatHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void onEvent(String event) {
        Logger.debug("StatHelper", event);
    }
}
