/*
 * Builds a phone-security request in two forms: an access token with an input, or a phone with a
 * code. Both share one action number, and the result type is Void.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class SecurityPhoneCoder extends AccountCoder<Void> {

    public static SecurityPhoneCoder newInstance(Context context, String accessToken, String input1) {
        return new SecurityPhoneCoder(context, "AccessToken", accessToken, "Input1", input1);
    }

    public static SecurityPhoneCoder newCodeInstance(Context context, String phone, String code) {
        return new SecurityPhoneCoder(context, "Phone", phone, "Code", code);
    }

    private SecurityPhoneCoder(Context context, Object... body) {
        super(context, 118, body);
    }
}
