/*
 * An immutable pair of uid and login token. toJson writes them under Uid and LoginToken, the keys
 * that PassportRecord.fromJson reads back and that AutoLoginCoder nests in its body.
 */
package com.baidu.platformsdk.account.coder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A stored account's uid and login token, which auto login sends.
 */
public class AutoLoginToken {

    private final String uid;
    private final String token;

    public AutoLoginToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public JSONObject toJson() {
        Map<String, String> json = new HashMap<>();
        json.put("Uid", uid);
        json.put("LoginToken", token);
        return new JSONObject(json);
    }
}
