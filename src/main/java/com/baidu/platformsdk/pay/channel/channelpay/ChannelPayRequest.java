/*
 * Base request for creating a channel order. The constructor fixes the act id and encrypt type,
 * and onParseBody builds a result through the subclass's newResult and fills it from the reply
 * body. create gives a plain instance with act 353 that reads into ChannelPayResult.
 */
package com.baidu.platformsdk.pay.channel.channelpay;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.coder.PayParameter;
import com.baidu.platformsdk.pay.coder.PayRequest;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONObject;

/**
 * Creates an order for a channel's own pay app and returns its serial and parameter. T is the
 * result type of the channel.
 */
public abstract class ChannelPayRequest<T extends PayParameter> extends PayRequest<T> {

    protected ChannelPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo, short actId) {
        super(context, channel, orderInfo);
        setActID(actId);
        setEncryptType(4);
    }

    /**
     * Raw, as its callers hold it, so that a subclass's create of the same form can hide it.
     */
    @SuppressWarnings("rawtypes")
    public static ChannelPayRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        return new ChannelPayRequest<ChannelPayResult>(context, channel, orderInfo, (short) 353) {
            @Override
            protected ChannelPayResult newResult() {
                return new ChannelPayResult();
            }
        };
    }

    /**
     * Called once per successful reply, so each reply gets a new result object.
     */
    protected abstract T newResult();

    @Override
    protected boolean onParseBody(RequestParams params, int status, Pair<String, T> result, JSONObject body) {
        // A non-zero status builds nothing and leaves result as it was.
        if (status != 0) {
            return true;
        }
        T order = newResult();
        String absent = order.read(body);
        // A non-null string from read is taken as the name of the missing field; its error text
        // goes into result.first and the parse fails.
        if (absent != null) {
            result.first = getAbsentErrorDesc(absent);
            return false;
        }
        result.second = order;
        return true;
    }
}
