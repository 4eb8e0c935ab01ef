package com.baidu.platformsdk.pay.channel.signedpay;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.coder.PayRequest;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an order that carries the caller's signed data (act 373) and returns its serial and
 * parameter.
 */
public class SignedPayRequest extends PayRequest<SignedPayResult> {

    private String extra;
    private String signature;
    private String signData;

    private SignedPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static SignedPayRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo, String extra,
                                          String signature, String signData) {
        SignedPayRequest r = new SignedPayRequest(context, channel, orderInfo);
        r.setActID((short) 373);
        r.setEncryptType(4);
        r.extra = extra;
        r.signature = signature;
        r.signData = signData;
        return r;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject body = super.onPrepareRequestBody(params);
        body.put("Extra", extra);
        body.put("Signature", signature);
        body.put("SignData", signData);
        return body;
    }

    @Override
    protected boolean onParseBody(RequestParams params, int status, Pair<String, SignedPayResult> result,
                                  JSONObject body) {
        if (status != 0) {
            return true;
        }
        SignedPayResult order = new SignedPayResult();
        String absent = order.read(body);
        if (absent != null) {
            result.first = getAbsentErrorDesc(absent);
            return false;
        }
        result.second = order;
        return true;
    }
}
