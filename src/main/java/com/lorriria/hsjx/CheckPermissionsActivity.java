/*
 * Every subclass registers itself in onCreate and unregisters in onDestroy, so
 * ActivityCollectorUtil's list holds only live activities. The permission request happens only in
 * the first activity created in the process.
 */
package com.lorriria.hsjx;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lorriria.hsjx.utils.ActivityCollectorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: tracks them for ActivityCollectorUtil, and asks once a run for
 * the runtime permissions the jobs use (the IMEI, and saving images on older systems).
 */
public class CheckPermissionsActivity extends Activity {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so the flag holds across activities but resets when the process restarts.
     */
    private static boolean permissionsAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollectorUtil.addActivity(this);
        // Before API 23 (M), permissions are granted at install, so nothing is asked.
        if (!permissionsAsked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsAsked = true;
            List<String> missing = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // Only missing permissions are requested, and when all are granted no prompt appears.
            // The request uses code 1, and this class does not handle the result.
            if (!missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.removeActivity(this);
    }
}
