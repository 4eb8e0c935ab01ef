/*
 * Keeps references to the loading views that the screen hands in, and updates them. setLoadingView
 * must run before setProgress, because setProgress writes to those fields directly. The debug and
 * logo setters work only on the views passed to each call.
 */
package com.lorriria.driverlibrary.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorriria.driverlibrary.widget.MyAlertDialog;

/**
 * The loading screen's views: progress, tips, the debug line and the logo.
 */
public class MainView {

    /**
     * Button hooks for MyAlertDialog; each hook receives the dialog, so it can call
     * setCanDismiss(false) to keep the dialog open.
     */
    public interface DialogCallback {
        void PositiveButtonClick(View view, MyAlertDialog dialog);

        void NegativeButtonClick(View view, MyAlertDialog dialog);
    }

    private final Context context;
    private ProgressBar progressBar;
    private TextView progressTV;
    private TextView tipsTV;

    public MainView(Context context) {
        this.context = context;
    }

    public void setLoadingView(ProgressBar progressBar, TextView progressTV, TextView tipsTV) {
        this.progressBar = progressBar;
        this.progressTV = progressTV;
        this.tipsTV = tipsTV;
    }

    public void setDebugView(TextView memoryTV, Button consoleBtn, String version) {
        memoryTV.setText("v" + version);
    }

    /** On a notched screen the logo moves down, clear of the cutout. */
    public void setLogoView(RelativeLayout logoLayout, View logo, boolean isNotch) {
        if (logo != null) {
            logoLayout.addView(logo);
        }
        if (isNotch) {
            // 32 dp converted to pixels: at density 3.0 the layout moves down 96 px.
            logoLayout.setTranslationY(32 * context.getResources().getDisplayMetrics().density);
        }
    }

    public void setProgress(int currentBytes, int totalBytes, String status) {
        progressBar.setMax(totalBytes);
        progressBar.setProgress(currentBytes);
        // Multiplies as a long so large byte counts cannot overflow int. For example, 512 of 2048
        // gives 25%; integer division truncates, and a zero total shows no text.
        progressTV.setText(totalBytes > 0 ? currentBytes * 100L / totalBytes + "%" : "");
        tipsTV.setText(status);
    }
}
