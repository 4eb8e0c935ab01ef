/*
 * Pairs a balance with a yes/no on whether the user has set a pay password, where
 * PasswordStateInfo keeps an int state instead; the fields default to null and false.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.AmountInfo;

/**
 * The Kudian balance with whether a pay password is set.
 */
public class PasswordFlagInfo {

    private AmountInfo amountInfo;
    private boolean passwordSet;

    public AmountInfo getAmountInfo() {
        return amountInfo;
    }

    public void setAmountInfo(AmountInfo amountInfo) {
        this.amountInfo = amountInfo;
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    public void setPasswordSet(boolean passwordSet) {
        this.passwordSet = passwordSet;
    }
}
