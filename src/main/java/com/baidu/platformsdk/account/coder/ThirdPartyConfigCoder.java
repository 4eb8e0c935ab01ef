/*
 * Asks for a channel's third-party configuration, sending the channel and an extra JSON object. It
 * parses the answer body into a ThirdPartyConfig whose only field is the auth URL.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import org.json.JSONObject;

public class ThirdPartyConfigCoder extends AccountCoder<ThirdPartyConfig> {

    public static ThirdPartyConfigCoder newInstance(Context context, String channel, JSONObject extra) {
        return new ThirdPartyConfigCoder(context, "Channel", channel, "Extra", extra);
    }

    private ThirdPartyConfigCoder(Context context, Object... body) {
        super(context, 109, body);
    }

    @Override
    protected ThirdPartyConfig parse(JSONObject body) {
        return new ThirdPartyConfig(body);
    }
}
