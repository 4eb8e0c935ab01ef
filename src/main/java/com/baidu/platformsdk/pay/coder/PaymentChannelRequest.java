/*
 * Fetches the payment channel list and returns the whole reply body once it is checked to contain
 * a non-empty PaymentChannel string. The action ID is 400 when either alternate-list flag in
 * ApiConfig is set at creation, and 300 otherwise. The request body carries only the account
 * prefer type.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChannelRequest extends BaseRequest<JSONObject> {

    private static final short actId = 300;

    public static PaymentChannelRequest create(Context appContext) {
        PaymentChannelRequest request = new PaymentChannelRequest(appContext, ApiConfig.payServerUrl,
                RequestParams.create());
        // The flags are read once here, so changing them later does not switch the action of a
        // request that already exists.
        if (ApiConfig.useAlternateChannelList || ApiConfig.forceAlternateChannelList) {
            request.setActID((short) 400);
        } else {
            request.setActID(actId);
        }
        request.setEncryptType(4);
        return request;
    }

    private PaymentChannelRequest(Context context, String baseURL, RequestParams params) {
        super(context, baseURL, params);
    }

    @Override
    protected boolean onParseBody(RequestParams requestParams, int status,
                                  Pair<String, JSONObject> response,
                                  JSONObject body) {
        // A non-zero status leaves response.second unset.
        if (status != 0) {
            return true;
        }

        String paymentChannel = JsonFields.getString(body, "PaymentChannel");
        if (TextUtils.isEmpty(paymentChannel)) {
            response.first = getAbsentErrorDesc("PaymentChannel");
            return false;
        }

        // The full body is returned, not just the PaymentChannel value.
        response.second = body;
        return true;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject json = new JSONObject();
        // Sent as a string; for example, a prefer type of 1 becomes "1".
        json.put("AccountPreferType", String.valueOf(params.getAccountPreferType(getAppContext())));
        return json;
    }

    @Override
    protected String updateURL() {
        return (!TextUtils.isEmpty(ApiConfig.payServerUrl) ? ApiConfig.payServerUrl : super.updateURL());
    }

}
