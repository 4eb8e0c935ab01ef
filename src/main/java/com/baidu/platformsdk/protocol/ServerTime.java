/*
 * Gives the device clock as epoch milliseconds; nothing here adjusts it toward the server's clock.
 */
package com.baidu.platformsdk.protocol;

public class ServerTime {

    /**
     * Current time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
