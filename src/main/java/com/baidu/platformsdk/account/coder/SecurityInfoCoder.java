/*
 * Sends an access token and turns the answer body into a SecurityInfo. The action number is a
 * constructor argument, so SecurityQuestionCoder can reuse the same request and parsing with its
 * own number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the security info; the server also mails a code to the bound address.
 */
public class SecurityInfoCoder extends AccountCoder<SecurityInfo> {

    public static SecurityInfoCoder newInstance(Context context, String accessToken) {
        return new SecurityInfoCoder(context, 113, accessToken);
    }

    SecurityInfoCoder(Context context, int actId, String accessToken) {
        super(context, actId, "AccessToken", accessToken);
    }

    @Override
    protected SecurityInfo parse(JSONObject body) {
        return new SecurityInfo(body);
    }
}
