/*
 * Each instance owns one mutable table, and getStatData returns that table itself, so callers fill
 * it in place.
 */
package com.baidu.platformsdk.pay.model;

import java.util.Hashtable;

/**
 * What the pay's statistics events carry, filled by whoever starts the pay.
 */
public class StatInfo {

    private final Hashtable<String, String> statData = new Hashtable<String, String>();

    public Hashtable<String, String> getStatData() {
        return statData;
    }
}
