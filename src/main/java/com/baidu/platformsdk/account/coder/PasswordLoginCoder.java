/*
 * Builds a login request from a user name and password, sent as alternating name and value under
 * one fixed action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class PasswordLoginCoder extends LoginCoder {

    public static PasswordLoginCoder newInstance(Context context, String userName, String password) {
        return new PasswordLoginCoder(context, "UserName", userName, "Password", password);
    }

    private PasswordLoginCoder(Context context, Object... body) {
        super(context, 101, body);
    }
}
