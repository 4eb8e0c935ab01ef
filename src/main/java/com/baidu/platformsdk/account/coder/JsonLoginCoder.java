/*
 * Sends act 102 with a whole JSON response under Response; the answer is handled as a login.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import org.json.JSONObject;

public class JsonLoginCoder extends LoginCoder {

    public static JsonLoginCoder newInstance(Context context, JSONObject response) {
        return new JsonLoginCoder(context, "Response", response);
    }

    private JsonLoginCoder(Context context, Object... body) {
        super(context, 102, body);
    }
}
