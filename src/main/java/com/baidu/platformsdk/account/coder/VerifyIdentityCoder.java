/*
 * Builds a request with an access token, a user name and one field that holds either a password or
 * a phone, under one fixed action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class VerifyIdentityCoder extends AccountCoder<Object> {

    public static VerifyIdentityCoder newInstance(Context context, String accessToken, String userName,
            String pwdOrPhone) {
        return new VerifyIdentityCoder(context,
                "AccessToken", accessToken, "UserName", userName, "PwdOrPhone", pwdOrPhone);
    }

    private VerifyIdentityCoder(Context context, Object... body) {
        super(context, 127, body);
    }
}
