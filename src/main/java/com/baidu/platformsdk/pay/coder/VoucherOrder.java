/*
 * getOrderSerial returns the subclass's getCashOrderSerial, exposing the same value under a second
 * name.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * The voucher and Kudian channel's name for the order CashPaymentRequest makes (a CashOrderResult).
 */
public abstract class VoucherOrder {

    public abstract String getCashOrderSerial();

    public String getOrderSerial() {
        return getCashOrderSerial();
    }
}
