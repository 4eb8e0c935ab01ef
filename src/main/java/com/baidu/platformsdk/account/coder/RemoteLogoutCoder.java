/*
 * Sends a logout for an access token with some contents, and keeps the token so the pre-callback
 * hook can compare it with the current session.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.account.BDPlatformPassportContext;

/**
 * Ends a session on the server; when it is the current one, the login state is cleared too.
 */
public class RemoteLogoutCoder extends AccountCoder<Object> {

    private final String accessToken;

    public static RemoteLogoutCoder newInstance(Context context, String accessToken, String contents) {
        return new RemoteLogoutCoder(context, accessToken, contents);
    }

    private RemoteLogoutCoder(Context context, String accessToken, String contents) {
        super(context, 134, "AccessToken", accessToken, "Contents", contents);
        this.accessToken = accessToken;
    }

    @Override
    protected void onPreApplyCallback(int status, String msg, Object result) {
        BDPlatformPassportContext passport = BDPlatformPassportContext.getInstance();
        // Local logout needs status 0 and an exact token match; a null token or another session's
        // token leaves the local login as it is.
        if (status == 0 && accessToken != null && accessToken.equals(passport.getAccessToken())) {
            passport.logout(getAppContext());
        }
    }
}
