/*
 * Logs a tag's toString text at debug level; the context is not used.
 */
package com.baidu.platformsdk.analytics;

import android.content.Context;

import com.baidu.platformsdk.utils.Logger;

public class TagRecorder {

    public static void onTag(Context context, ActionTag tag) {
        Logger.debug("TagRecorder", tag.toString());
    }
}
