/*
 * An immutable pair of a version and the pay id of the channel this payment merges into, both
 * fixed at construction and returned as given.
 */
package com.baidu.platformsdk.pay.model;

/**
 * A payment merged into another channel's, named by that channel's pay id.
 */
public class MergePayment {

    private final String version;
    private final String payId;

    public MergePayment(String version, String payId) {
        this.version = version;
        this.payId = payId;
    }

    public String getVersion() {
        return version;
    }

    public String getPayId() {
        return payId;
    }
}
