/*
 * Sends a payment under action 354 using the shared PayRequest body. On status 0 it returns the
 * cash order serial and the jump URL from the reply. Stat type 7 makes PayRequest report the
 * payment after a successful callback.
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

public class PayJumpRequest extends PayRequest<PayJumpResult> {

    public static PayJumpRequest create(Context appContext, ChannelSpec channel,
                                           OrderInfo orderInfo) {
        PayJumpRequest request = new PayJumpRequest(appContext, channel, orderInfo);
        request.setActID((short) 354);
        request.setEncryptType(4);
        request.setStatType(7);
        return request;
    }

    private PayJumpRequest(Context context, ChannelSpec channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    @Override
    protected boolean onParseBody(RequestParams requestParams, int status,
                                  Pair<String, PayJumpResult> response, JSONObject body) {
        // A non-zero status skips parsing and leaves response.second unset.
        if (status != 0) {
            return true;
        }

        final String cashOrderSerial = JsonFields.getString(body, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            response.first = getAbsentErrorDesc("CashOrderSerial");
            return false;
        }

        // Both fields are required; an empty JumpURL fails the parse even when the serial was
        // present.
        final String jumpURL = JsonFields.getString(body, "JumpURL");
        if (TextUtils.isEmpty(jumpURL)) {
            response.first = getAbsentErrorDesc("JumpURL");
            return false;
        }

        PayJumpResult result = new PayJumpResult();
        result.setCashOrderSerial(cashOrderSerial);
        result.setJumpUrl(jumpURL);
        response.second = result;
        return true;
    }

}
