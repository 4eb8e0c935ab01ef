/*
 * A request coder whose result is the whole answer body wrapped as a BasicConfig; callers get
 * instances only through create, since the constructor is private.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;

import com.baidu.platformsdk.account.coder.AccountCoder;

import org.json.JSONObject;

/**
 * Fetches the server's basic config: the keys and values AccountServiceConfig looks up.
 */
public class BasicConfigRequest extends AccountCoder<BasicConfig> {

    public static BasicConfigRequest create(Context context) {
        return new BasicConfigRequest(context);
    }

    private BasicConfigRequest(Context context) {
        super(context, 150);
    }

    @Override
    protected BasicConfig parse(JSONObject body) {
        // No fields are picked out here; BasicConfig reads each key from the body when it is asked
        // for.
        return new BasicConfig(body);
    }
}
