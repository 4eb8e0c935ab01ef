package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account that logged in on this device, as BDPlatformPassportContext stores it.
 */
public class PassportRecord {

    private final int platformType;
    private final String userName;
    private final boolean guest;
    private final AutoLoginToken token;

    private PassportRecord(int platformType, String userName, boolean guest, AutoLoginToken token) {
        this.platformType = platformType;
        this.userName = userName;
        this.guest = guest;
        this.token = token;
    }

    static PassportRecord from(LoginUser user) {
        return new PassportRecord(user.getPlatformType(), user.getUserName(), user.isGuest(),
                new AutoLoginToken(user.getUid(), user.getCredential().getValue()));
    }

    static PassportRecord fromJson(JSONObject json) {
        return new PassportRecord(json.optInt("PlatformType"), JsonFields.getString(json, "UserName"),
                json.optBoolean("Guest"), new AutoLoginToken(JsonFields.getString(json, "Uid"),
                JsonFields.getString(json, "LoginToken")));
    }

    JSONObject toJson() throws JSONException {
        return token.toJson().put("PlatformType", platformType).put("UserName", userName).put("Guest", guest);
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGuest() {
        return guest;
    }

    public AutoLoginToken getAutoLoginToken() {
        return token;
    }
}
