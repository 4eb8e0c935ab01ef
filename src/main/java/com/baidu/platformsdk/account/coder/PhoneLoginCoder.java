/*
 * Builds a phone login request that pairs the phone with either a code (newInstance) or a Tid
 * (newCodeInstance). Both forms use the same action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class PhoneLoginCoder extends LoginCoder {

    public static PhoneLoginCoder newInstance(Context context, String phone, String code) {
        return new PhoneLoginCoder(context, "Phone", phone, "Code", code);
    }

    public static PhoneLoginCoder newCodeInstance(Context context, String phone, String tid) {
        return new PhoneLoginCoder(context, "Phone", phone, "Tid", tid);
    }

    private PhoneLoginCoder(Context context, Object... body) {
        super(context, 103, body);
    }
}
