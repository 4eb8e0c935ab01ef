/*
 * Keeps a single reporter holding the session id and sends each agreement event as a JSON post
 * through BaseHttp.
 */
package com.lorriria.hsjx;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.hsjx.http.BaseHttp;

/**
 * Posts analytics events to the game server's report endpoint, off the UI thread.
 */
public class BiReport {

    private static BiReport instance;
    private final String sessionRandom;

    private BiReport(String sessionRandom) {
        this.sessionRandom = sessionRandom;
    }

    /**
     * Only the first call's sessionRandom is kept; arguments passed to later calls are ignored.
     */
    public static BiReport getInstance(String sessionRandom) {
        if (instance == null) {
            instance = new BiReport(sessionRandom);
        }
        return instance;
    }

    /** action: "show", "agree" or "refuse". */
    public void AppAgreementReport(Context context, boolean isFirstStart, String action) {
        // The body looks like
        // {"event":"app_agreement","action":"agree","firstStart":true,"sessionRandom":"…"}.
        JsonObject event = new JsonObject();
        event.addProperty("event", "app_agreement");
        event.addProperty("action", action);
        event.addProperty("firstStart", isFirstStart);
        event.addProperty("sessionRandom", sessionRandom);
        BaseHttp.post(BaseHttp.url(context, "/report"), event.toString(), new BaseHttp.RequestCallback() {
            @Override
            public void success(String msg) {
            }

            // Failures are only logged, and the event is not retried.
            @Override
            public void fail(String msg) {
                LogUtil.i("BiReport", "report " + action + " failed: " + msg);
            }
        });
    }
}
