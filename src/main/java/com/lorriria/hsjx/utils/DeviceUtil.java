/*
 * Formats device facts as display strings, reading Build and system services fresh on each call.
 */
package com.lorriria.hsjx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceUtil {

    public static String getPhoneBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /** Available and total memory, e.g. "1024/4096MB". */
    public static String getDeviceRam(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Shifting by 20 turns bytes into MiB, truncating: 4294967296 bytes give 4096.
        return (info.availMem >> 20) + "/" + (info.totalMem >> 20) + "MB";
    }

    /** "WIFI", "MOBILE" and so on, or "NONE" when offline. */
    public static String getDeviceNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A network that exists but is not connected also reports "NONE".
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }
}
