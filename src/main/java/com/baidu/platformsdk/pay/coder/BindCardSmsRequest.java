/*
 * Asks the server to send an SMS verification code for paying with an already bound card. The
 * reply says whether SMS confirmation is needed and gives the cash and bank order serials. The
 * body is the PayRequest body plus the card's BindId. The SmsConfirmResult built here carries the
 * serials that PayConfirmRequest and PayQueryRequest read for their own bodies.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑卡推送短信验证码
 */
public class BindCardSmsRequest extends PayRequest<SmsConfirmResult> {

    private BankCard bankCard;

    private BindCardSmsRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    /**
     * 通过绑定卡信息发送短信
     */
    public static BindCardSmsRequest createWithBankCard(Context context, BankCard bankCard, ChannelSpec<?> channel, OrderInfo orderInfo) {
        // Act id 359 with stat type 8.
        BindCardSmsRequest smsRequest = new BindCardSmsRequest(context, channel, orderInfo);
        smsRequest.setActID((short) 359);
        smsRequest.setEncryptType(4);
        smsRequest.setBankCard(bankCard);
        smsRequest.setStatType(8);
        return smsRequest;
    }

    /**
     * 通过绑定卡信息发送短信
     */
    public static BindCardSmsRequest createWithBankCardSecondary(Context context, BankCard bankCard, ChannelSpec<?> channel, OrderInfo orderInfo) {
        // Act id 380. Unlike the primary variant, it makes no setStatType call.
        BindCardSmsRequest smsRequest = new BindCardSmsRequest(context, channel, orderInfo);
        smsRequest.setActID((short) 380);
        smsRequest.setEncryptType(4);
        smsRequest.setBankCard(bankCard);
        return smsRequest;
    }

    private void setBankCard(BankCard bankCard) {
        this.bankCard = bankCard;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        // Starts from the body PayRequest builds for the channel and order, then adds BindId.
        JSONObject jsonObject = super.onPrepareRequestBody(params);
        // Without a card the request is still sent, just with no BindId. Only an error log records
        // it.
        if (bankCard != null) {
            jsonObject.put("BindId", bankCard.getBindId());
        } else {
            Logger.error(BindCardSmsRequest.class.getSimpleName(), "bank card null");
        }
        return jsonObject;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, SmsConfirmResult> result, JSONObject jsonObject) {
        // Non-zero state codes pass through as success with result.second unset.
        if (stateCode != 0) {
            return true;
        }

        SmsConfirmResult bindSmsResult = new SmsConfirmResult();

        String str = jsonObject.optString("SmsConfirm");
        if (TextUtils.isEmpty(str)) {
            result.first = getAbsentErrorDesc("SmsConfirm");
            return false;
        } else {
            // SmsConfirm arrives as a numeric string, and any non-zero integer means true. For
            // example, "1" or "2" gives true and "0" gives false, while "yes" fails with a format
            // error.
            try {
                bindSmsResult.setSmsConfirm(Integer.parseInt(str) != 0);
            } catch (Exception e) {
                result.first = getFormatErrorDesc("SmsConfirm");
                return false;
            }
        }

        // Both order serials are required, and an empty or missing value fails the parse with an
        // absent-field message.
        str = jsonObject.optString("CashOrderSerial");
        if (TextUtils.isEmpty(str)) {
            result.first = getAbsentErrorDesc("CashOrderSerial");
            return false;
        } else {
            bindSmsResult.setCashOrderSerial(str);
        }

        str = jsonObject.optString("BankOrderSerial");
        if (TextUtils.isEmpty(str)) {
            result.first = getAbsentErrorDesc("BankOrderSerial");
            return false;
        } else {
            bindSmsResult.setBankOrderSerial(str);
        }

        // Set only after all three fields are valid, so a failed parse never leaves a partial
        // result.
        result.second = bindSmsResult;

        return true;
    }

}
