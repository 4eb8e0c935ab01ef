package com.baidu.platformsdk.pay.coder;

/**
 * A card payment started at the bank, and whether the user must confirm it with an SMS code.
 */
public class SmsConfirmResult extends CashOrderResult {

    private boolean smsConfirm;
    private String bankOrderSerial;

    public boolean isSmsConfirm() {
        return smsConfirm;
    }

    public void setSmsConfirm(boolean smsConfirm) {
        this.smsConfirm = smsConfirm;
    }

    public String getBankOrderSerial() {
        return bankOrderSerial;
    }

    public void setBankOrderSerial(String bankOrderSerial) {
        this.bankOrderSerial = bankOrderSerial;
    }
}
