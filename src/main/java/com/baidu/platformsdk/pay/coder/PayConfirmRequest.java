/*
 * Submits the SMS verification code the user entered to confirm a card payment. The body extends
 * the PayRequest body with the access token, the two order serials from an earlier
 * SmsConfirmResult, and the code. The two factories differ in act id and in whether setStatType(0)
 * is called. A state code of 0 is marked by putting "ok" in result.first.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayConfirmRequest extends PayRequest<Void> {

    private SmsConfirmResult confirmResult;

    private String accessToken;

    private String validateCode;

    private PayConfirmRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static PayConfirmRequest createConfirm(Context context,
                                                  ChannelSpec<?> channel, OrderInfo orderInfo,
                                                  SmsConfirmResult confirmResult, String accessToken, String validateCode) {
        // Act id 360 with stat type 0. confirmResult must be non-null, because both serials are
        // read from it when the body is built.
        PayConfirmRequest confirm = new PayConfirmRequest(context, channel, orderInfo);
        confirm.setActID((short) 360);
        confirm.setEncryptType(4);
        confirm.validateCode = validateCode;
        confirm.accessToken = accessToken;
        confirm.confirmResult = confirmResult;
        confirm.setStatType(0);
        return confirm;
    }

    public static PayConfirmRequest createConfirmSecondary(Context context, ChannelSpec<?> channel, OrderInfo orderInfo, SmsConfirmResult confirmResult, String accessToken, String validateCode) {
        // Act id 381, with no setStatType call.
        PayConfirmRequest confirm = new PayConfirmRequest(context, channel, orderInfo);
        confirm.setActID((short) 381);
        confirm.setEncryptType(4);
        confirm.validateCode = validateCode;
        confirm.accessToken = accessToken;
        confirm.confirmResult = confirmResult;
        return confirm;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, Void> result, JSONObject jsonObject) {
        // Parsing always succeeds. Only state code 0 writes the "ok" marker, and other codes leave
        // result untouched.
        if (stateCode == 0) {
            result.first = "ok";
        }
        return true;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject jsonObject = super.onPrepareRequestBody(params);
        // AccessToken and ValidateCode come from the factory arguments, and both serials come from
        // confirmResult.
        jsonObject.put("AccessToken", accessToken);
        jsonObject.put("BankOrderSerial", confirmResult.getBankOrderSerial());
        jsonObject.put("CashOrderSerial", confirmResult.getCashOrderSerial());
        jsonObject.put("ValidateCode", validateCode);
        return jsonObject;
    }
}
