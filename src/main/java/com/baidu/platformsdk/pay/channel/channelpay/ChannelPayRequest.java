package com.baidu.platformsdk.pay.channel.channelpay;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.coder.PayRequest;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONObject;

/**
 * Creates an order for a channel's own pay app (act 370) and returns its serial and parameter.
 */
public class ChannelPayRequest extends PayRequest<ChannelPayResult> {

    private ChannelPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static ChannelPayRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        ChannelPayRequest r = new ChannelPayRequest(context, channel, orderInfo);
        r.setActID((short) 370);
        r.setEncryptType(4);
        return r;
    }

    @Override
    protected boolean onParseBody(RequestParams params, int status, Pair<String, ChannelPayResult> result,
                                  JSONObject body) {
        if (status != 0) {
            return true;
        }
        ChannelPayResult order = new ChannelPayResult();
        String absent = order.read(body);
        if (absent != null) {
            result.first = getAbsentErrorDesc(absent);
            return false;
        }
        result.second = order;
        return true;
    }
}
