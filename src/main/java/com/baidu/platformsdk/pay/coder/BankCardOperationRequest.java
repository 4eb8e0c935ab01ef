/*
 * Sends one card operation, bind, unbind or set default, as a request whose body carries only the
 * access token and card number. The three public factories differ only in the act id they pass to
 * the private create, which also sets encrypt type 4. The reply type is Void, so no result object
 * is parsed here.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds, unbinds or makes default one of the user's quick-pay cards; only the status comes back.
 */
public class BankCardOperationRequest extends BaseRequest<Void> {

    private String accessToken;
    private String cardNo;

    private BankCardOperationRequest(Context context) {
        super(context, ApiConfig.cardServiceUrl, RequestParams.getDefault());
    }

    private static BankCardOperationRequest create(Context context, short actId, String accessToken, String cardNo) {
        BankCardOperationRequest r = new BankCardOperationRequest(context);
        r.setActID(actId);
        r.setEncryptType(4);
        r.accessToken = accessToken;
        r.cardNo = cardNo;
        return r;
    }

    public static BankCardOperationRequest createBind(Context context, String accessToken, String cardNo) {
        return create(context, (short) 375, accessToken, cardNo);
    }

    public static BankCardOperationRequest createUnbind(Context context, String accessToken, String cardNo) {
        return create(context, (short) 377, accessToken, cardNo);
    }

    public static BankCardOperationRequest createSetDefault(Context context, String accessToken, String cardNo) {
        return create(context, (short) 384, accessToken, cardNo);
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        // The body starts empty rather than from the parent's body, so only these two keys are
        // sent; a null token or card number leaves its key out.
        JSONObject body = new JSONObject();
        body.put("AccessToken", accessToken);
        body.put("CardNo", cardNo);
        return body;
    }

    @Override
    protected String updateURL() {
        // The card service address is read again on each call; when it is empty or null, the
        // parent's address is used.
        return !TextUtils.isEmpty(ApiConfig.cardServiceUrl) ? ApiConfig.cardServiceUrl : super.updateURL();
    }
}
