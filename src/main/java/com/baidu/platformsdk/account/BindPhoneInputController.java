/*
 * Builds a phone-number field and a confirm button in code; tapping confirm sends the number and
 * the mail code from the controller's Bundle through PassportApi.modifyPhone. A loading status is
 * shown while the request runs. The reply either closes the activity or shows the server's message
 * as a toast. If modifyPhone returns false, no loading is shown and a token-invalid toast appears
 * instead.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.passport.PassportApi;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * Binds the phone number entered here, confirmed by the mail code that BindMailCheckController
 * verified and hands over in its Bundle. The screen closes once the phone is bound.
 */
public class BindPhoneInputController extends ViewController {

    private EditText phoneInput;
    private Button confirmButton;

    public BindPhoneInputController(ViewControllerManager vcm) {
        super(vcm);
    }

    @Override
    protected View onCreateView(Activity owner) {
        LinearLayout contentView = new LinearLayout(owner);
        contentView.setOrientation(LinearLayout.VERTICAL);
        phoneInput = new EditText(owner);
        // The phone input type brings up the numeric dial-pad keyboard.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint(ResourceUtil.getStringId(owner, "bdp_account_bind_phone_input_hint"));
        confirmButton = new Button(owner);
        confirmButton.setText(ResourceUtil.getStringId(owner, "bdp_account_bind_phone_input_confirm"));
        contentView.addView(phoneInput);
        contentView.addView(confirmButton);
        return contentView;
    }

    @Override
    protected void onInitView(Activity owner, View view) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        super.onInitView(owner, view);
    }

    private void bindPhone() {
        Bundle bundle = getBundle();
        // With no Bundle, or no code under that key, a null code is passed on to modifyPhone.
        String emailCode = bundle == null ? null : bundle.getString("bundle_key_email_code");
        // A true return leads to the loading status below; false is reported at once as an invalid
        // token.
        boolean res = PassportApi.modifyPhone(getContext(), phoneInput.getText().toString(), emailCode,
                new Callback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String message, Void content) {
                        // Loading is hidden on every outcome, success or failure.
                        loadStatusHide();
                        if (resultCode == 0) {
                            // On success no message is shown; the screen simply closes.
                            finishActivityFromController();
                        } else {
                            // On failure the screen stays open with the typed number, so the user
                            // can correct it and tap confirm again.
                            ToastUtil.show(getContext(), message);
                        }
                    }
                });
        if (res) {
            loadStatusShow(ResourceUtil.getStringId(getContext(), "bdp_dialog_loading_bind"));
        } else {
            ToastUtil.show(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_token_invalid"));
        }
    }
}
