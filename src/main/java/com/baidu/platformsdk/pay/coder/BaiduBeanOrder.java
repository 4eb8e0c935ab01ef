/*
 * Immutable record of an order: an int type plus six text fields, all set once in the constructor
 * and read through getters.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * One order of the user's order history.
 */
public class BaiduBeanOrder {

    private final int orderType;
    private final String orderSerial;
    private final String amount;
    private final String orderTime;
    private final String channelName;
    private final String purchasedMoney;
    private final String itemName;

    /**
     * Six String parameters follow the int, so the compiler cannot catch two of them swapped, and
     * callers must keep this order. Amounts stay text and are never parsed here.
     */
    public BaiduBeanOrder(int orderType, String orderSerial, String amount, String orderTime, String channelName,
                          String purchasedMoney, String itemName) {
        this.orderType = orderType;
        this.orderSerial = orderSerial;
        this.amount = amount;
        this.orderTime = orderTime;
        this.channelName = channelName;
        this.purchasedMoney = purchasedMoney;
        this.itemName = itemName;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPurchasedMoney() {
        return purchasedMoney;
    }

    public String getItemName() {
        return itemName;
    }
}
