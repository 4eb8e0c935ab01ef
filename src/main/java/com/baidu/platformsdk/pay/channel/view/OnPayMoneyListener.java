/*
 * Callback through which PayMoneyView hands on the checked amount, in jiao.
 */
package com.baidu.platformsdk.pay.channel.view;

public interface OnPayMoneyListener {
    void onPayMoney(long payInJiao);
}
