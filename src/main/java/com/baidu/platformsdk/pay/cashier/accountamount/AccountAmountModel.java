/*
 * Wraps the balance answer and the order so the cashier can check whether the balance covers the
 * order and convert voucher money into the balance unit. It also remembers the voucher the user
 * picked, which stays null until set.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import com.baidu.platformsdk.pay.coder.Voucher;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.pay.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The balance and vouchers of an AmountInfo for one order, and the voucher chosen. The balance
 * is amount / amountUnit yuan, and amounts here are counted in that unit.
 */
public class AccountAmountModel {

    private static final int JIAO_PER_YUAN = 10;

    private final AmountInfo amountInfo;
    private final OrderInfo orderInfo;
    private final List<Voucher> voucherList;
    private Voucher selectedVoucher;

    public AccountAmountModel(AmountInfo amountInfo, OrderInfo orderInfo) {
        this.amountInfo = amountInfo;
        this.orderInfo = orderInfo;
        // The balance answer leaves the list unset when it has no vouchers.
        voucherList = amountInfo.getVoucherList() != null ? amountInfo.getVoucherList() : new ArrayList<Voucher>();
    }

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public Voucher getSelectedVoucher() {
        return selectedVoucher;
    }

    public void setSelectedVoucher(Voucher selectedVoucher) {
        this.selectedVoucher = selectedVoucher;
    }

    public long getBalance() {
        return amountInfo.getAmount();
    }

    public boolean hasBalance() {
        return getBalance() > 0;
    }

    /** Whether the balance covers the order's pay money (in jiao). */
    public boolean isBalanceSufficient() {
        // Both sides are scaled so no division is needed. With balance 50 and unit 10 (5 yuan), a
        // pay money of 50 jiao gives 500 >= 500 and passes, while 51 gives 510 and fails.
        return getBalance() * JIAO_PER_YUAN >= orderInfo.getPayMoney() * amountInfo.getAmountUnit();
    }

    public long getVoucherAmount(Voucher voucher) {
        // Scales the voucher's money by the amount unit so it can be compared with getBalance;
        // e.g. money 2 with unit 10 gives 20.
        return Math.round(voucher.getMoney() * amountInfo.getAmountUnit());
    }
}
