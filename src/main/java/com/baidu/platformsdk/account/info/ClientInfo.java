/*
 * Holds one static, mutable IP string shared across the process.
 */
package com.baidu.platformsdk.account.info;

public class ClientInfo {

    /**
     * The client's IP address, reported with pay parameters when IP reporting is on.
     */
    public static String ip;
}
