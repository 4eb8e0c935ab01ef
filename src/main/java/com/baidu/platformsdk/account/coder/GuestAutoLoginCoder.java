/*
 * Sends act 108 for a guest login; with no stored token the AutoLoginToken value is null and drops
 * out of the body, so only the display name is sent.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class GuestAutoLoginCoder extends LoginCoder {

    public static GuestAutoLoginCoder newInstance(Context context, String displayName, AutoLoginToken token) {
        return new GuestAutoLoginCoder(context,
                "DisplayName", displayName, "AutoLoginToken", token == null ? null : token.toJson());
    }

    private GuestAutoLoginCoder(Context context, Object... body) {
        super(context, 108, body);
    }
}
