package com.baidu.platformsdk.account.coder;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

public class ThirdPartyConfig {

    private final String channel;
    private final String authUrl;

    ThirdPartyConfig(JSONObject body) {
        channel = JsonFields.getString(body, "Channel");
        authUrl = JsonFields.getString(body, "AuthUrl");
    }

    public String getChannel() {
        return channel;
    }

    public String getAuthUrl() {
        return authUrl;
    }
}
