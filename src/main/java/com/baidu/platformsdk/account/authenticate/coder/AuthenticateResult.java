package com.baidu.platformsdk.account.authenticate.coder;

import org.json.JSONObject;

public class AuthenticateResult {

    private final boolean verified;
    private final int age;
    private final boolean adult;

    AuthenticateResult(JSONObject body) {
        verified = "1".equals(body.optString("Verified"));
        age = body.optInt("Age");
        adult = "1".equals(body.optString("Adult"));
    }

    public boolean isVerified() {
        return verified;
    }

    public int getAge() {
        return age;
    }

    public boolean isAdult() {
        return adult;
    }
}
