/*
 * Builds a LoginCoder request that carries only an auth code, passed as given under its own fixed
 * action number.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;

import com.baidu.platformsdk.account.coder.LoginCoder;

public class AuthCodeLoginCoder extends LoginCoder {

    public static AuthCodeLoginCoder newInstance(Context context, String authCode) {
        return new AuthCodeLoginCoder(context, "AuthCode", authCode);
    }

    private AuthCodeLoginCoder(Context context, Object... body) {
        super(context, 140, body);
    }
}
