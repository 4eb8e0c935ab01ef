package com.baidu.platformsdk.pay.channel.qqwallet;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.coder.PayRequest;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONObject;

/**
 * Creates an order paid in the QQ wallet (act 372) and returns its serial and parameter.
 */
public class QqWalletPayRequest extends PayRequest<QqWalletPayResult> {

    private QqWalletPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    public static QqWalletPayRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        QqWalletPayRequest r = new QqWalletPayRequest(context, channel, orderInfo);
        r.setActID((short) 372);
        r.setEncryptType(4);
        return r;
    }

    @Override
    protected boolean onParseBody(RequestParams params, int status, Pair<String, QqWalletPayResult> result,
                                  JSONObject body) {
        if (status != 0) {
            return true;
        }
        QqWalletPayResult order = new QqWalletPayResult();
        String absent = order.read(body);
        if (absent != null) {
            result.first = getAbsentErrorDesc(absent);
            return false;
        }
        result.second = order;
        return true;
    }
}
