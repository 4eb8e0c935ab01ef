/*
 * Plain mutable holder for one channel-list entry: an id, a name, an offer description, an action
 * type and a list of channel specs. Each value is set through its setter with no checks.
 */
package com.baidu.platformsdk.pay.channel;

import java.util.List;

/**
 * One entry of the cashier's channel list, holding the channels it offers.
 */
public class ChannelItem {

    private String id;
    private String name;
    private String specialOfferDesc;
    private int actionType;
    /**
     * Null until setChannels is called. The wildcard lets a list of any ChannelSpec subtype be
     * stored, but entries read back are known only as ChannelSpec<?>, and nothing can be added
     * through it.
     */
    private List<? extends ChannelSpec<?>> channels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecialOfferDesc() {
        return specialOfferDesc;
    }

    public void setSpecialOfferDesc(String specialOfferDesc) {
        this.specialOfferDesc = specialOfferDesc;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public List<? extends ChannelSpec<?>> getChannels() {
        return channels;
    }

    public void setChannels(List<? extends ChannelSpec<?>> channels) {
        this.channels = channels;
    }
}
