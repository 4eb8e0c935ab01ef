/*
 * fromLoginUser copies the uid and user name once, so later changes to that LoginUser are not
 * seen, and the class has no setters.
 */
package com.baidu.platformsdk.pay.model;

import com.baidu.platformsdk.account.coder.LoginUser;

/**
 * The user a payment is made for.
 */
public class PayUser {

    private String uid;
    private String userName;

    public static PayUser fromLoginUser(LoginUser user) {
        PayUser payUser = new PayUser();
        payUser.uid = user.getUid();
        payUser.userName = user.getUserName();
        return payUser;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }
}
