/*
 * Plain holder for a bound card: the bind id, cardLast and card name, each settable and null until
 * set. Nothing here checks or formats them.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * A card the user bound for quick pay.
 */
public class BankCard {

    private String bindId;
    private String cardLast;
    private String cardName;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getCardLast() {
        return cardLast;
    }

    public void setCardLast(String cardLast) {
        this.cardLast = cardLast;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
