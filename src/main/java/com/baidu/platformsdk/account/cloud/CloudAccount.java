/*
 * Holds one static string shared by the whole process; it stays null until some caller assigns it.
 */
package com.baidu.platformsdk.account.cloud;

public class CloudAccount {

    /**
     * Extra account data of a cloud game, sent with its wallet orders.
     */
    public static String extraInfo;
}
