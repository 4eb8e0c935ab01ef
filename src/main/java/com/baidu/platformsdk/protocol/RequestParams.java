/*
 * Builds the "Params" JSON from two int fields: getDefault and getInstance both return one shared
 * instance, while create returns a fresh one. toJson makes a new object on each call with the keys
 * PlatformType and AccountPreferType.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client values sent as "Params" with every request.
 */
public class RequestParams {

    private static final RequestParams DEFAULT = new RequestParams();

    private int platformType;
    private int accountPreferType;

    public static RequestParams create() {
        return new RequestParams();
    }

    public static RequestParams getDefault() {
        return DEFAULT;
    }

    public static RequestParams getInstance() {
        return getDefault();
    }

    public int getPlatformType() {
        return platformType;
    }

    public int getAccountPreferType(Context context) {
        return accountPreferType;
    }

    /**
     * Package-private, so only protocol classes build this JSON; the preference type is read
     * through its getter.
     */
    JSONObject toJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PlatformType", platformType);
        json.put("AccountPreferType", getAccountPreferType(context));
        return json;
    }
}
