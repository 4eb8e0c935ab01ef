/*
 * Builds a LoginCoder request with an access token, a user name and the NeedOtp string, all passed
 * through as given under one fixed action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class SessionUpdateCoder extends LoginCoder {

    public static SessionUpdateCoder newInstance(Context context, String accessToken, String userName,
            String needOtp) {
        return new SessionUpdateCoder(context, "AccessToken", accessToken, "UserName", userName, "NeedOtp", needOtp);
    }

    private SessionUpdateCoder(Context context, Object... body) {
        super(context, 131, body);
    }
}
