/*
 * Declares the two domain choices, online and debug, as an enum.
 */
package com.baidu.platformsdk;

public class BDPlatformSetting {

    public enum Domain {
        DOMAIN_ONLINE, DOMAIN_DEBUG
    }
}
