/*
 * Builds a login request for a third-party channel, sending the channel id, a display name and an
 * extra JSON object as given under one action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import org.json.JSONObject;

public class ThirdPartyLoginCoder extends LoginCoder {

    public static ThirdPartyLoginCoder newInstance(Context context, String channelId, String displayName,
            JSONObject extra) {
        return new ThirdPartyLoginCoder(context, "ChannelId", channelId, "DisplayName", displayName, "Extra", extra);
    }

    private ThirdPartyLoginCoder(Context context, Object... body) {
        super(context, 110, body);
    }
}
