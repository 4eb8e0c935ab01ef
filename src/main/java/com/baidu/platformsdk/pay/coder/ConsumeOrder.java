/*
 * Immutable record of one purchase: ten text fields set once in the constructor and read through
 * getters. Amounts, time and status stay as text and are never parsed here.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * One purchase of the user's consumption history.
 */
public class ConsumeOrder {

    private final String appName;
    private final String orderType;
    private final String cashOrderSerial;
    private final String itemName;
    private final String amount;
    private final String startDateTime;
    private final String orderStatus;
    private final String stateMsg;
    private final String payName;
    /**
     * Kept apart from amount; nothing here adds or subtracts the two.
     */
    private final String voucherOutMoney;

    /**
     * All ten parameters are Strings, so swapping two compiles without error; callers must pass
     * them in exactly this order, from appName through voucherOutMoney.
     */
    public ConsumeOrder(String appName, String orderType, String cashOrderSerial, String itemName, String amount,
                        String startDateTime, String orderStatus, String stateMsg, String payName,
                        String voucherOutMoney) {
        this.appName = appName;
        this.orderType = orderType;
        this.cashOrderSerial = cashOrderSerial;
        this.itemName = itemName;
        this.amount = amount;
        this.startDateTime = startDateTime;
        this.orderStatus = orderStatus;
        this.stateMsg = stateMsg;
        this.payName = payName;
        this.voucherOutMoney = voucherOutMoney;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public String getAppName() {
        return appName;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getItemName() {
        return itemName;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public String getPayName() {
        return payName;
    }

    public String getVoucherOutMoney() {
        return voucherOutMoney;
    }
}
