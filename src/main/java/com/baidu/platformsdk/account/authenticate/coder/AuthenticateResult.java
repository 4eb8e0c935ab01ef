/*
 * Reads a real-name check answer: each flag is true only when its field is the string "1", and a
 * missing Age field gives an age of 0.
 */
package com.baidu.platformsdk.account.authenticate.coder;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

public class AuthenticateResult {

    private final boolean verified;
    private final int age;
    private final boolean adult;

    AuthenticateResult(JSONObject body) {
        verified = "1".equals(JsonFields.getString(body, "Verified"));
        Number age = JsonFields.getNumber(body, "Age");
        // Example: an answer without Age yields 0 rather than throwing on a null Number.
        this.age = age == null ? 0 : age.intValue();
        adult = "1".equals(JsonFields.getString(body, "Adult"));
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
