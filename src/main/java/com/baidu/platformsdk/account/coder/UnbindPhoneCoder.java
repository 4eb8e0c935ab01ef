/*
 * Builds a request that sends an access token with the user's input under one fixed action number;
 * the result type is Void.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class UnbindPhoneCoder extends AccountCoder<Void> {

    public static UnbindPhoneCoder newInstance(Context context, String accessToken, String userInput) {
        return new UnbindPhoneCoder(context, "AccessToken", accessToken, "UserInput", userInput);
    }

    private UnbindPhoneCoder(Context context, Object... body) {
        super(context, 114, body);
    }
}
