/*
 * Builds a login request that carries only a user name, under its own fixed action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class UsernameLoginCoder extends LoginCoder {

    public static UsernameLoginCoder newInstance(Context context, String userName) {
        return new UsernameLoginCoder(context, "UserName", userName);
    }

    private UsernameLoginCoder(Context context, Object... body) {
        super(context, 135, body);
    }
}
