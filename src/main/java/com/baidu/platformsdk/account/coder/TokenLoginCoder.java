/*
 * Builds a login request from a user name, display name and password, passed as alternating name
 * and value under one fixed action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class TokenLoginCoder extends LoginCoder {

    public static TokenLoginCoder newInstance(Context context, String userName, String displayName, String password) {
        return new TokenLoginCoder(context, "UserName", userName, "DisplayName", displayName, "Password", password);
    }

    private TokenLoginCoder(Context context, Object... body) {
        super(context, 125, body);
    }
}
