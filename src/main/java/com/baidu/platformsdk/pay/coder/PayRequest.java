/*
 * Base for payment requests: builds the JSON body shared by all payment actions and reports a stat
 * after a successful callback. The constructor captures the access token, channel and order. The
 * optional action, merge-payment and callback info come through setters and reach the body only if
 * set before onPrepareRequestBody runs. Absent optional parts other than the channel are sent as
 * empty strings rather than left out, and a non-empty CallbackURL is sent only against the debug
 * domain. Subclasses choose the action ID and set statType, where zero means no report.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.analytics.StatsReporter;
import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.CallbackInfo;
import com.baidu.platformsdk.pay.model.MergePayment;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest<T> extends BaseRequest<T> {

    private Context context;
    private String accessToken;
    private OrderInfo orderInfo;
    private ChannelSpec payChannel;
    private ActionInfo actionInfo;
    private MergePayment mergePayment;
    private CallbackInfo callbackInfo;

    protected PayRequest(Context context, ChannelSpec payChannel, OrderInfo orderInfo) {
        super(context, ApiConfig.payServerUrl, RequestParams.create());
        // Read once at construction, so a later token change is not seen by this request.
        this.accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        this.payChannel = payChannel;
        this.orderInfo = orderInfo;
        this.context = context;
    }
    
    /**
     * Leaves the token, channel, order and context unset.
     */
    private PayRequest(Context context, String baseURL, RequestParams params) {
        super(context, baseURL, params);
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject json = new JSONObject();
        {
            json.put("AccessToken", accessToken);
            // Without a channel, PayType and PayID are left out entirely rather than sent empty.
            if (this.payChannel != null) {
                json.put("PayType", this.payChannel.getPayType());
                json.put("PayID", this.payChannel.getPayId());
            }

            if (this.orderInfo != null) {
                json.put("CooperatorOrderSerial", this.orderInfo.getCooperatorOrderSerial());
                json.put("MerchandiseName", this.orderInfo.getMerchandiseName());           
                // The amounts and the rate are sent as strings built with String.valueOf.
                json.put("TotalAmount", String.valueOf(this.orderInfo.getTotalAmount()));
                json.put("BankAmount", String.valueOf(this.orderInfo.getBankAmount()));
                json.put("CpRate", String.valueOf(this.orderInfo.getCpRate()));
                json.put("CpUid", this.orderInfo.getCpUid());
            } else {
                // With no order, only CpUid is sent, as an empty string.
                json.put("CpUid", "");
            }

            // Uses the stored context, which only the public constructor sets.
            json.put("Uid", BDPlatformSDK.getInstance().getLoginUid(this.context));

            if (this.actionInfo != null) {
                json.put("ActionInfo", this.actionInfo.toString());
            } else {
                json.put("ActionInfo", "");
            }

            // The merge payment is nested as an object holding Ver and PayID; without one, the key
            // holds an empty string.
            if (this.mergePayment != null) {
                JSONObject mergePaymentJson = new JSONObject();
                mergePaymentJson.put("Ver", this.mergePayment.getVersion());
                mergePaymentJson.put("PayID", this.mergePayment.getPayId());
                json.put("MergePayment", mergePaymentJson);
            } else {
                json.put("MergePayment", "");
            }

            if (null != this.callbackInfo) {
                // Outside the debug domain the callback URL is always sent blank, so a URL set
                // through setCallbackInfo reaches the server only in debug.
                if (ApiConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
                    String callbackURL = this.callbackInfo.getCallbackUrl();
                    if (TextUtils.isEmpty(callbackURL)) {
                        json.put("CallbackURL", "");
                    } else {
                        json.put("CallbackURL", callbackURL);
                    }                
                } else {
                    json.put("CallbackURL", "");
                }

                if (!TextUtils.isEmpty(callbackInfo.getExtInfo())) {
                    json.put("ExtInfo", this.callbackInfo.getExtInfo());
                } else {
                    json.put("ExtInfo", "");
                }
            } else {
                json.put("CallbackURL", "");
                json.put("ExtInfo", "");
            }
        }
        return json;
    }

    /**
     * Has an effect only if called before the body is prepared; the same holds for the next two
     * setters.
     */
    public final void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public final void setMergePayment(MergePayment mergePayment) {
        this.mergePayment = mergePayment;
    }

    public final void setCallbackInfo(CallbackInfo callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    /**
     * 默认为不需要上报, 子类根据不同逻辑设置。
     */
    private int statType = 0;

    protected final void setStatType(int statType) {
        this.statType = statType;
    }

    @Override
    protected final void onPreApplyCallback(int status, String message, T response) {
        super.onPreApplyCallback(status, message, response);

        // Only a zero status triggers the report; other statuses go to the base without reporting.
        if (status == 0) {
            this.reportStat();
        }
    }

    /**
     * report stat.
     */
    private void reportStat() {
        // Zero is the unset default, so requests without a stat type skip reporting.
        if (this.statType == 0) {
            return;
        }

        // The report is posted to the main looper, so it runs later on the main thread, whatever
        // thread delivered the callback.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                StatsReporter.reportPayStat(getAppContext(), statType);
            }
        });
    }

    @Override
    protected String updateURL() {
        // Uses ApiConfig.payServerUrl as read now when it is non-empty; otherwise it uses the base
        // URL.
        return (!TextUtils.isEmpty(ApiConfig.payServerUrl) ? ApiConfig.payServerUrl : super.updateURL());
    }

}
