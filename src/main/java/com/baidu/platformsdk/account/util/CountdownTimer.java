/*
 * A main-thread ticker. start() resets the count and posts the first tick; each tick calls
 * updateCountdown and reposts itself while running; stop() removes the pending tick and reports
 * the finish. start and stop change the same unlocked fields the ticks read, so all of them belong
 * on the main thread.
 */
package com.baidu.platformsdk.account.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * Ticks about once a second on the main thread, counting 0, 1, 2, ... until stop(). The object
 * handed in is held weakly: once it is gone, the ticks end.
 */
public abstract class CountdownTimer<T> {

    private static final long TICK_MILLIS = 1000;

    private final WeakReference<T> objRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int tick;
    private long startTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            T obj = objRef.get();
            // When the object has been collected, the timer stops quietly, without
            // onCountdownFinished.
            if (obj == null) {
                running = false;
                return;
            }
            updateCountdown(obj, tick++);
            // updateCountdown may call stop(), so running is checked after it to keep a stopped
            // timer from reposting. For example, tick 3 is set for startTime + 3000 ms.
            if (running) {
                // Each tick is timed from the start, so the delays of earlier ticks do not add up.
                handler.postAtTime(this, startTime + tick * TICK_MILLIS);
            }
        }
    };

    public CountdownTimer(T obj) {
        objRef = new WeakReference<>(obj);
    }

    public void start() {
        T obj = objRef.get();
        // A second start() while running is ignored, so the count is not reset.
        if (running || obj == null) {
            return;
        }
        running = true;
        tick = 0;
        startTime = SystemClock.uptimeMillis();
        onCountdownStart(obj);
        handler.post(ticker);
    }

    /** Ends the ticks; a running countdown then gets onCountdownFinished. */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(ticker);
        T obj = objRef.get();
        if (obj != null) {
            onCountdownFinished(obj);
        }
    }

    protected abstract void onCountdownStart(T obj);

    protected abstract void updateCountdown(T obj, int tick);

    protected abstract void onCountdownFinished(T obj);
}
