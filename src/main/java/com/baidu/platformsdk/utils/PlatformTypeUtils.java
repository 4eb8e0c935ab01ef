/*
 * Looks up the platform type from the login user held by the shared BDPlatformPassportContext, so
 * the answer changes as users log in and out.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;

public class PlatformTypeUtils {

    public static final int TYPE_UNKNOWN = -1;

    /**
     * The platform type of the account logged in now; TYPE_UNKNOWN when nobody is.
     */
    public static int getType(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        return user == null ? TYPE_UNKNOWN : user.getPlatformType();
    }
}
