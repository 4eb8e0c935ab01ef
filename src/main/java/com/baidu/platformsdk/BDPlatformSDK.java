/*
 * Exposes a process-wide entry object whose only shown query reads the current login from
 * BDPlatformPassportContext and returns its uid.
 */
package com.baidu.platformsdk;

import android.content.Context;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;

public class BDPlatformSDK {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final BDPlatformSDK INSTANCE = new BDPlatformSDK();

    public static BDPlatformSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The uid of the login user, or null when nobody is logged in.
     */
    public String getLoginUid(Context context) {
        // The context argument is not read; the answer comes only from the in-memory login state.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        return user == null ? null : user.getUid();
    }
}
