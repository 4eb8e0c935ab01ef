/*
 * onError, onComplete and onCancel do nothing unless overridden. onCancel is called by
 * RequestTask.cancel on the canceling thread.
 */
package com.baidu.platformsdk.passport;

import android.content.Context;

/**
 * The work a RequestTask runs: onRun on a worker thread, onError if onRun throws, then onComplete.
 */
public abstract class TaskRequest<T> {

    protected abstract void onRun(Context context) throws Exception;

    protected void onError(Context context, int resultCode, String message) {
    }

    protected void onComplete(Context context) {
    }

    public void onCancel() {
    }
}
