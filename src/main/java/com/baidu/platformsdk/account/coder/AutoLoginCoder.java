/*
 * Sends act 107 with a display name and the stored token nested as a JSON object; a null token
 * throws while the body is built.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class AutoLoginCoder extends LoginCoder {

    public static AutoLoginCoder newInstance(Context context, String displayName, AutoLoginToken token) {
        return new AutoLoginCoder(context, "DisplayName", displayName, "AutoLoginToken", token.toJson());
    }

    private AutoLoginCoder(Context context, Object... body) {
        super(context, 107, body);
    }
}
