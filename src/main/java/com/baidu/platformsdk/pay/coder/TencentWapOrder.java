package com.baidu.platformsdk.pay.coder;

/**
 * The Tencent WAP channel's name for the order PayJumpRequest makes (a PayJumpResult).
 */
public abstract class TencentWapOrder extends CashOrderResult {

    public abstract String getJumpUrl();

    public String getPayUrl() {
        return getJumpUrl();
    }
}
