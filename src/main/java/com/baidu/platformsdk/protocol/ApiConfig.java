/*
 * Static, mutable fields that every request shares. UserAssetsRequest reads payUrl both when it is
 * built and again when it is sent, and prefers a non-empty value at send time. The booleans
 * default to false, and domain defaults to null.
 */
package com.baidu.platformsdk.protocol;

import com.baidu.platformsdk.BDPlatformSetting;

/**
 * Server addresses and switches, read when a request is built or sent. The URLs stay null until
 * the caller sets them.
 */
public class ApiConfig {

    public static String payServerUrl;
    public static String payUrl;
    public static String cardServiceUrl;
    public static String accountUrl;

    public static BDPlatformSetting.Domain domain;

    public static boolean cloudGame;
    public static boolean cloudPlay;
    public static boolean ipReportEnabled;
    public static boolean ipReportRequired;
    public static boolean useAlternateChannelList;
    public static boolean forceAlternateChannelList;
    public static boolean alternateBalanceAction;
    public static boolean alternateBalanceActionOverride;
}
