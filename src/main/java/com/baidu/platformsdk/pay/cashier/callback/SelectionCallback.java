/*
 * One method carries both the chosen voucher and the chosen Kudian, so a listener gets both in a
 * single call.
 */
package com.baidu.platformsdk.pay.cashier.callback;

import com.baidu.platformsdk.pay.coder.Kudian;
import com.baidu.platformsdk.pay.coder.Voucher;

/**
 * Hears the choice made in the cashier's lists; a cleared choice comes as null.
 */
public interface SelectionCallback {

    void onVoucherSelected(Voucher voucher, Kudian kudian);
}
