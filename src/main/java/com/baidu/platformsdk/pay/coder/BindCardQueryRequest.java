/*
 * Asks the card service for the outcome of binding a card, sending the access token, the channel's
 * pay id and the card's bind id. Two factories differ only in act id (364 or 383). The reply body
 * is not parsed, so no typed result comes back. The channel and card objects are kept as they are
 * and read only when the body is built.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询绑定结果
 */
public class BindCardQueryRequest extends BaseRequest<Void> {

    private ChannelSpec<?> channel;

    private BankCard bankCard;

    private String accessToken;

    private BindCardQueryRequest(Context context) {
        super(context, ApiConfig.cardServiceUrl, RequestParams.getDefault());
    }

    /**
     * Act id 364. Both channel and bankCard are dereferenced in onPrepareRequestBody, so both must
     * be non-null by then.
     */
    public static BindCardQueryRequest createBindCardQuery(Context context, ChannelSpec<?> channel, BankCard bankCard, String accessToken) {
        BindCardQueryRequest request = new BindCardQueryRequest(context);
        request.setActID((short) 364);
        request.setEncryptType(4);
        request.channel = channel;
        request.accessToken = accessToken;
        request.bankCard = bankCard;
        return request;
    }

    /**
     * 绑卡查询结果
     */
    public static BindCardQueryRequest createBindCardQuerySecondary(Context context, ChannelSpec<?> channel, BankCard bankCard, String accessToken) {
        // Same fields as createBindCardQuery, with act id 383.
        BindCardQueryRequest request = new BindCardQueryRequest(context);
        request.setActID((short) 383);
        request.setEncryptType(4);
        request.channel = channel;
        request.accessToken = accessToken;
        request.bankCard = bankCard;
        return request;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("AccessToken", accessToken);
        // Pay id and bind id are read at send time, so they reflect the channel and card as they
        // are then.
        jsonObject.put("PayID", channel.getPayId());
        jsonObject.put("BindId", bankCard.getBindId());

        return jsonObject;
    }

    @Override
    protected String updateURL() {
        // Prefers the configured card service URL when it is non-empty, else the base class URL.
        if (!TextUtils.isEmpty(ApiConfig.cardServiceUrl)) {
            return ApiConfig.cardServiceUrl;
        } else {
            return super.updateURL();
        }
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, Void> result, JSONObject jsonObject) {
        // Every reply counts as parsed, and result is left untouched whatever the state code.
        return true;
    }
}
