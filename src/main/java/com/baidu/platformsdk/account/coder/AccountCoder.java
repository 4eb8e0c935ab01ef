/*
 * Base of the account requests. The constructor fixes the URL, act id and encrypt type, and keeps
 * the varargs as alternating keys and values. onPrepareRequestBody adds those pairs to what
 * BaseRequest prepares, and onParseBody hands a status-0 body to parse, which subclasses override;
 * with the default parse the result stays null.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account request to ApiConfig.accountUrl. Its body is the key/value pairs its factory gives (a
 * null value is left out); on success its result is what parse makes of the answer's body.
 */
public abstract class AccountCoder<T> extends BaseRequest<T> {

    private final Object[] body;

    protected AccountCoder(Context context, int actId, Object... body) {
        super(context, ApiConfig.accountUrl, RequestParams.create());
        // Subclasses pass act ids as int and they are narrowed to short here, so each must fit in
        // a short.
        setActID((short) actId);
        setEncryptType(4);
        this.body = body;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject json = super.onPrepareRequestBody(params);
        // The body must have even length, with String keys at even indices and their values at the
        // following odd indices.
        for (int i = 0; i < body.length; i += 2) {
            // org.json's put removes the key when the value is null, which is how null values drop
            // out of the body.
            json.put((String) body[i], body[i + 1]);
        }
        return json;
    }

    @Override
    protected boolean onParseBody(RequestParams params, int status, Pair<String, T> response, JSONObject body) {
        // A non-zero status leaves the result unset, and true is still returned.
        if (status == 0) {
            response.second = parse(body);
        }
        return true;
    }

    protected T parse(JSONObject body) {
        return null;
    }
}
