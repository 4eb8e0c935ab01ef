/*
 * Only logs the stat type at debug level; the context argument is not used.
 */
package com.baidu.platformsdk.analytics;

import android.content.Context;

import com.baidu.platformsdk.utils.Logger;

public class StatsReporter {

    /**
     * Records a pay request of the given stat type that the server accepted.
     */
    public static void reportPayStat(Context context, int statType) {
        Logger.debug("StatsReporter", "pay stat " + statType);
    }
}
