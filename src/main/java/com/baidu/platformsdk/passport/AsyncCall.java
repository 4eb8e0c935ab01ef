/*
 * start() hands this runnable to the ProtocolClient executor. run() calls the Callable and reports
 * to the wrapped callback with code 0 and the result, or with RESULT_CODE_EXCEPTION and the
 * exception message.
 */
package com.baidu.platformsdk.passport;

import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.CallbackWrapper;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.utils.Logger;

import java.util.concurrent.Callable;

/**
 * Runs a Callable on a worker thread and hands its result, or the failure, to the callback on the
 * main thread.
 */
public class AsyncCall<T> implements Runnable {

    private final Callable<T> call;
    private final Callback<T> callback;

    public AsyncCall(Callable<T> call, Callback<T> callback) {
        this.call = call;
        this.callback = CallbackWrapper.wrap(callback);
    }

    public void start() {
        ProtocolClient.getInstance().execute(this);
    }

    @Override
    public void run() {
        T result;
        try {
            result = call.call();
        } catch (Exception e) {
            Logger.error("AsyncCall", String.valueOf(e));
            // The return keeps a failed call from also reporting success; any Exception, checked
            // or not, ends here.
            callback.onCallback(RequestTask.RESULT_CODE_EXCEPTION, e.getMessage(), null);
            return;
        }
        callback.onCallback(0, null, result);
    }
}
