/*
 * Snapshots a LoginUser's user name; from reads it once, so a later change of login does not alter
 * an existing instance.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.coder.LoginUser;

public class ModifyPasswordUser {

    private final String userName;

    private ModifyPasswordUser(String userName) {
        this.userName = userName;
    }

    public static ModifyPasswordUser from(LoginUser user) {
        return new ModifyPasswordUser(user.getUserName());
    }

    public String getUserName() {
        return userName;
    }
}
