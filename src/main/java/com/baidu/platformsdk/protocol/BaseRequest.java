/*
 * Runs one blocking exchange with the platform server. A subclass sets its action ID and encrypt
 * type. execute then wraps the subclass's body with the common params, posts it, stores any
 * BasicConfigVersion in ProtocolConfig, and passes ResultCode, ResultMsg and the answer body to
 * onParseBody. Every outcome, network and format errors included, ends in onPreApplyCallback and
 * then the callback, with a status, a message and a possibly null result.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;

import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.utils.JsonFields;
import com.baidu.platformsdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One exchange with the platform server: a JSON POST of {ActID, EncryptType, Params, Body} to
 * updateURL(), answered by {ResultCode, ResultMsg, Body}. Subclasses build the body and parse the
 * answer's body.
 */
public abstract class BaseRequest<T> {

    /**
     * The server could not be reached or answered other than HTTP 200.
     */
    public static final int ERROR_NETWORK = -1;
    /**
     * The request or the answer could not be built or parsed.
     */
    public static final int ERROR_FORMAT = -2;

    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Context appContext;
    private final String baseUrl;
    private final RequestParams params;
    private short actId;
    private int encryptType;

    protected BaseRequest(Context context, String baseUrl, RequestParams params) {
        // Keeps the application context so that a request outliving an activity does not hold on
        // to that activity.
        this.appContext = context.getApplicationContext();
        this.baseUrl = baseUrl;
        this.params = params;
    }

    public void setActID(short actId) {
        this.actId = actId;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        return new JSONObject();
    }

    /**
     * Returning true accepts the answer: status becomes the server code and response.second
     * becomes the result. Returning false leaves status at ERROR_FORMAT and drops any result.
     * Either way, response.first becomes the message.
     */
    protected boolean onParseBody(RequestParams params, int status, Pair<String, T> response, JSONObject body) {
        return true;
    }

    /**
     * Runs after the answer is parsed and before the callback.
     */
    protected void onPreApplyCallback(int status, String msg, T result) {
    }

    protected String updateURL() {
        return baseUrl;
    }

    protected String getAbsentErrorDesc(String fieldName) {
        return fieldName + ": absent";
    }

    protected String getFormatErrorDesc(String fieldName) {
        return fieldName + ": format error";
    }

    protected Context getAppContext() {
        return appContext;
    }

    /**
     * Sends the request and calls back on the calling thread; blocks until the answer is in.
     */
    public void execute(Callback<T> callback) {
        // Starts as ERROR_FORMAT, so any path that throws or fails to parse ends as a format error
        // unless the IOException branch sets ERROR_NETWORK.
        int status = ERROR_FORMAT;
        String msg;
        T result = null;
        try {
            JSONObject request = new JSONObject();
            request.put("ActID", actId);
            request.put("EncryptType", encryptType);
            request.put("Params", params.toJson(appContext));
            // onPrepareRequestBody runs on every execute, after the params have been serialised.
            request.put("Body", onPrepareRequestBody(params));
            // updateURL is called at send time, so an override can choose the address at that
            // moment.
            JSONObject answer = new JSONObject(post(updateURL(), request.toString()));
            String version = JsonFields.getString(answer, "BasicConfigVersion");
            // A missing version leaves the stored one unchanged. This step runs before ResultCode
            // is checked, so even a rejected answer updates it.
            if (version != null) {
                ProtocolConfig.getInstance().setBasicConfigVersion(version);
            }
            Number code = JsonFields.getNumber(answer, "ResultCode");
            // With no ResultCode, status stays ERROR_FORMAT and the message says the field is
            // absent.
            if (code == null) {
                msg = getAbsentErrorDesc("ResultCode");
            } else {
                JSONObject body = answer.optJSONObject("Body");
                Pair<String, T> response = new Pair<String, T>(JsonFields.getString(answer, "ResultMsg"), null);
                // A missing or non-object Body becomes an empty object, so parsers never receive
                // null.
                if (onParseBody(params, code.intValue(), response, body != null ? body : new JSONObject())) {
                    status = code.intValue();
                    result = response.second;
                }
                // Read after parsing, so a parser can replace ResultMsg with its own description.
                msg = response.first;
            }
        } catch (IOException e) {
            // Covers connect and read failures, timeouts, and the non-200 answers that post
            // throws.
            status = ERROR_NETWORK;
            msg = e.toString();
        } catch (Exception e) {
            // a request body that cannot be built, an answer that is not JSON, or a parser that
            // fails on the answer
            msg = e.toString();
        }
        // Only negative statuses are logged; server codes, refusals included, are not.
        if (status < 0) {
            Logger.warn(getClass().getSimpleName(), "act " + actId + ": " + status + " " + msg);
        }
        // Runs on failure too, with a null result, and always before the caller's callback.
        onPreApplyCallback(status, msg, result);
        // A null callback is allowed: the request still runs and onPreApplyCallback still fires.
        if (callback != null) {
            callback.onCallback(status, msg, result);
        }
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            // The body is fully written and closed before getResponseCode, which completes the
            // exchange.
            out.close();
            // Any code other than 200 becomes an IOException, which execute reports as
            // ERROR_NETWORK.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoded as UTF-8, the same charset the request was sent in.
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on every path, including when an IOException is thrown.
            conn.disconnect();
        }
    }
}
