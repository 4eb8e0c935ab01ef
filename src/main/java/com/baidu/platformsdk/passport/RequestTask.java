/*
 * Runs a TaskRequest on the ProtocolClient executor: onRun first, then onError with
 * RESULT_CODE_EXCEPTION if it throws, then onComplete either way.
 */
package com.baidu.platformsdk.passport;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.utils.Logger;

public class RequestTask<T> implements TaskHandle, Runnable {

    public static final int RESULT_CODE_EXCEPTION = -1;

    private final Context context;
    private final TaskRequest<T> request;
    /**
     * Volatile because cancel may run on another thread than run. The flag is checked only before
     * onRun, so a request already running is not interrupted.
     */
    private volatile boolean cancelled;

    public RequestTask(Context context, TaskRequest<T> request) {
        // Keeps the application context rather than the one given, so the task does not hold an
        // activity.
        this.context = context.getApplicationContext();
        this.request = request;
    }

    public void start() {
        ProtocolClient.getInstance().execute(this);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        try {
            request.onRun(context);
        } catch (Exception e) {
            Logger.error("RequestTask", String.valueOf(e));
            request.onError(context, RESULT_CODE_EXCEPTION, e.getMessage());
        }
        request.onComplete(context);
    }

    @Override
    public void cancel() {
        cancelled = true;
        request.onCancel();
    }
}
