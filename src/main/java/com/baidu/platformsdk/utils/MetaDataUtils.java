/*
 * Reads an int from the app's manifest meta-data, falling back to def when the package, its
 * meta-data bundle or the key is missing.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

    public static int getInt(Context context, String key, int def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt also returns def when the key holds a value that isn't an int.
            return info.metaData == null ? def : info.metaData.getInt(key, def);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
