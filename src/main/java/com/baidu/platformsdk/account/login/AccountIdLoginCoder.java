/*
 * Builds a LoginCoder request that carries only an account id, under its own fixed action number.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;

import com.baidu.platformsdk.account.coder.LoginCoder;

public class AccountIdLoginCoder extends LoginCoder {

    public static AccountIdLoginCoder newInstance(Context context, String accountId) {
        return new AccountIdLoginCoder(context, "AccountId", accountId);
    }

    private AccountIdLoginCoder(Context context, Object... body) {
        super(context, 137, body);
    }
}
