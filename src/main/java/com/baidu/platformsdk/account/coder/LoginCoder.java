/*
 * Turns a status-0 answer into a LoginUser: it requires Uid and AccessToken, reads the name, the
 * guest and verified flags and the login token, and takes the platform type from PassportApi.
 * onPreApplyCallback then makes that user current and saves it as the newest passport.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.passport.PassportApi;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

/**
 * A request answered with a login: its LoginUser becomes the login user and its passport is saved.
 */
public abstract class LoginCoder extends AccountCoder<Object> {

    protected LoginCoder(Context context, int actId, Object... body) {
        super(context, actId, body);
    }

    @Override
    protected boolean onParseBody(RequestParams params, int status, Pair<String, Object> response, JSONObject body) {
        // A failed status leaves the result null and skips all checks.
        if (status != 0) {
            return true;
        }
        for (String key : new String[] {"Uid", "AccessToken"}) {
            // Example: an answer with a Uid but an empty AccessToken passes the first key and
            // stops at the second, setting getAbsentErrorDesc("AccessToken") as the message and
            // returning false.
            if (TextUtils.isEmpty(JsonFields.getString(body, key))) {
                response.first = getAbsentErrorDesc(key);
                return false;
            }
        }
        // Guest and Verified count as true only when they are the string "1"; UserName may be
        // absent and then stays null.
        LoginUser user = new LoginUser(JsonFields.getString(body, "Uid"), JsonFields.getString(body, "UserName"),
                JsonFields.getString(body, "AccessToken"), "1".equals(JsonFields.getString(body, "Guest")));
        user.setVerified("1".equals(JsonFields.getString(body, "Verified")));
        user.setPlatformType(PassportApi.readPlatformType(getAppContext()));
        // The LoginToken, possibly null, goes into the credential, which PassportRecord.from later
        // stores as the auto-login token.
        user.getCredential().setValue(JsonFields.getString(body, "LoginToken"));
        response.second = user;
        return true;
    }

    @Override
    protected void onPreApplyCallback(int status, String msg, Object result) {
        // Both conditions must hold; otherwise neither the current user nor the stored passports
        // change.
        if (status == 0 && result != null) {
            // Memory is updated first, then the passport is written to preferences on the same
            // thread.
            BDPlatformPassportContext.getInstance().setLoginUser((LoginUser) result);
            BDPlatformPassportContext.getInstance().saveLoginUser(getAppContext(), (LoginUser) result);
        }
    }
}
