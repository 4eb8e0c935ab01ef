/*
 * Builds a request with a user name, display name and access token. No parse override is given, so
 * the result type stays Object.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class TokenValidityCoder extends AccountCoder<Object> {

    public static TokenValidityCoder newInstance(Context context, String userName, String displayName,
            String accessToken) {
        return new TokenValidityCoder(context,
                "UserName", userName, "DisplayName", displayName, "AccessToken", accessToken);
    }

    private TokenValidityCoder(Context context, Object... body) {
        super(context, 129, body);
    }
}
