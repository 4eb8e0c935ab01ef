/*
 * Sends a recharge-card payment for one order and turns the answer into a CashOrderResult. create
 * builds the request with its action ID, encrypt type and stat type, and takes the bank ID from
 * the channel spec. The caller then sets the card number and password and runs the request through
 * the inherited execute, which asks onPrepareRequestBody for the body and passes the answer to
 * onParseBody. The body is the one the parent builds, with the three card fields added.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.channel.rechargecard.RechargeCardSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recharge-card payment. Same body and parsing as the game-card request; only the spec type,
 * action ID and stat type differ.
 */
public class RechargeCardPayRequest extends PayRequest<CashOrderResult> {

    private String bankId;
    private String cardNo;
    private String cardPwd;

    /**
     * Private, so create is the only way to build one; create sets the values this constructor
     * leaves unset.
     */
    private RechargeCardPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    /**
     * Bank ID comes from the recharge-card spec. Card number and password must be set before
     * sending, or those keys are dropped.
     */
    public static RechargeCardPayRequest create(Context context, ChannelSpec<RechargeCardSpec> channel, OrderInfo orderInfo) {
        RechargeCardPayRequest rechargeCardPayRequest = new RechargeCardPayRequest(context, channel, orderInfo);
        rechargeCardPayRequest.setActID((short) 361);
        rechargeCardPayRequest.setEncryptType(4);
        // Read once here, so later changes to the spec do not reach this request.
        rechargeCardPayRequest.bankId = channel.getSpec().getBankId();
        rechargeCardPayRequest.setStatType(3);
        return rechargeCardPayRequest;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        // Starts from the parent's body so the order fields stay, then puts the card fields on
        // top, replacing any keys with the same names.
        JSONObject jsonObject = super.onPrepareRequestBody(params);
        jsonObject.put("BankId", bankId);
        jsonObject.put("CardNo", cardNo);
        jsonObject.put("CardPwd", cardPwd);
        return jsonObject;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, CashOrderResult> result, JSONObject jsonObject) {
        // A non-zero state passes through. Success requires CashOrderSerial, otherwise it is
        // reported as absent.
        if (stateCode != 0) {
            // Returns true without touching result.second, so a rejected payment yields no order
            // object.
            return true;
        }

        String cashOrder = JsonFields.getString(jsonObject, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrder)) {
            result.first = getAbsentErrorDesc("CashOrderSerial");
            // Returning false, with the description in result.first, marks the parse as failed,
            // and result.second stays untouched.
            return false;
        }

        // Only the serial is copied; no other field of the answer is read.
        CashOrderResult cashOrderResult = new CashOrderResult();
        cashOrderResult.setCashOrderSerial(cashOrder);

        result.second = cashOrderResult;

        return true;
    }
}
