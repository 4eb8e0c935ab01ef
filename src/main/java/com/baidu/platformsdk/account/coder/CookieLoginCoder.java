/*
 * Sends act 139 with one Token pair and is answered with a login.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class CookieLoginCoder extends LoginCoder {

    public static CookieLoginCoder newInstance(Context context, String token) {
        return new CookieLoginCoder(context, "Token", token);
    }

    private CookieLoginCoder(Context context, Object... body) {
        super(context, 139, body);
    }
}
