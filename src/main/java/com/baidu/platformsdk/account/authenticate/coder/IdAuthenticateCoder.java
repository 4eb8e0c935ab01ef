/*
 * Sends act 122 with user name, uid and the user's input, and inherits parse, so its answer is
 * read as an AuthenticateResult just like the name-and-number check.
 */
package com.baidu.platformsdk.account.authenticate.coder;

import android.content.Context;

/**
 * Real-name check of an account by its uid; userInput is the id number.
 */
public class IdAuthenticateCoder extends AuthenticateCoder {

    public static IdAuthenticateCoder newInstance(Context context, String userName, String userId, String userInput) {
        return new IdAuthenticateCoder(context, "UserName", userName, "UserId", userId, "UserInput", userInput);
    }

    private IdAuthenticateCoder(Context context, Object... body) {
        super(context, 122, body);
    }
}
