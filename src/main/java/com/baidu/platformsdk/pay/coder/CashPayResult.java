/*
 * Adds the account money left, as an AmountInfo, to a cash order result's serial and inherited
 * fields.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.AmountInfo;

/**
 * An order paid from the in-SDK balance, with the balance left.
 */
public class CashPayResult extends CashOrderResult {

    private AmountInfo accountMoney;

    public AmountInfo getAccountMoney() {
        return accountMoney;
    }

    public void setAccountMoney(AmountInfo accountMoney) {
        this.accountMoney = accountMoney;
    }
}
