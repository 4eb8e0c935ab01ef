/*
 * Carries one order as a query reports it and turns it into the public OrderStatus. Setters fill
 * the fields in any order, and toOrderStatus then copies product name, amount and message and maps
 * the int status through the constants below. For example, setStatus(1) followed by toOrderStatus
 * gives Status.Success, while an order whose status was never set keeps -1 and gives Unknown.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.OrderStatus;

/**
 * Holds one order's state and converts it to the public OrderStatus.
 */
public class OrderQueryResult {
    
    /**
     * The starting value of status, chosen to differ from the three codes the server reports.
     */
    public static final int STATUS_NONE = -1;
    
    /**
     * Order submitted with its outcome still pending; this maps to Status.Submit.
     */
    public static final int STATUS_SUBMIT = 0;

    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_FAIL = 2;
    
    private String orderSerial;
    
    private String cooperatorOrderSerial;

    private String productName;
    
    /**
     * Copied into OrderStatus unchanged, with no unit conversion.
     */
    private long amount;
    
    /**
     * Stays STATUS_NONE until setStatus is called.
     */
    private int status = STATUS_NONE;
    
    private String statusMessage;
    
    private String activityInfo;

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }
    
    /**
     * The order serial and activityInfo are not carried into the OrderStatus.
     */
    public OrderStatus toOrderStatus() {
        // A fresh OrderStatus on every call, so values copied into it are not changed by later
        // setter calls on this object.
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.setProductName(this.productName);
        orderStatus.setAmount(this.amount);
        orderStatus.setStatusMessage(this.statusMessage);

        // Any status other than 0, 1 or 2, including STATUS_NONE, maps to Unknown.
        OrderStatus.Status stat = OrderStatus.Status.Unknown;
        if (this.status == STATUS_SUBMIT) {
            stat = OrderStatus.Status.Submit;
        } else if (this.status == STATUS_SUCCESS) {
            stat = OrderStatus.Status.Success;
        } else if (this.status == STATUS_FAIL) {
            stat = OrderStatus.Status.Fail;
        }
        orderStatus.setStatus(stat);
        return orderStatus;
    }

    /**
     * Accepts any int; values outside the constants convert to Unknown.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(String activityInfo) {
        this.activityInfo = activityInfo;
    }

}
