/*
 * Acts as a trampoline: it starts a store view intent for its own package name and finishes at
 * once, leaving no screen behind.
 */
package com.lorriria.hsjx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens this app's rating page in the app store, then closes.
 */
public class ScoreActivity extends Activity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, ScoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // Limits the intent to one store app's package, so no other store or chooser handles it.
        rate.setPackage("com.baidu.appsearch");
        startActivity(rate);
        finish();
    }
}
