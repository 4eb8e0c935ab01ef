/*
 * Holds an order's product name, amount, status message and status as a mutable bean that callers
 * fill through setters.
 */
package com.baidu.platformsdk;

/**
 * An order's state as the game sees it.
 */
public class OrderStatus {

    public enum Status {
        Unknown, Submit, Success, Fail
    }

    private String productName;
    private long amount;
    private String statusMessage;
    /**
     * Starts as Unknown, so getStatus returns Unknown until a caller sets another value.
     */
    private Status status = Status.Unknown;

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

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
