/*
 * Sends act 104 with a LoginContext nested as JSON and a display name; through LoginCoder, a
 * successful answer becomes the new login.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class ContextLoginCoder extends LoginCoder {

    public static ContextLoginCoder newInstance(Context context, LoginContext loginContext, String displayName) {
        return new ContextLoginCoder(context, "LoginContext", loginContext.toJson(), "DisplayName", displayName);
    }

    private ContextLoginCoder(Context context, Object... body) {
        super(context, 104, body);
    }
}
