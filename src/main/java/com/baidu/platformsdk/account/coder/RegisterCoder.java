/*
 * Builds a registration request from a user name and password, sent as a LoginCoder under its own
 * fixed action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class RegisterCoder extends LoginCoder {

    public static RegisterCoder newInstance(Context context, String userName, String password) {
        return new RegisterCoder(context, "UserName", userName, "Password", password);
    }

    private RegisterCoder(Context context, Object... body) {
        super(context, 126, body);
    }
}
