/*
 * Sends act 117 with access token, tourist and bduss pairs; the default parse gives a null Void
 * result, so callers learn only the status.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class AccountInfoUpdateCoder extends AccountCoder<Void> {

    public static AccountInfoUpdateCoder newInstance(Context context, String accessToken, String tourist,
            String bduss) {
        return new AccountInfoUpdateCoder(context, "AccessToken", accessToken, "Tourist", tourist, "Bduss", bduss);
    }

    private AccountInfoUpdateCoder(Context context, Object... body) {
        super(context, 117, body);
    }
}
