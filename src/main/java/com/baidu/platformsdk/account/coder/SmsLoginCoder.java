/*
 * Builds a login request from an SMS code and a session parameter, sent as alternating name and
 * value pairs.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class SmsLoginCoder extends LoginCoder {

    public static SmsLoginCoder newInstance(Context context, String smsCode, String sessionParam) {
        return new SmsLoginCoder(context, "SmsCode", smsCode, "SessionParam", sessionParam);
    }

    private SmsLoginCoder(Context context, Object... body) {
        super(context, 128, body);
    }
}
