/*
 * Wraps an action as text and returns that text unchanged from toString.
 */
package com.baidu.platformsdk.pay.model;

import org.json.JSONObject;

/**
 * A server-given action (a voucher, Kudian or activity to apply). It travels back to the server as
 * its own text.
 */
public class ActionInfo {

    private final String text;

    private ActionInfo(String text) {
        this.text = text;
    }

    public static ActionInfo fromJson(JSONObject json) {
        // A null object gives null, not an action whose text is "null".
        return json == null ? null : new ActionInfo(json.toString());
    }

    public static ActionInfo parseVoucherAction(String text) {
        return new ActionInfo(text);
    }

    /**
     * Kudian actions are parsed exactly like voucher actions, and neither parser checks the text.
     */
    public static ActionInfo parseKudianAction(String text) {
        return parseVoucherAction(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
