/*
 * Logs an event name with its values at debug level; nothing else is done with them.
 */
package com.baidu.platformsdk.analytics;

import com.baidu.platformsdk.utils.Logger;

import java.util.Hashtable;

public class EventReporter {

    public static void report(String event, Hashtable<String, String> values) {
        Logger.debug("EventReporter", event + " " + values);
    }
}
