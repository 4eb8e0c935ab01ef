/*
 * Places a payment order using act id 351, encrypt type 4 and stat type 9, sending the PayRequest
 * body unchanged. The reply must carry both a cash order serial and a parameter string. These are
 * returned as a PayParameterResult.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

public class PayOrderRequest extends PayRequest<PayParameterResult> {

    private PayOrderRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel,orderInfo);
    }

    public static PayOrderRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        PayOrderRequest payOrderRequest = new PayOrderRequest(context, channel,orderInfo);
        payOrderRequest.setActID((short) 351);
        payOrderRequest.setEncryptType(4);
        payOrderRequest.setStatType(9);
        return payOrderRequest;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, PayParameterResult> result, JSONObject jsonObject) {
        // Non-zero state codes return true with result.second unset.
        if (stateCode != 0) {
            return true;
        }

        // CashOrderSerial is checked before Parameter. The first empty one fails the parse with an
        // absent-field message naming it.
        String cashOrder = JsonFields.getString(jsonObject, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrder)) {
            result.first = getAbsentErrorDesc("CashOrderSerial");
            return false;
        }

        String parameter = JsonFields.getString(jsonObject, "Parameter");
        if (TextUtils.isEmpty(parameter)) {
            result.first = getAbsentErrorDesc("Parameter");
            return false;
        }

        // Built only after both checks pass.
        PayParameterResult payParameter = new PayParameterResult();
        payParameter.setCashOrderSerial(cashOrder);
        payParameter.setParameter(parameter);

        result.second = payParameter;

        return true;
    }

}
