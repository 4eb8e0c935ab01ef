/*
 * An AlertDialog whose two buttons take View.OnClickListener: button A fills the negative slot and
 * B the positive slot. show colors each button's text by its ButtonType once the dialog is up. The
 * setters return the dialog, so calls can be chained.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A question with two answers: button A (the left one) and button B, the suggested one.
 */
public class ConfirmDialog extends AlertDialog {

    public enum ButtonType {
        /**
         * Each constant carries the ARGB text color applied to its button in show.
         */
        suggestion(0xffff9249), notSuggestion(0xff999999);

        final int textColor;

        ButtonType(int textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * Button A's color when setButtonA is never called; B always takes the suggestion color.
     */
    private ButtonType typeA = ButtonType.suggestion;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener, ButtonType type) {
        typeA = type;
        setViewButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public ConfirmDialog setButtonB(String text, View.OnClickListener listener) {
        setViewButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public void setContent(String content) {
        setMessage(content);
    }

    @Override
    public void show() {
        super.show();
        // Colors are set after super.show because AlertDialog creates its buttons only when shown,
        // and getButton returns null before that.
        getButton(BUTTON_NEGATIVE).setTextColor(typeA.textColor);
        getButton(BUTTON_POSITIVE).setTextColor(ButtonType.suggestion.textColor);
    }

    private void setViewButton(final int which, CharSequence text, final View.OnClickListener listener) {
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                // The listener gets the Button itself as its view; AlertDialog then dismisses the
                // dialog, as it does after any button click.
                listener.onClick(getButton(which));
            }
        });
    }
}
