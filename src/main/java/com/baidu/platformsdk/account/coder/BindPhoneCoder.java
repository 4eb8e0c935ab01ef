/*
 * Three factories share act 111 and differ only in the pairs they send: access token with phone,
 * the same plus the user's input, or access token with two answers and no phone. The result is
 * always a null Void.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class BindPhoneCoder extends AccountCoder<Void> {

    public static BindPhoneCoder newInstance(Context context, String accessToken, String phone) {
        return new BindPhoneCoder(context, "AccessToken", accessToken, "Phone", phone);
    }

    public static BindPhoneCoder newInstance(Context context, String accessToken, String phone, String userInput) {
        return new BindPhoneCoder(context, "AccessToken", accessToken, "Phone", phone, "UserInput", userInput);
    }

    public static BindPhoneCoder newVerifyInstance(Context context, String accessToken, String answer1,
            String answer2) {
        return new BindPhoneCoder(context, "AccessToken", accessToken, "Answer1", answer1, "Answer2", answer2);
    }

    private BindPhoneCoder(Context context, Object... body) {
        super(context, 111, body);
    }
}
