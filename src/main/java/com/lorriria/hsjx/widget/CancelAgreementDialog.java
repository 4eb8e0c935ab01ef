/*
 * Reuses the agreement layout in a title-less dialog and forwards both button clicks to an
 * AgreementListener.
 */
package com.lorriria.hsjx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.lorriria.hsjx.R;

/**
 * Shows the account-disposal agreement at url; its buttons go to the listener set last.
 */
public class CancelAgreementDialog extends Dialog {

    public interface AgreementListener {
        void onAgreementCancel(View v);

        void onAgreementConfirm(View v);
    }

    private AgreementListener listener;

    public CancelAgreementDialog(Context context, String url) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement);
        // A null url leaves the WebView empty.
        if (url != null) {
            ((WebView) findViewById(R.id.agreement_web)).loadUrl(url);
        }
        // The listener is read at click time, so setAgreementListener may be called after
        // construction. The dialog does not close itself, so the listener decides when to dismiss
        // it.
        findViewById(R.id.agreement_refuse).setOnClickListener(v -> listener.onAgreementCancel(v));
        findViewById(R.id.agreement_agree).setOnClickListener(v -> listener.onAgreementConfirm(v));
    }

    public void setAgreementListener(AgreementListener listener) {
        this.listener = listener;
    }
}
