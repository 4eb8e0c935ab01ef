/*
 * Sends act 138 with one Token pair; as a LoginCoder, a successful answer becomes the login user
 * and is saved as a passport.
 */
package com.baidu.platformsdk.account.botgame;

import android.content.Context;

import com.baidu.platformsdk.account.coder.LoginCoder;

public class BotGameAccessTokenLoginCoder extends LoginCoder {

    public static BotGameAccessTokenLoginCoder newInstance(Context context, String token) {
        return new BotGameAccessTokenLoginCoder(context, "Token", token);
    }

    private BotGameAccessTokenLoginCoder(Context context, Object... body) {
        super(context, 138, body);
    }
}
