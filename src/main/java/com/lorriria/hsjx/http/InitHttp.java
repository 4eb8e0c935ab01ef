/*
 * Wraps the init call: one JSON body posted to the "/init" path of the server base.
 */
package com.lorriria.hsjx.http;

import android.content.Context;

import com.google.gson.JsonObject;

public class InitHttp {

    /** Asks the game server for the init answer (game URL, agreement URLs, engine config). */
    public static void packInit(Context context, int locale, String deviceId, String sessionRandom,
                                BaseHttp.RequestCallback callback) {
        // Sends {"locale":…,"deviceId":…,"sessionRandom":…} with an int locale; the answer arrives
        // raw in callback.success.
        JsonObject request = new JsonObject();
        request.addProperty("locale", locale);
        request.addProperty("deviceId", deviceId);
        request.addProperty("sessionRandom", sessionRandom);
        BaseHttp.post(BaseHttp.url(context, "/init"), request.toString(), callback);
    }
}
