/*
 * Checks, launches or browses to other installed apps by package name; each method reports its
 * outcome as a boolean instead of throwing.
 */
package com.lorriria.hsjx.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class CheckPag {

    private static final String CHROME = "com.android.chrome";

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flag 0 asks for basic package info only; a NameNotFoundException means the app is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Launches the app, handing it data as the "data" extra; false when it has no launcher. */
    public static boolean openPackage(Context context, String packageName, String data) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Installed apps without a launcher activity also return null here.
        if (intent == null) {
            return false;
        }
        intent.putExtra("data", data);
        context.startActivity(intent);
        return true;
    }

    /** Opens url in Chrome when installed, else in any browser; extra goes along as the "extra" extra. */
    public static boolean openChrome(Context context, String url, String extra) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("extra", extra);
        // The package is pinned only when the app is installed, so the intent still resolves
        // otherwise; the system then picks any browser.
        if (checkApkExist(context, CHROME)) {
            intent.setPackage(CHROME);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
