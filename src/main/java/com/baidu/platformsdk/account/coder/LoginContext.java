/*
 * Carries one access token and serializes it as a single-key JSON object that ContextLoginCoder
 * nests in its request body.
 */
package com.baidu.platformsdk.account.coder;

import java.util.Collections;

import org.json.JSONObject;

/**
 * A live session, by its access token, that a login in this app takes over.
 */
public class LoginContext {

    private final String accessToken;

    public LoginContext(String accessToken) {
        this.accessToken = accessToken;
    }

    JSONObject toJson() {
        return new JSONObject(Collections.singletonMap("AccessToken", accessToken));
    }
}
