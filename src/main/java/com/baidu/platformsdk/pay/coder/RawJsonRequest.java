/*
 * Sends action 371 with encryption type 0 and the base request body, and returns the reply JSON
 * unparsed. The parser never reports a field error: it returns true for every status and stores
 * the body only when the status is 0.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RawJsonRequest extends BaseRequest<JSONObject> {

    public static RawJsonRequest create(Context appContext) {
        RawJsonRequest request = new RawJsonRequest(appContext, ApiConfig.payServerUrl, RequestParams.create());
        request.setEncryptType(0);
        request.setActID((short) 371);
        return request;
    }

    private RawJsonRequest(Context context, String baseURL, RequestParams params) {
        super(context, baseURL, params);
    }

    @Override
    protected boolean onParseBody(RequestParams requestParams, int status,
                                  Pair<String, JSONObject> response,
                                  JSONObject body) {
        // On a non-zero status, response.second stays unset while the parse still returns true.
        if (status == 0) {
            response.second = body;
        }
        return true;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        return super.onPrepareRequestBody(params);
    }

    @Override
    protected String updateURL() {
        // Uses ApiConfig.payServerUrl as read at this call when it is non-empty; otherwise it uses
        // the base URL.
        return (! TextUtils.isEmpty(ApiConfig.payServerUrl) ? ApiConfig.payServerUrl : super.updateURL());
    }

}
