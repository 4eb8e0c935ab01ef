/*
 * Plain holder for a prepaid card kind. GameCardSpec extends it, and GameCardPayRequest.create
 * reads its bank id into the request body's BankId. Each list is kept as passed, with no copy or
 * check, and stays null until set.
 */
package com.baidu.platformsdk.pay.channel.rechargecard;

import java.util.List;

/**
 * A prepaid card kind: its issuer, face values and the lengths of number and password.
 */
public class RechargeCardSpec {

    private String bankId;
    private List<Long> amounts;
    /**
     * Nothing in this class checks a card's number or password against these lengths.
     */
    private List<Integer> cardNoLengths;
    private List<Integer> cardPswLengths;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public List<Long> getAmounts() {
        return amounts;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }

    public List<Integer> getCardNoLengths() {
        return cardNoLengths;
    }

    public void setCardNoLengths(List<Integer> cardNoLengths) {
        this.cardNoLengths = cardNoLengths;
    }

    public List<Integer> getCardPswLengths() {
        return cardPswLengths;
    }

    public void setCardPswLengths(List<Integer> cardPswLengths) {
        this.cardPswLengths = cardPswLengths;
    }
}
