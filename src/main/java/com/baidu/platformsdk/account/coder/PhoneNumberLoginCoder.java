/*
 * Builds a login request that carries only a phone number, as a LoginCoder under its own fixed
 * action number.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class PhoneNumberLoginCoder extends LoginCoder {

    public static PhoneNumberLoginCoder newInstance(Context context, String phoneNumber) {
        return new PhoneNumberLoginCoder(context, "PhoneNumber", phoneNumber);
    }

    private PhoneNumberLoginCoder(Context context, Object... body) {
        super(context, 136, body);
    }
}
