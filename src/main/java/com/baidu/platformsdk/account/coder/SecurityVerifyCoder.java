/*
 * Builds a request that sends an access token with the answer to the first security question; the
 * result type is Void.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class SecurityVerifyCoder extends AccountCoder<Void> {

    public static SecurityVerifyCoder newInstance(Context context, String accessToken, String answer1) {
        return new SecurityVerifyCoder(context, "AccessToken", accessToken, "Answer1", answer1);
    }

    private SecurityVerifyCoder(Context context, Object... body) {
        super(context, 116, body);
    }
}
