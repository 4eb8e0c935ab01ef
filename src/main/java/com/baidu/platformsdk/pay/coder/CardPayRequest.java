/*
 * Starts a payment with a card that is not yet bound. It adds card details to the standard
 * PayRequest body and reads back the same SMS confirmation fields as the bound-card SMS request.
 * One factory sends card number, expiry, CVV2 and phone. The other sends card number, phone,
 * identity number and real name. Optional fields go into the body only when they are non-empty, so
 * whatever a factory did not set is left out.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新卡直接支付
 */
public class CardPayRequest extends PayRequest<SmsConfirmResult> {

    /**
     * Which of these fields are set depends on the factory used, and the rest stay null.
     */
    private String cardNo;
    private String validThru;
    private String cvv2;
    private String mobilePhone;

    private String realName;
    private String idCard;

    private CardPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static CardPayRequest createCardPayment(Context context, String cardNo, String validThru, String cvv2,
                                                   String mobilePhone, ChannelSpec<?> channel, OrderInfo orderInfo) {
        // Act id 358 and stat type 8. idCard and realName stay null.
        CardPayRequest cardPayRequest = new CardPayRequest(context, channel, orderInfo);
        cardPayRequest.setActID((short) 358);
        cardPayRequest.setEncryptType(4);
        cardPayRequest.cardNo = cardNo;
        cardPayRequest.validThru = validThru;
        cardPayRequest.cvv2 = cvv2;
        cardPayRequest.mobilePhone = mobilePhone;
        cardPayRequest.setStatType(8);
        return cardPayRequest;
    }

    public static CardPayRequest createCardPaymentWithIdentity(Context context, String cardNo, String mobilePhone, String idCard,
                                                               String realName, ChannelSpec<?> channel, OrderInfo orderInfo) {
        // Act id 379 with identity data. validThru and cvv2 stay null, and no stat type is set.
        CardPayRequest cardPayRequest = new CardPayRequest(context, channel, orderInfo);
        cardPayRequest.setActID((short) 379);
        cardPayRequest.setEncryptType(4);
        cardPayRequest.cardNo = cardNo;
        cardPayRequest.mobilePhone = mobilePhone;
        cardPayRequest.idCard = idCard;
        cardPayRequest.realName = realName;
        return cardPayRequest;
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
            try {
                // Any non-zero integer is true, so "0" gives false and "1" gives true. A
                // non-numeric string fails as a format error.
                bindSmsResult.setSmsConfirm(Integer.parseInt(str) != 0);
            } catch (Exception e) {
                result.first = getFormatErrorDesc("SmsConfirm");
                return false;
            }
        }

        // Both order serials must be non-empty, and the first missing one fails the parse.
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

        // Filled only once every field has passed its check.
        result.second = bindSmsResult;

        return true;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject jsonObject = super.onPrepareRequestBody(params);

        // CardNo and MobilePhone are put unconditionally. A null value makes JSONObject.put drop
        // the key instead of failing.
        jsonObject.put("CardNo", cardNo);

        // For the identity variant, ValidThru and Cvv2 are null and never appear, while IdCard and
        // RealName do. The card-only variant is the reverse.
        if (!TextUtils.isEmpty(validThru)) {
            jsonObject.put("ValidThru", validThru);
        }

        if (!TextUtils.isEmpty(cvv2)) {
            jsonObject.put("Cvv2", cvv2);
        }

        jsonObject.put("MobilePhone", mobilePhone);

        if (!TextUtils.isEmpty(idCard)) {
            jsonObject.put("IdCard", idCard);
        }

        if (!TextUtils.isEmpty(realName)) {
            jsonObject.put("RealName", realName);
        }

        return jsonObject;
    }

}
