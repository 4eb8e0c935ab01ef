/*
 * Answers static device and context queries: notch detection, connectivity, system language,
 * device ids and random UUIDs. Each method reads the system afresh on every call and keeps no
 * state. The id getters return "" instead of null, so callers can append the result without a
 * check.
 */
package com.lorriria.driverlibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowInsets;

import java.util.UUID;

public class CommonUtil {

    public static boolean hasNotchScreen(Context context) {
        // Display cutouts exist only from API 28 (P), and only an Activity has a window to
        // inspect, so any other context reports no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null while the decor view is not attached, so a call before the window
        // is shown returns false even on a notched screen.
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    public static String getSysLanguage(Context context) {
        // Returns the language code only, e.g. "en" for an English locale, without the country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The device's Android id, or "" when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMyUUID() {
        // A fresh random value on every call, unlike SessionUtil's id, which stays fixed for the
        // run.
        return UUID.randomUUID().toString();
    }

    /** The IMEI, or "" without READ_PHONE_STATE or where the system withholds it (API 29 and later). */
    public static String getIMEI(Context context) {
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
