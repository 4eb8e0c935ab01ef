/*
 * Holds one voucher from the balance answer and presents it to the list. Most getters return a
 * stored text field under a display name, so a setter and its getter often have different names;
 * for example, setUseType feeds getCategory. getAmount and getUnusable are the only getters that
 * compute anything: one formats the money and the other inverts the AbleUser flag. Setters store
 * values without checks.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.ActionInfo;

import java.math.BigDecimal;

/**
 * One voucher of the balance answer.
 */
public class Voucher {

    public enum VoucherType {
        Original_Voucher, Balance_Voucher, Rebate_Voucher, Discount_Voucher, Baidu_coin_Voucher
    }

    private double money;
    private String expireTime;
    private VoucherType type;
    private ActionInfo actionInfo;
    private String conditionAvailableDesc;
    /**
     * Kept as text, not a boolean, and returned unchanged by getExpireEndFlag.
     */
    private String aboutToExpire;
    private String useType;
    private String voucherName;
    private String ableUser;
    /**
     * Kept as text and returned by getDiffConditionMoney without parsing.
     */
    private String diffConditionMoneyDecimal;
    private String title;
    /**
     * Stored as given and returned by getRebateType; nothing in this class interprets it.
     */
    private int rebateType;

    public void setMoney(double money) {
        this.money = money;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setType(VoucherType type) {
        this.type = type;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public void setConditionAvailableDesc(String conditionAvailableDesc) {
        this.conditionAvailableDesc = conditionAvailableDesc;
    }

    public void setAboutToExpire(String aboutToExpire) {
        this.aboutToExpire = aboutToExpire;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public void setAbleUser(String ableUser) {
        this.ableUser = ableUser;
    }

    public void setDiffConditionMoneyDecimal(String diffConditionMoneyDecimal) {
        this.diffConditionMoneyDecimal = diffConditionMoneyDecimal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRebateType(int rebateType) {
        this.rebateType = rebateType;
    }

    public VoucherType getType() {
        return type;
    }

    public double getMoney() {
        return money;
    }

    /** The money as the list shows it: "5", "9.9". */
    public String getAmount() {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 9.9 stays 9.9 instead of
        // a long binary expansion. Stripping zeros turns 5.0 into 5, and toPlainString turns the
        // 1E+2 that 100.0 strips to back into "100".
        return BigDecimal.valueOf(money).stripTrailingZeros().toPlainString();
    }

    public int getRebateType() {
        return rebateType;
    }

    public String getName() {
        return voucherName;
    }

    public String getCategory() {
        return useType;
    }

    public String getDescription() {
        return conditionAvailableDesc;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getExpireEndFlag() {
        return aboutToExpire;
    }

    public String getDiffConditionMoney() {
        return diffConditionMoneyDecimal;
    }

    /** "1" when the answer's AbleUser flag is "0": this user may not use the voucher now. */
    public String getUnusable() {
        // Any other value, including null or "1", gives "0"; calling equals on the literal lets a
        // null flag through.
        return "0".equals(ableUser) ? "1" : "0";
    }
}
