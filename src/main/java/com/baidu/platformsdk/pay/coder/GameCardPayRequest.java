/*
 * Game card pay request with act 362. create reads the bank id from the channel's GameCardSpec,
 * the card number and password are set afterwards, and the body adds all three to the parent's
 * body. On a successful reply it builds a CashOrderResult holding only the cash order serial.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.channel.gamecard.GameCardSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏点卡通道
 */
public class GameCardPayRequest extends PayRequest<CashOrderResult> {

    /**
     * Taken from the spec once in create, so a later change to the spec does not reach this
     * request.
     */
    private String bankId;
    private String cardNo;
    private String cardPwd;

    private GameCardPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    /**
     * setCardNo and setCardPwd must be called before sending. Otherwise those keys are null and
     * are dropped from the body.
     */
    public static GameCardPayRequest create(Context context, ChannelSpec<GameCardSpec> channel, OrderInfo orderInfo) {
        GameCardPayRequest gameCardPayRequest = new GameCardPayRequest(context, channel, orderInfo);
        gameCardPayRequest.setActID((short) 362);
        gameCardPayRequest.setEncryptType(4);
        // The spec must be set on the channel, since its bank id is read here.
        gameCardPayRequest.bankId = channel.getSpec().getBankId();
        gameCardPayRequest.setStatType(2);
        return gameCardPayRequest;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        // Starts from the parent's body so its fields stay, then adds the card's three keys.
        JSONObject jsonObject = super.onPrepareRequestBody(params);
        jsonObject.put("BankId", bankId);
        jsonObject.put("CardNo", cardNo);
        jsonObject.put("CardPwd", cardPwd);
        return jsonObject;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, CashOrderResult> result, JSONObject jsonObject) {
        // Only a successful state is parsed. Success without CashOrderSerial counts as a failure.
        if (stateCode != 0) {
            return true;
        }

        String cashOrder = JsonFields.getString(jsonObject, "CashOrderSerial");
        // An empty or null serial fails the parse with the missing-field text.
        if (TextUtils.isEmpty(cashOrder)) {
            result.first = getAbsentErrorDesc("CashOrderSerial");
            return false;
        }

        CashOrderResult cashOrderResult = new CashOrderResult();
        // Only the serial is copied over; other reply fields are ignored.
        cashOrderResult.setCashOrderSerial(cashOrder);

        result.second = cashOrderResult;

        return true;
    }

}
