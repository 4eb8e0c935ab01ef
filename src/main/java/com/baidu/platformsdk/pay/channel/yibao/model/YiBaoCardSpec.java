package com.baidu.platformsdk.pay.channel.yibao.model;

import java.util.List;

/**
 * Lengths a card's number, validity date and check code may have.
 */
public class YiBaoCardSpec {

    private List<Integer> cardNoLengths;
    private List<Integer> cardValidLengths;
    private List<Integer> cardChecksumLengths;

    public void setCardNoLengths(List<Integer> cardNoLengths) {
        this.cardNoLengths = cardNoLengths;
    }

    public void setCardValidLengths(List<Integer> cardValidLengths) {
        this.cardValidLengths = cardValidLengths;
    }

    public void setCardChecksumLengths(List<Integer> cardChecksumLengths) {
        this.cardChecksumLengths = cardChecksumLengths;
    }
}
