/*
 * Builds act 121 with the user name and id number as body pairs; on success, parse turns the
 * answer's body into an AuthenticateResult.
 */
package com.baidu.platformsdk.account.authenticate.coder;

import android.content.Context;

import com.baidu.platformsdk.account.coder.AccountCoder;

import org.json.JSONObject;

/**
 * Real-name check of an account by its user name and id number.
 */
public class AuthenticateCoder extends AccountCoder<AuthenticateResult> {

    public static AuthenticateCoder newInstance(Context context, String userName, String idNumber) {
        return new AuthenticateCoder(context, 121, "UserName", userName, "IdNumber", idNumber);
    }

    /**
     * Package-private so IdAuthenticateCoder can reuse parse while sending a different act id and
     * body.
     */
    AuthenticateCoder(Context context, int actId, Object... body) {
        super(context, actId, body);
    }

    @Override
    protected AuthenticateResult parse(JSONObject body) {
        return new AuthenticateResult(body);
    }
}
