/*
 * Turns a mail address into its provider's web mail page.
 */
package com.baidu.platformsdk.utils;

import android.text.TextUtils;

import java.util.Locale;

public class MailUtil {

    /**
     * The web mail page of the address's domain, "http://mail." + domain; null for a blank address
     * or one without a domain.
     */
    public static String getLoginUrl(String mailAddress) {
        if (TextUtils.isEmpty(mailAddress)) {
            return null;
        }
        // The domain is what follows the last @, lowercased with Locale.ROOT so the result doesn't
        // depend on the device language; an @ at the very end leaves no domain and gives null.
        int at = mailAddress.lastIndexOf('@');
        if (at < 0 || at == mailAddress.length() - 1) {
            return null;
        }
        return "http://mail." + mailAddress.substring(at + 1).toLowerCase(Locale.ROOT) + "/";
    }
}
