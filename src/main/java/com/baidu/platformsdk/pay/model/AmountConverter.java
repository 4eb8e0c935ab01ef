/*
 * Converts yuan to whole smaller units by scaling and rounding half up: 9.99 yuan gives 999 fen
 * and 100 jiao.
 */
package com.baidu.platformsdk.pay.model;

public class AmountConverter {

    public static long toCents(double yuan) {
        return Math.round(yuan * 100);
    }

    public static long yuanToFen(double yuan) {
        return toCents(yuan);
    }

    /**
     * Yuan to jiao, the unit of the channels' amount lists and limits.
     */
    public static long yuanToJiao(double yuan) {
        return Math.round(yuan * 10);
    }
}
