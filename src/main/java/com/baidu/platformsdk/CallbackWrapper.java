/*
 * Wraps a Callback so its result reaches the caller on the main thread. A result arriving on the
 * main looper runs the inner callback at once; one from any other thread is posted through a new
 * main-looper Handler and delivered later.
 */
package com.baidu.platformsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers a callback on the main thread, whatever thread the result arrives on.
 */
public class CallbackWrapper {

    public static <T> Callback<T> wrap(final Callback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onCallback(final int resultCode, final String msg, final T result) {
                // A null inner callback makes the wrapper drop every result.
                if (callback == null) {
                    return;
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onCallback(resultCode, msg, result);
                    return;
                }
                // Posting is asynchronous, so on a worker thread onCallback returns before the
                // inner callback has run.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(resultCode, msg, result);
                    }
                });
            }
        };
    }
}
