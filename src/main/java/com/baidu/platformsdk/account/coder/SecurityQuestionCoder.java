/*
 * Reuses SecurityInfoCoder's token request and SecurityInfo parsing, changing only the action
 * number passed to its constructor.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class SecurityQuestionCoder extends SecurityInfoCoder {

    public static SecurityQuestionCoder newInstance(Context context, String accessToken) {
        return new SecurityQuestionCoder(context, accessToken);
    }

    private SecurityQuestionCoder(Context context, String accessToken) {
        super(context, 115, accessToken);
    }
}
