/*
 * Sends act 120 with access token, secure email and display name; it parses nothing, so callers
 * see only the status.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class EmailCodeCoder extends AccountCoder<Void> {

    public static EmailCodeCoder newInstance(Context context, String accessToken, String secureEmail,
            String displayName) {
        return new EmailCodeCoder(context,
                "AccessToken", accessToken, "SecureEmail", secureEmail, "DisplayName", displayName);
    }

    private EmailCodeCoder(Context context, Object... body) {
        super(context, 120, body);
    }
}
