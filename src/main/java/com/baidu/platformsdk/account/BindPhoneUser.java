/*
 * Snapshots a LoginUser's user name; from reads it once, so a later change of login does not alter
 * an existing instance.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.coder.LoginUser;

public class BindPhoneUser {

    private final String userName;

    private BindPhoneUser(String userName) {
        this.userName = userName;
    }

    public static BindPhoneUser from(LoginUser user) {
        return new BindPhoneUser(user.getUserName());
    }

    public String getUserName() {
        return userName;
    }
}
