/*
 * Channel order request with act 356 whose reply is read into a QqWalletPayResult. The constructor
 * is private, so create is the only way in. It has the same parameters as ChannelPayRequest.create
 * and hides it, so QqWalletPayRequest.create gives act 356 rather than 353.
 */
package com.baidu.platformsdk.pay.channel.qqwallet;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.channel.channelpay.ChannelPayRequest;
import com.baidu.platformsdk.pay.model.OrderInfo;

/**
 * Creates an order paid in the QQ wallet (act 356).
 */
public class QqWalletPayRequest extends ChannelPayRequest<QqWalletPayResult> {

    private QqWalletPayRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo, (short) 356);
    }

    public static QqWalletPayRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        return new QqWalletPayRequest(context, channel, orderInfo);
    }

    @Override
    protected QqWalletPayResult newResult() {
        return new QqWalletPayResult();
    }
}
