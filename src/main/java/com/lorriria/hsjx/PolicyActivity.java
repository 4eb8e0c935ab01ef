/*
 * Builds a WebView agreement screen from intent extras and returns the user's choice to the caller
 * through the activity result.
 */
package com.lorriria.hsjx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the agreement at "agreement_url". Agree finishes with RESULT_OK; refuse or back with
 * RESULT_CANCELED. "show_agreebtn" 0 (a view-only request from the game) hides Agree.
 */
public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        ((WebView) findViewById(R.id.agreement_web)).loadUrl(getIntent().getStringExtra("agreement_url"));
        View agree = findViewById(R.id.agreement_agree);
        // A missing extra defaults to 1, so Agree shows unless the caller passes 0.
        if (getIntent().getIntExtra("show_agreebtn", 1) == 0) {
            agree.setVisibility(View.GONE);
        }
        // The listener is attached even when Agree is hidden; a GONE view receives no clicks.
        agree.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.agreement_refuse).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
