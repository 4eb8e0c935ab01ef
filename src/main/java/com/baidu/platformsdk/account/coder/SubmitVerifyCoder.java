/*
 * Builds a request carrying an access token, a user name and a param. It overrides no parsing, and
 * its result type is Object.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class SubmitVerifyCoder extends AccountCoder<Object> {

    public static SubmitVerifyCoder newInstance(Context context, String accessToken, String userName, String param) {
        return new SubmitVerifyCoder(context, "AccessToken", accessToken, "UserName", userName, "Param", param);
    }

    private SubmitVerifyCoder(Context context, Object... body) {
        super(context, 132, body);
    }
}
