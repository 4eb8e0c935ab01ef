/*
 * A plain holder for one balance of the balance answer: an integer amount with its divisor, a type
 * code, a rate, and the voucher and Kudian lists that come with it. setType, setValue and
 * setDivisor are alternate names that store into balanceType, amount and amountUnit, so either set
 * of names fills the same fields. For example, amount 1250 with amountUnit 100 is 12.5 yuan.
 */
package com.baidu.platformsdk.pay.model;

import com.baidu.platformsdk.pay.coder.Kudian;
import com.baidu.platformsdk.pay.coder.Voucher;

import java.util.List;

/**
 * A balance of amount / amountUnit yuan, with the vouchers and Kudian that come with it.
 */
public class AmountInfo {

    /**
     * Stored and returned as given; this class never applies it to amount.
     */
    private float rate;
    private int balanceType;
    private long amount;
    /**
     * Zero until set, so a reader dividing amount by it has to handle that case.
     */
    private int amountUnit;
    /**
     * Both lists are kept as the references passed in and stay null until their setters run.
     */
    private List<Voucher> voucherList;
    private List<Kudian> kudianList;
    /**
     * Both flags are stored as given, and nothing in this class reads them.
     */
    private boolean voucherSupFloat;
    private boolean kudianSupFloat;

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(int balanceType) {
        this.balanceType = balanceType;
    }

    public void setType(int type) {
        setBalanceType(type);
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setValue(long value) {
        setAmount(value);
    }

    public int getAmountUnit() {
        return amountUnit;
    }

    public void setAmountUnit(int amountUnit) {
        this.amountUnit = amountUnit;
    }

    public void setDivisor(int divisor) {
        setAmountUnit(divisor);
    }

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<Voucher> voucherList) {
        this.voucherList = voucherList;
    }

    public List<Kudian> getKudianList() {
        return kudianList;
    }

    public void setKudianList(List<Kudian> kudianList) {
        this.kudianList = kudianList;
    }

    public boolean isVoucherSupFloat() {
        return voucherSupFloat;
    }

    public void setVoucherSupFloat(boolean voucherSupFloat) {
        this.voucherSupFloat = voucherSupFloat;
    }

    public boolean isKudianSupFloat() {
        return kudianSupFloat;
    }

    public void setKudianSupFloat(boolean kudianSupFloat) {
        this.kudianSupFloat = kudianSupFloat;
    }
}
