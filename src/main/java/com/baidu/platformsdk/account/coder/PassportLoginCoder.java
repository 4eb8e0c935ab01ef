/*
 * Builds a login request from a user name and password. newAltInstance sends the same two fields
 * plus an Alt flag set to "1". Both share one action number through the private constructor.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class PassportLoginCoder extends LoginCoder {

    public static PassportLoginCoder newInstance(Context context, String userName, String password) {
        return new PassportLoginCoder(context, "UserName", userName, "Password", password);
    }

    public static PassportLoginCoder newAltInstance(Context context, String userName, String password) {
        return new PassportLoginCoder(context, "UserName", userName, "Password", password, "Alt", "1");
    }

    private PassportLoginCoder(Context context, Object... body) {
        super(context, 105, body);
    }
}
