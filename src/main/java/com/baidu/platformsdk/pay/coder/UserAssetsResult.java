/*
 * Filled by UserAssetsRequest.onParseBody: accountMoney is the AccountMoney text in yuan rounded
 * to fen, and voucherCount is 0 when the answer leaves it out.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * The user's balance in fen and how many vouchers the user holds.
 */
public class UserAssetsResult {

    private long accountMoney;
    private int voucherCount;

    public long getAccountMoney() {
        return accountMoney;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public void setAccountMoney(long accountMoney) {
        this.accountMoney = accountMoney;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }
}
