/*
 * Supplies the jump URL that TencentWapOrder.getPayUrl returns, which makes that abstract order
 * concrete.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * An order with the URL where it is paid.
 */
public class PayJumpResult extends TencentWapOrder {

    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
