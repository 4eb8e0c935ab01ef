/*
 * Builds a modal dialog with no window title from the dialog_confirm layout, and lets a caller
 * fill in its title, message and two buttons through chained setters that each return the dialog.
 * The constructor looks up the four views once, so every setter only changes text, listeners or
 * visibility on views it already holds. setCancelable(false) keeps back presses and outside
 * touches from dismissing it.
 */
package com.lorriria.hsjx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorriria.hsjx.R;

/**
 * A title, a message and two buttons; the buttons' listeners close the dialog themselves.
 */
public class CancellationDialog extends Dialog {

    private final TextView title;
    private final TextView message;
    private final Button cancelButton;
    private final Button confirmButton;

    public CancellationDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added and a feature is then requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        setCancelable(false);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton = findViewById(R.id.dialog_confirm);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
     * resolves here and writes the layout's own title view, while any other CharSequence still
     * goes to the window title, which FEATURE_NO_TITLE hides.
     */
    public CancellationDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public CancellationDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public CancellationDialog setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
        return this;
    }

    public CancellationDialog setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
        return this;
    }

    /**
     * GONE also takes the button out of the layout. Nothing in this class makes it visible again.
     */
    public CancellationDialog setConfirmBtnGone() {
        confirmButton.setVisibility(View.GONE);
        return this;
    }
}
