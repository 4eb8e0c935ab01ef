/*
 * Sends act 130 with access token, user name and param; as a LoginCoder, a successful answer
 * replaces the current login user.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class AccountRefreshCoder extends LoginCoder {

    public static AccountRefreshCoder newInstance(Context context, String accessToken, String userName,
            String param) {
        return new AccountRefreshCoder(context, "AccessToken", accessToken, "UserName", userName, "Param", param);
    }

    private AccountRefreshCoder(Context context, Object... body) {
        super(context, 130, body);
    }
}
