package com.baidu.platformsdk.account.coder;

/**
 * The logged-in user as the login answers describe it.
 */
public class LoginUser {

    private String uid;
    private String userName;
    private String accessToken;
    private boolean guest;

    public LoginUser(String uid, String userName, String accessToken, boolean guest) {
        this.uid = uid;
        this.userName = userName;
        this.accessToken = accessToken;
        this.guest = guest;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isGuest() {
        return guest;
    }
}
