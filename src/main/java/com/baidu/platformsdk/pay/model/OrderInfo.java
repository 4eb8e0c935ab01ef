/*
 * create builds an order from the game's values, and the pay flow may later set the chosen total,
 * the part paid through the channel and the order number. bankAmount starts equal to totalAmount.
 * fixedAmount is decided once in create, so later calls to setOrderMoney never change it.
 */
package com.baidu.platformsdk.pay.model;

/**
 * The game's order as the pay requests send it. Amounts are in jiao, the unit the channels offer
 * their amounts in; an order made without an amount lets the user choose one.
 */
public class OrderInfo {

    private String cooperatorOrderSerial;
    private String merchandiseName;
    private long totalAmount;
    private long bankAmount;
    private int cpRate;
    private String cpUid;
    private boolean fixedAmount;
    private String orderNo;

    public static OrderInfo create(String cooperatorOrderSerial, String merchandiseName, long totalAmount,
                                   int cpRate, String cpUid) {
        OrderInfo order = new OrderInfo();
        order.cooperatorOrderSerial = cooperatorOrderSerial;
        order.merchandiseName = merchandiseName;
        order.totalAmount = totalAmount;
        // The channel pays the whole total until setPayMoney says otherwise, so a total of 60
        // gives a bankAmount of 60.
        order.bankAmount = totalAmount;
        order.cpRate = cpRate;
        order.cpUid = cpUid;
        // Zero or a negative total means no fixed amount: create with 0 lets the user pick an
        // amount, which setOrderMoney then stores.
        order.fixedAmount = totalAmount > 0;
        return order;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public String getMerchandiseName() {
        return merchandiseName;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    /**
     * The amount chosen for an order without a fixed amount.
     */
    public void setOrderMoney(long orderMoney) {
        // Changes only the total; bankAmount keeps its old value until setPayMoney is called.
        this.totalAmount = orderMoney;
    }

    /**
     * The part of the total paid through the channel.
     */
    public long getBankAmount() {
        return bankAmount;
    }

    /**
     * Another name for getBankAmount, reading the same field.
     */
    public long getPayMoney() {
        return getBankAmount();
    }

    public void setPayMoney(long payMoney) {
        this.bankAmount = payMoney;
    }

    public int getCpRate() {
        return cpRate;
    }

    public String getCpUid() {
        return cpUid;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * orderNo stays null until this setter runs, because create does not fill it.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
