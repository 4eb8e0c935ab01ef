/*
 * Builds the request for a password change in one of three forms: with the old password, with a
 * user name and captcha, or with two answers plus a password and text. Every factory passes its
 * fields as alternating name and value to one private constructor, which fixes the action number.
 * The result type is Void.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

public class ModifyPasswordCoder extends AccountCoder<Void> {

    public static ModifyPasswordCoder newInstance(Context context, String accessToken, String oldPassword,
            String newPassword) {
        return new ModifyPasswordCoder(context,
                "AccessToken", accessToken, "OldPassword", oldPassword, "NewPassword", newPassword);
    }

    public static ModifyPasswordCoder newInstance(Context context, String accessToken, String newPassword,
            String userName, String captcha) {
        return new ModifyPasswordCoder(context,
                "AccessToken", accessToken, "NewPassword", newPassword, "UserName", userName, "Captcha", captcha);
    }

    public static ModifyPasswordCoder newInstance(Context context, String accessToken, String answer1,
            String answer2, String password, String text) {
        return new ModifyPasswordCoder(context,
                "AccessToken", accessToken, "Answer1", answer1, "Answer2", answer2, "Password", password,
                "Text", text);
    }

    private ModifyPasswordCoder(Context context, Object... body) {
        super(context, 112, body);
    }
}
