/*
 * Each getter looks up a resource by name in one resource type of the app's package through
 * Resources.getIdentifier, which returns 0 when no such resource exists.
 */
package com.baidu.platformsdk.res;

import android.content.Context;

/**
 * Finds resource ids by name in the app's own package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The package name comes from the context, so the lookup searches the running app's
        // package; a misspelled name gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
