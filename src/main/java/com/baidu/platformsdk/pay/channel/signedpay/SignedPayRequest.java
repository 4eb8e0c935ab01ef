/*
 * Channel order request with act 370 that adds the caller's Extra, Signature and SignData to the
 * body the parent builds, and reads the reply into a SignedPayResult. The private constructor
 * leaves the three values unset, so create fills them right after building the request, before it
 * can be sent.
 */
package com.baidu.platformsdk.pay.channel.signedpay;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.channel.channelpay.ChannelPayRequest;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an order that carries the caller's signed data (act 370).
 */
public class SignedPayRequest extends ChannelPayRequest<SignedPayResult> {

    private String extra;
    private String signature;
    private String signData;

    private SignedPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo, (short) 370);
    }

    public static SignedPayRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo, String extra,
                                          String signature, String signData) {
        SignedPayRequest r = new SignedPayRequest(context, channel, orderInfo);
        r.extra = extra;
        r.signature = signature;
        r.signData = signData;
        return r;
    }

    @Override
    protected SignedPayResult newResult() {
        return new SignedPayResult();
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        // The three keys are added on top of the parent's body, so its fields stay; a null value
        // leaves its key out, as org.json's put drops null values.
        JSONObject body = super.onPrepareRequestBody(params);
        body.put("Extra", extra);
        body.put("Signature", signature);
        body.put("SignData", signData);
        return body;
    }
}
