/*
 * Wraps an action number; toString gives the text TagRecorder logs, e.g. id 7 gives "action 7".
 */
package com.baidu.platformsdk.analytics;

/**
 * A numbered user action, recorded through TagRecorder.
 */
public class ActionTag {

    final int id;

    ActionTag(int id) {
        this.id = id;
    }

    public static ActionTag of(int id) {
        return new ActionTag(id);
    }

    @Override
    public String toString() {
        return "action " + id;
    }
}
