/*
 * A TaskRequest whose onRun executes the coder with the wrapped callback. If onRun throws,
 * RequestTask calls onError, which reports the code and message to the same callback with a null
 * result.
 */
package com.baidu.platformsdk.passport;

import android.content.Context;

import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.CallbackWrapper;
import com.baidu.platformsdk.protocol.BaseRequest;

/**
 * Runs one coder inside a RequestTask; the answer reaches the callback on the main thread.
 */
public class ProtocolRequest<T> extends RequestHandler<T> {

    private final BaseRequest<T> coder;
    private final Callback<T> callback;

    public ProtocolRequest(Context context, BaseRequest<T> coder, Callback<T> callback) {
        super(context);
        this.coder = coder;
        // Wrapped once so that onRun and onError report through the same object.
        this.callback = CallbackWrapper.wrap(callback);
    }

    @Override
    protected void onRun(Context context) {
        coder.execute(callback);
    }

    @Override
    protected void onError(Context context, int resultCode, String message) {
        callback.onCallback(resultCode, message, null);
    }
}
