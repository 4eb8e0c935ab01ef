/*
 * Adds a success flag that stays false until setSuccess sets it. toString gives, e.g., "result 7
 * success" or "result 7 fail".
 */
package com.baidu.platformsdk.analytics;

/**
 * The outcome of a numbered action.
 */
public class ResultTag extends ActionTag {

    private boolean success;

    ResultTag(int id) {
        super(id);
    }

    public static ResultTag of(int id) {
        return new ResultTag(id);
    }

    /**
     * Returns this so the call can be chained after of().
     */
    public ResultTag setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "result " + id + (success ? " success" : " fail");
    }
}
