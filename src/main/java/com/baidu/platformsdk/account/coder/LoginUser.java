package com.baidu.platformsdk.account.coder;

/**
 * The logged-in user as the login answers describe it.
 */
public class LoginUser {

    private String uid;
    private String userName;
    private String accessToken;
    private boolean guest;
    private boolean verified;
    private int platformType;
    private final Credential credential = new Credential();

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

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /**
     * The long-lived login token that auto login sends instead of the password.
     */
    public Credential getCredential() {
        return credential;
    }

    public static class Credential {

        private volatile String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
