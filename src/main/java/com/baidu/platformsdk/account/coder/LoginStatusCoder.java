package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.account.BDPlatformPassportContext;

import org.json.JSONObject;

/**
 * Asks whether the current access token still holds a session; the result is a Boolean.
 */
public class LoginStatusCoder extends AccountCoder<Object> {

    public static LoginStatusCoder newInstance(Context context) {
        return new LoginStatusCoder(context, BDPlatformPassportContext.getInstance().getAccessToken());
    }

    private LoginStatusCoder(Context context, String accessToken) {
        super(context, 124, "AccessToken", accessToken);
    }

    @Override
    protected Object parse(JSONObject body) {
        return "1".equals(body.optString("Logined"));
    }
}
