/*
 * Fetches payment information for an order and returns it as a PayResult. The result holds a
 * status, jump info, and a PayParameter with the cash order serial and parameter string. Only
 * Status is required. The other three fields are copied as JsonFields returns them, even when
 * missing or empty.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

/**
 * 获取支付信息 Act:388
 */
public class PayInfoRequest extends PayRequest<PayResult> {

    /**
     * Act id that create passes to setActID.
     */
    private static final short ACT_ID = 388;

    protected PayInfoRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static PayInfoRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        PayInfoRequest packageRequest = new PayInfoRequest(context, channel, orderInfo);
        packageRequest.setEncryptType(4);
        packageRequest.setActID(ACT_ID);
        return packageRequest;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, PayResult> result, JSONObject jsonObject) {
        // Non-zero state codes return true with result.second unset.
        if (stateCode != 0) {
            return true;
        }

        // Status must be a number. A null from JsonFields fails the parse as a format error, not
        // an absent-field one.
        Number state = JsonFields.getNumber(jsonObject, "Status");
        if (state == null) {
            result.first = getFormatErrorDesc("Status");
            return false;
        }

        // CashOrderSerial, Parameter and JumpInfo are not validated, so absent values go into the
        // result unchecked.
        String cashOrderSerial = JsonFields.getString(jsonObject, "CashOrderSerial");

        String parameter = JsonFields.getString(jsonObject, "Parameter");

        String jumpInfo = JsonFields.getString(jsonObject, "JumpInfo");

        PayParameter payParameter = new PayParameter();
        payParameter.setCashOrderSerial(cashOrderSerial);
        payParameter.setParameter(parameter);

        PayResult payResult = new PayResult();
        // intValue truncates, so a status such as 2.7 would become 2.
        payResult.setStatus(state.intValue());
        payResult.setJumpInfo(jumpInfo);
        payResult.setPayParameter(payParameter);

        result.second = payResult;

        return true;
    }
}
