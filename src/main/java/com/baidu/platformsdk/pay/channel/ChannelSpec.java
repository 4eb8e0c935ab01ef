/*
 * Holds one pay channel's settings as plain fields with getters and setters, plus a kind-specific
 * spec of type T. BaseChannel reads its title and channel id, and the pay requests take it whole.
 * GameCardPayRequest needs a ChannelSpec<GameCardSpec> so that getSpec yields the card's issuer.
 * No setter checks or copies its input, so a minimum above the maximum or a null list stays as
 * given.
 */
package com.baidu.platformsdk.pay.channel;

import java.util.List;

/**
 * One pay channel of the channel list; T is the channel kind's own spec.
 */
public class ChannelSpec<T> {

    private String id;
    private String name;
    private String payId;
    private String payType;
    private long minAmount;
    private long maxAmount;
    private int queryTime;
    private String hintText;
    /**
     * The list object passed to setAmounts is kept and returned by getAmountList, so later changes
     * to it show here.
     */
    private List<Long> amounts;
    /**
     * Null until setSpec; GameCardPayRequest.create reads getSpec().getBankId() and so needs it
     * set.
     */
    private T spec;
    private String channelKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /** The display name, shown as the pay's title. */
    public String getTitle() {
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayId() {
        return payId;
    }

    /**
     * Another name for the pay id; BaseChannel uses it as the default channel id in its result log
     * and callback.
     */
    public String getChannelId() {
        return getPayId();
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(int queryTime) {
        this.queryTime = queryTime;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }

    public List<Long> getAmountList() {
        return amounts;
    }

    public T getSpec() {
        return spec;
    }

    public void setSpec(T spec) {
        this.spec = spec;
    }

    /**
     * Names the pay flow that serves this channel.
     */
    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }
}
