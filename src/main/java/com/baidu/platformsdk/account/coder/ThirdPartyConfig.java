/*
 * Holds the AuthUrl string read from a JSON answer body; ThirdPartyConfigCoder builds it when it
 * parses the answer.
 */
package com.baidu.platformsdk.account.coder;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

public class ThirdPartyConfig {

    private final String authUrl;

    ThirdPartyConfig(JSONObject body) {
        authUrl = JsonFields.getString(body, "AuthUrl");
    }

    public String getAuthUrl() {
        return authUrl;
    }
}
