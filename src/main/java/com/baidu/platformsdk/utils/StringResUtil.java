/*
 * Resolves a string by resource name; a name that isn't found yields id 0, which getString rejects
 * with Resources.NotFoundException.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.res.ResourceUtil;

public class StringResUtil {

    public static String getString(Context context, String name) {
        return context.getString(ResourceUtil.getStringId(context, name));
    }
}
