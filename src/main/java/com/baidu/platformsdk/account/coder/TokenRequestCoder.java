/*
 * Builds a LoginCoder request that sends an access token and a user name under its own fixed
 * action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class TokenRequestCoder extends LoginCoder {

    public static TokenRequestCoder newInstance(Context context, String accessToken, String userName) {
        return new TokenRequestCoder(context, "AccessToken", accessToken, "UserName", userName);
    }

    private TokenRequestCoder(Context context, Object... body) {
        super(context, 133, body);
    }
}
