/*
 * Queries the state of a card payment on the card service. It sends the access token, the bank
 * order serial from an SmsConfirmResult, and the channel's pay id. The body is built from scratch
 * rather than from a PayRequest body, so no order fields are included. Two factories differ only
 * in act id (363 or 382), and the reply body is ignored.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayQueryRequest extends BaseRequest<Void> {

    private ChannelSpec<?> channel;

    private SmsConfirmResult confirmResult;

    private String accessToken;

    private PayQueryRequest(Context context) {
        super(context, ApiConfig.cardServiceUrl, RequestParams.getDefault());
    }

    /**
     * Act id 363. channel and confirmResult are only dereferenced when the body is built, so both
     * must be non-null by then.
     */
    public static PayQueryRequest createQuery(Context context, ChannelSpec<?> channel, SmsConfirmResult confirmResult, String accessToken) {
        PayQueryRequest request = new PayQueryRequest(context);
        request.setActID((short) 363);
        request.setEncryptType(4);
        request.channel = channel;
        request.accessToken = accessToken;
        request.confirmResult = confirmResult;
        return request;
    }

    public static PayQueryRequest createQuerySecondary(Context context, ChannelSpec<?> channel, SmsConfirmResult confirmResult, String accessToken) {
        // Same fields as createQuery, with act id 382.
        PayQueryRequest request = new PayQueryRequest(context);
        request.setActID((short) 382);
        request.setEncryptType(4);
        request.channel = channel;
        request.accessToken = accessToken;
        request.confirmResult = confirmResult;
        return request;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AccessToken", accessToken);
        // Only the bank order serial is sent, and the cash order serial in confirmResult is not
        // used here.
        jsonObject.put("BankOrderSerial", confirmResult.getBankOrderSerial());
        jsonObject.put("PayID", channel.getPayId());
        return jsonObject;
    }

    @Override
    protected String updateURL() {
        // Uses the configured card service URL when non-empty, else the base class URL.
        if (!TextUtils.isEmpty(ApiConfig.cardServiceUrl)) {
            return ApiConfig.cardServiceUrl;
        } else {
            return super.updateURL();
        }
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, Void> result, JSONObject jsonObject) {
        // Every reply is treated as parsed, leaving result unchanged.
        return true;
    }
}
