/*
 * Builds its whole layout in the constructor: title, message and two buttons whose texts come from
 * app resources. A click runs the callback first and only then decides whether to close. A
 * callback that calls setCanDismiss(false) therefore keeps the dialog up for that click, and for
 * all later clicks until something sets it back to true.
 */
package com.lorriria.driverlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.hsjx.R;

/**
 * The init-failure dialog: positive is customer service, negative reloads. Each button calls
 * the callback, then closes the dialog unless the callback said setCanDismiss(false).
 */
public class MyAlertDialog extends Dialog {

    private boolean canDismiss = true;

    public MyAlertDialog(Context context, String msg, MainView.DialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // Back presses and outside taps cannot close it, so the two buttons are the only way out.
        setCancelable(false);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.init_fail_title);
        ((TextView) findViewById(R.id.dialog_message)).setText(msg);
        Button positive = findViewById(R.id.dialog_confirm);
        positive.setText(R.string.customer_service);
        positive.setOnClickListener(v -> {
            callback.PositiveButtonClick(v, this);
            dismissIfAllowed();
        });
        Button negative = findViewById(R.id.dialog_cancel);
        negative.setText(R.string.restart);
        negative.setOnClickListener(v -> {
            callback.NegativeButtonClick(v, this);
            dismissIfAllowed();
        });
    }

    public void setCanDismiss(boolean canDismiss) {
        this.canDismiss = canDismiss;
    }

    private void dismissIfAllowed() {
        if (canDismiss) {
            dismiss();
        }
    }
}
