/*
 * Adds a ratio to a prepaid card kind's issuer, face values and lengths; nothing in this class
 * applies the ratio.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import com.baidu.platformsdk.pay.channel.rechargecard.RechargeCardSpec;

/**
 * A game card kind: a prepaid card whose value counts at a ratio.
 */
public class GameCardSpec extends RechargeCardSpec {

    private double ratio;

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
