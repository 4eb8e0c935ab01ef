/*
 * Holds one Kudian entry of the balance answer: its money, its expiry as text, whether it is an
 * original or a balance Kudian, and the server action that is sent back when the entry is applied.
 * All members are plain getters and setters, and nothing is checked or converted on the way in or
 * out.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.ActionInfo;

/**
 * One Kudian entry of the balance answer.
 */
public class Kudian {

    public enum KudianType {
        Original_Kudian, Balance_Kudian
    }

    private double money;
    private String expireTime;
    private KudianType type;
    private ActionInfo actionInfo;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public KudianType getType() {
        return type;
    }

    public void setType(KudianType type) {
        this.type = type;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }
}
