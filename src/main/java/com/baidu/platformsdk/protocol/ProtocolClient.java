/*
 * One shared sender for the SDK: send wraps the caller's callback, then hands the request to a
 * cached pool of daemon threads named "protocol", where request.execute runs and reports to the
 * wrapped callback. execute lets other SDK work share the same pool.
 */
package com.baidu.platformsdk.protocol;

import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.CallbackWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one sender: runs each request on a worker thread and calls back on the main thread.
 */
public class ProtocolClient {

    private static final ProtocolClient INSTANCE = new ProtocolClient();

    /**
     * A cached pool starts a thread when none is idle and reuses idle ones; daemon threads don't
     * keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "protocol");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ProtocolClient getInstance() {
        return INSTANCE;
    }

    /**
     * Runs other SDK work off the main thread on the same workers.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    public <T> void send(final BaseRequest<T> request, Callback<T> callback) {
        // Wrapped on the caller's thread before the task is queued, so the worker only ever sees
        // the wrapped callback.
        final Callback<T> mainCallback = CallbackWrapper.wrap(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.execute(mainCallback);
            }
        });
    }
}
