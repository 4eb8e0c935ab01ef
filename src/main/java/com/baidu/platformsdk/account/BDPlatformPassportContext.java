package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.coder.LoginUser;

/**
 * The login state: the current user and the access token that requests carry.
 */
public class BDPlatformPassportContext {

    private static final BDPlatformPassportContext INSTANCE = new BDPlatformPassportContext();

    private volatile LoginUser loginUser;

    public static BDPlatformPassportContext getInstance() {
        return INSTANCE;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public String getAccessToken() {
        LoginUser user = loginUser;
        return user == null ? null : user.getAccessToken();
    }

    /**
     * Sets the user and with it the token; null logs out.
     */
    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }
}
