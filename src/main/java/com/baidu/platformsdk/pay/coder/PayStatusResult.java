/*
 * Extends CashOrderResult, so the status and jump info sit on the same object as the cash order
 * serial; it is a plain holder with no checks.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * An order's status with what the client does next (JumpInfo).
 */
public class PayStatusResult extends CashOrderResult {

    private int status;
    private String jumpInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }
}
