/*
 * An immutable pair of the notification URL and the game's extra data, both fixed at construction;
 * neither is checked, so either may be null.
 */
package com.baidu.platformsdk.pay.model;

/**
 * Where the server notifies the game of a payment, and the game's own data for it.
 */
public class CallbackInfo {

    private final String callbackUrl;
    private final String extInfo;

    public CallbackInfo(String callbackUrl, String extInfo) {
        this.callbackUrl = callbackUrl;
        this.extInfo = extInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
