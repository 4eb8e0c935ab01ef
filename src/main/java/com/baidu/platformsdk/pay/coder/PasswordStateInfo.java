/*
 * Pairs a balance with the pay-password state as an int rather than the flag PasswordFlagInfo
 * holds; the state is stored as given and never checked against 0, 1 or 2.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.AmountInfo;

/**
 * The original balance with the pay-password state (0, 1 or 2) the server reports.
 */
public class PasswordStateInfo {

    private AmountInfo amountInfo;
    private int passwordState;

    public AmountInfo getAmountInfo() {
        return amountInfo;
    }

    public void setAmountInfo(AmountInfo amountInfo) {
        this.amountInfo = amountInfo;
    }

    public int getPasswordState() {
        return passwordState;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }
}
