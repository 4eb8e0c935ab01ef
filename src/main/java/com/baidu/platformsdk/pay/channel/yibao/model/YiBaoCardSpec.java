/*
 * Plain holder for the allowed lengths of a card's number, validity date and check code, each list
 * kept as passed with no copy. Nothing in this class checks a card against them, and an unset list
 * stays null.
 */
package com.baidu.platformsdk.pay.channel.yibao.model;

import java.util.List;

/**
 * Lengths a card's number, validity date and check code may have.
 */
public class YiBaoCardSpec {

    private List<Integer> cardNoLengths;
    private List<Integer> cardValidLengths;
    private List<Integer> cardChecksumLengths;

    public List<Integer> getCardNoLengths() {
        return cardNoLengths;
    }

    public void setCardNoLengths(List<Integer> cardNoLengths) {
        this.cardNoLengths = cardNoLengths;
    }

    public List<Integer> getCardValidLengths() {
        return cardValidLengths;
    }

    public void setCardValidLengths(List<Integer> cardValidLengths) {
        this.cardValidLengths = cardValidLengths;
    }

    public List<Integer> getCardChecksumLengths() {
        return cardChecksumLengths;
    }

    public void setCardChecksumLengths(List<Integer> cardChecksumLengths) {
        this.cardChecksumLengths = cardChecksumLengths;
    }
}
