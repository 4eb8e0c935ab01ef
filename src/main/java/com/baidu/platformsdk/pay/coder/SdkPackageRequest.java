/*
 * Sends the host app's package name along with the order and reads back a PayStatusResult with
 * status, cash order serial and jump info. The body is the PayRequest body plus SdkPackageName,
 * read from the application context when the body is built. Only Status is required in the reply.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取SDK包状态 Act : 387
 */
public class SdkPackageRequest extends PayRequest<PayStatusResult> {

    /**
     * Act id that create passes to setActID.
     */
    private static final short ACT_ID = 387;

    protected SdkPackageRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static SdkPackageRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        SdkPackageRequest packageRequest = new SdkPackageRequest(context, channel, orderInfo);
        packageRequest.setEncryptType(4);
        packageRequest.setActID(ACT_ID);
        return packageRequest;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject jsonObject = super.onPrepareRequestBody(params);
        // The package name comes from the running application's context, not from configuration.
        jsonObject.put("SdkPackageName", getAppContext().getPackageName());
        return jsonObject;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, PayStatusResult> result, JSONObject jsonObject) {
        // Non-zero state codes return true with result.second unset.
        if (stateCode != 0) {
            return true;
        }

        // A Status that JsonFields cannot return as a number fails the parse as a format error.
        Number state = JsonFields.getNumber(jsonObject, "Status");
        if (state == null) {
            result.first = getFormatErrorDesc("Status");
            return false;
        }

        // CashOrderSerial and JumpInfo are optional and copied without checks.
        String cashOrderSerial = JsonFields.getString(jsonObject, "CashOrderSerial");

        String jumpInfo = JsonFields.getString(jsonObject, "JumpInfo");

        PayStatusResult payStatusResult = new PayStatusResult();
        // intValue truncates any fractional status, so 3.9 would become 3.
        payStatusResult.setStatus(state.intValue());
        payStatusResult.setCashOrderSerial(cashOrderSerial);
        payStatusResult.setJumpInfo(jumpInfo);

        result.second = payStatusResult;

        return true;
    }
}
