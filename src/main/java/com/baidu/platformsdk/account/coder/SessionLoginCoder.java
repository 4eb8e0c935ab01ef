/*
 * Builds a login request from a LoginContext, sent in its JSON form, together with a param string.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class SessionLoginCoder extends LoginCoder {

    public static SessionLoginCoder newInstance(Context context, LoginContext loginContext, String param) {
        // loginContext must not be null, since toJson is called on it here.
        return new SessionLoginCoder(context, "LoginContext", loginContext.toJson(), "Param", param);
    }

    private SessionLoginCoder(Context context, Object... body) {
        super(context, 106, body);
    }
}
