/*
 * Holds two strings read once from a JSON answer body. The fields are final, so a SecurityInfo
 * never changes after SecurityInfoCoder builds it.
 */
package com.baidu.platformsdk.account.coder;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

/**
 * The account's bound mail address and its security questions.
 */
public class SecurityInfo {

    private final String bindEmail;
    private final String question1;

    SecurityInfo(JSONObject body) {
        bindEmail = JsonFields.getString(body, "BindEmail");
        question1 = JsonFields.getString(body, "Question1");
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public String getQuestion1() {
        return question1;
    }
}
