/*
 * Holds a status and jump info next to a PayParameter, whose read method fills that parameter from
 * an answer. Unlike PayStatusResult, it refers to the order through a field instead of extending
 * CashOrderResult.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * Pay info: the status, what the client does next, and the order's pay parameter.
 */
public class PayResult {

    private int status;
    private String jumpInfo;
    private PayParameter payParameter;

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

    public PayParameter getPayParameter() {
        return payParameter;
    }

    public void setPayParameter(PayParameter payParameter) {
        this.payParameter = payParameter;
    }
}
