/*
 * Adds a cash order serial to VoucherOrder's fields; GameCardPayRequest fills it from the reply's
 * CashOrderSerial.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * An order the pay server created, named by its cash order serial.
 */
public class CashOrderResult extends VoucherOrder {

    private String cashOrderSerial;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
