/*
 * Runs a screen where the user requests a code, enters it and moves on to the phone-binding input
 * step. The get-code button calls PassportApi.getSecurityInfo. Success starts a countdown that
 * relabels the button each tick and shows the masked bound address. Next submits the entered code
 * with PassportApi.unbindPhone, and a loading status is shown only when the call was started.
 * onVerifyResult hides it and passes binding type 1 and the code to BindPhoneInputController.
 * mailAddress and verifyCode carry state between these handlers.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.passport.PassportApi;
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.account.util.CountdownTimer;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.utils.MailUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.Callback;

public class BindMailCheckController extends ViewController {

    /**
     * CountdownTimer subclass that receives the controller in each hook and drives the get-code
     * button's label.
     */
    private static class VerifyCodeCountdown extends CountdownTimer<BindMailCheckController> {

        public VerifyCodeCountdown(BindMailCheckController obj) {
            super(obj);
        }

        @Override
        protected void onCountdownStart(BindMailCheckController obj) {

        }

        @Override
        protected void updateCountdown(BindMailCheckController obj,
                                       int tick) {
            // Tick 0 to 59 shows 60 - tick in the reget label; for example, tick 15 shows 45. At
            // tick 60, or once the activity is finishing, it calls stop().
            if (tick < 60 && !obj.getActivity().isFinishing()) {
                obj.getCodeButton.setText(obj.getContext().getString(
                        ResourceUtil.getStringId(obj.getContext(),
                                "bdp_account_bind_phone_check_mail_verifycode_reget"),
                        60 - tick));
            } else {
                stop();
            }
        }

        @Override
        protected void onCountdownFinished(BindMailCheckController obj) {
            // Restores the get label, re-enables the button and hides the sent tip. The button was
            // disabled when sendVerifyCode started its request.
            obj.getCodeButton.setText(ResourceUtil.getStringId(obj.getContext(),"bdp_account_bind_phone_check_mail_verifycode_get"));
            obj.getCodeButton.setEnabled(true);
            obj.sentTipText.setVisibility(View.INVISIBLE);
        }

    }

    private TextView descriptionText;
    private LinearLayout boundMailLayout;
    private TextView boundMailText;
    private TextView loginMailText;

    private EditText verifyCodeInput;
    private ImageView clearButton;
    private Button getCodeButton;
    private TextView sentTipText;

    private Button nextButton;

    private ImageView closeButton;

    /**
     * Bound address from the last successful security-info reply; it stays null until then and is
     * used to build the mail login link.
     */
    private String mailAddress;
    /**
     * Last code submitted with Next, forwarded later in onVerifyResult's bundle.
     */
    private String verifyCode;

    public BindMailCheckController(ViewControllerManager vcm) {
        super(vcm);
    }

    @Override
    protected View onCreateView(Activity owner) {
        // Views are found by resource name, and onInitView relies on every field below being set
        // here.
        int layoutId = ResourceUtil.getLayoutId(getContext(), "bdp_view_controller_account_bind_phone_check_mail");

        View contentView = LayoutInflater.from(owner).inflate(layoutId, null);

        descriptionText = contentView.findViewById(ResourceUtil.getId(getContext(), "txtDes"));
        boundMailLayout = contentView.findViewById(ResourceUtil.getId(getContext(), "linBindedMail"));
        boundMailText = contentView.findViewById(ResourceUtil.getId(getContext(), "txtBindedMail"));
        loginMailText = contentView.findViewById(ResourceUtil.getId(getContext(), "txtLoginMail"));

        sentTipText = contentView.findViewById(ResourceUtil.getId(getContext(), "txtSentTip"));
        getCodeButton = contentView.findViewById(ResourceUtil.getId(getContext(), "btnGetVerifycode"));
        verifyCodeInput = contentView.findViewById(ResourceUtil.getId(getContext(), "edtVerifycode"));
        clearButton = contentView.findViewById(ResourceUtil.getId(getContext(), "imgVerifycodeDel"));

        nextButton = contentView.findViewById(ResourceUtil.getId(getContext(), "btnNext"));

        closeButton = contentView.findViewById(ResourceUtil.getId(getContext(), "imgClose"));
        return contentView;
    }

    @Override
    protected void onInitView(Activity owner, View view) {

        closeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        loginMailText.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no address yet, or one for which MailUtil gives no URL, the link falls back
                // to the fixed home page.
                String url = MailUtil.getLoginUrl(mailAddress);
                if(TextUtils.isEmpty(url)) {
                    url = "http://www.baidu.com/";
                }
                WebActivity.show(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(),"bdp_account_bind_phone_check_mail_login")),url);
            }
        });

        getCodeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // The clear icon shows only while the field has focus and holds text. The focus
            // listener below applies the same rule, so both events agree.
            public void afterTextChanged(Editable s) {
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // Next stays disabled while the field is empty.
                updateNextButtonState();
            }
        });

        verifyCodeInput.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });

        nextButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the call so onVerifyResult can forward the same code.
                verifyCode = verifyCodeInput.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show(getContext(), ResourceUtil.getStringId(getContext(),"bdp_error_empty_verifycode"));
                    verifyCodeInput.requestFocus();
                    return;
                }
                // The boolean tells whether the request was started; only a started request shows
                // the loading status that onVerifyResult later hides.
                boolean res = PassportApi.unbindPhone(getContext(), verifyCode,new Callback<Void>(){
                        @Override
                        public void onCallback(int resultCode, String message, Void content) {
                            onVerifyResult(resultCode, message);
                        }
                });
                if(res) {
                    loadStatusShow(ResourceUtil.getStringId(getContext(),"bdp_dialog_loading_verify"));
                }
            }
        });

        // Sets the initial disabled state of Next before the base class finishes initialisation.
        updateNextButtonState();
        super.onInitView(owner, view);
    }
    
    private void sendVerifyCode() {
        // On success a new countdown starts and the sent tip appears. A non-null reply also
        // replaces the description with the masked bound address. On failure the button is
        // re-enabled with its get label and the server message is toasted.
        boolean res = PassportApi.getSecurityInfo(getContext(), new Callback<SecurityInfo>() {
            @Override
            public void onCallback(int resultCode, String message, SecurityInfo content) {
                if(resultCode == 0) {
                    new VerifyCodeCountdown(BindMailCheckController.this).start();
                    sentTipText.setVisibility(View.VISIBLE);
                    if(content != null) {
                        mailAddress = content.getBindEmail();
                        boundMailText.setText(maskEmail(mailAddress));
                        boundMailLayout.setVisibility(View.VISIBLE);
                        descriptionText.setVisibility(View.GONE);
                    }                    
                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceUtil.getStringId(getContext(),"bdp_account_bind_phone_check_mail_verifycode_get"));
                    ToastUtil.show(getContext(), message);
                }
            }
        });
        // Disabling blocks repeat taps until the reply or the end of the countdown. When the call
        // is not started, the invalid-token string is toasted instead.
        if (res) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(ResourceUtil.getStringId(getContext(), "bdp_account_bind_phone_check_mail_verifycode_getting"));
        } else {
            ToastUtil.show(getContext(), ResourceUtil.getStringId(getContext(), "bdp_error_token_invalid"));            
        }
    }
    
    /**
     * Keeps the first six characters of the local part plus "...@" and the domain when the local
     * part is longer than six. Example: an 8-character local part keeps 6 characters. Shorter
     * local parts and text without "@" come back whole, and null or empty gives "".
     */
    private String maskEmail(String email) {
        StringBuffer sbMask = new StringBuffer();
        if(!TextUtils.isEmpty(email)) {
            String[] split = email.split("@",2);
            if(split != null && split.length==2 && split[0].length()>6) {
                sbMask.append(email.subSequence(0, 6));
                sbMask.append("...");
                sbMask.append("@");
                sbMask.append(split[1]);
            }else {
                sbMask.append(email);
            }
            
        }
        return sbMask.toString();
    }

    private void updateNextButtonState(){
        if(TextUtils.isEmpty(verifyCodeInput.getText().toString())){
            nextButton.setEnabled(false);
        }else {
            nextButton.setEnabled(true);
        }
    }
    
    /**
     * Always hides the loading status first. On success it takes the bundle from getBundle, or a
     * new one when that is null, adds binding type 1 and the verified code, and shows
     * BindPhoneInputController. Otherwise it toasts the message and stays on this screen.
     */
    private void onVerifyResult(int resultCode, String message) {
        loadStatusHide();
        if(resultCode == 0) {
            Bundle bundle = getBundle();
            if(bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("bundle_key_binding_type", 1);
            bundle.putString("bundle_key_email_code", verifyCode);
            BindPhoneInputController controller = new BindPhoneInputController(getViewControllerManager());
            showNextFromController(controller,bundle);
        } else {
            ToastUtil.show(getContext(), message);
        }
    }

}
