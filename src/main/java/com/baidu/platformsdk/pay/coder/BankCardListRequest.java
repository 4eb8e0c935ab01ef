/*
 * Fetches the bank cards a user has bound for a payment channel and turns the reply into a list of
 * BankCard objects. Two static factories set different act ids but the same encrypt type. Both
 * store the access token and the channel's pay id, which is read once at creation. The overridden
 * hooks then build a JSON body with those two values and parse the CardList array from the reply.
 * The request goes to the card service URL whenever ApiConfig has one.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardListRequest extends BaseRequest<List<BankCard>> {

    private String accessToken;

    private String payId;

    private BankCardListRequest(Context context) {
        super(context, ApiConfig.cardServiceUrl, RequestParams.getDefault());
    }

    /**
     * Primary variant with act id 357. The channel must be non-null because its pay id is read
     * right away.
     */
    public static BankCardListRequest createCardList(Context context, ChannelSpec<?> channel, String accessToken) {
        BankCardListRequest cardListRequest = new BankCardListRequest(context);
        cardListRequest.setActID((short) 357);
        cardListRequest.setEncryptType(4);
        cardListRequest.payId = channel.getPayId();
        cardListRequest.accessToken = accessToken;
        return cardListRequest;
    }

    /**
     * 绑卡列表接口
     */
    public static BankCardListRequest createCardListSecondary(Context context, ChannelSpec<?> channel, String accessToken) {
        // Same as createCardList except for act id 378.
        BankCardListRequest cardListRequest = new BankCardListRequest(context);
        cardListRequest.setActID((short) 378);
        cardListRequest.setEncryptType(4);
        cardListRequest.payId = channel.getPayId();
        cardListRequest.accessToken = accessToken;
        return cardListRequest;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, List<BankCard>> result, JSONObject jsonObject) {
        // A non-zero state code returns true without reading the body, so result.second is never
        // set in that case.
        if (stateCode != 0) {
            return true;
        }
        List<BankCard> bankCards = new ArrayList<BankCard>();
        // A missing CardList, or one that is not an array, yields an empty list rather than an
        // error.
        JSONArray jsonArray = jsonObject.optJSONArray("CardList");
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                try {
                    // Each entry needs a non-empty BindId, CardLast and CardName. The first
                    // missing field aborts the whole parse, so with three entries where the second
                    // lacks CardLast, parsing stops at i = 1 and no list is returned.
                    JSONObject item = jsonArray.getJSONObject(i);
                    String str = item.optString("BindId");
                    if (TextUtils.isEmpty(str)) {
                        result.first = getAbsentErrorDesc("BindId");
                        return false;
                    }
                    BankCard card = new BankCard();
                    card.setBindId(str);

                    str = item.optString("CardLast");
                    if (TextUtils.isEmpty(str)) {
                        result.first = getAbsentErrorDesc("CardLast");
                        return false;
                    }
                    card.setCardLast(str);

                    str = item.optString("CardName");
                    if (TextUtils.isEmpty(str)) {
                        result.first = getAbsentErrorDesc("CardName");
                        return false;
                    }
                    card.setCardName(str);

                    bankCards.add(card);
                } catch (JSONException e) {
                    result.first = getFormatErrorDesc("CardList");
                    return false;
                }
            }
        }
        result.second = bankCards;
        return true;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null token or pay id simply
        // leaves that field out of the body.
        jsonObject.put("AccessToken", accessToken);
        jsonObject.put("PayID", payId);
        return jsonObject;
    }

    @Override
    protected String updateURL() {
        // Uses the configured card service URL when it is non-empty, otherwise falls back to the
        // base class URL.
        if (!TextUtils.isEmpty(ApiConfig.cardServiceUrl)) {
            return ApiConfig.cardServiceUrl;
        } else {
            return super.updateURL();
        }
    }
}
