/*
 * Collects an order's serial, product name, total price, ratio, extra info and cpUid through
 * setters; of these, only the serial can be read back through a getter.
 */
package com.baidu.platformsdk;

/**
 * The order the game hands to the sign-in and billing SDK's pay call.
 */
public class PayOrderInfo {

    /**
     * The one field with a getter, so it is the only value other code can read back from an
     * instance.
     */
    private String cooperatorOrderSerial;
    private String productName;
    private long totalPriceCent;
    private int ratio;
    private String extInfo;
    private String cpUid;

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }
}
