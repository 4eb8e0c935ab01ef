/*
 * Collects one callback's result for tests and blocks until it arrives by pumping the Robolectric
 * main looper. onCallback writes code last, and code is the only volatile field, so once await
 * sees it non-null the fields written before it are visible too. of() sends a request through the
 * ProtocolClient singleton and then waits on it.
 */
package com.baidu.platformsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.ProtocolClient;

/**
 * What a callback received; of() sends a request through ProtocolClient and waits for its answer.
 */
public class Answer<T> implements Callback<T> {

    public volatile Integer code;
    public String msg;
    public T result;
    public boolean onMainThread;

    public static <T> Answer<T> of(BaseRequest<T> request) {
        Answer<T> answer = new Answer<T>();
        ProtocolClient.getInstance().send(request, answer);
        return answer.await();
    }

    @Override
    public void onCallback(int resultCode, String msg, T result) {
        this.msg = msg;
        this.result = result;
        // Records whether the callback ran on the main looper's thread, so tests can assert which
        // thread delivered it.
        this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
        this.code = resultCode;
    }

    public Answer<T> await() {
        // Polls at most 1000 times, sleeping 5 ms after each main-looper idle, which is about five
        // seconds plus idle time. After that it fails with "no answer".
        for (int i = 0; i < 1000 && code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (code == null) {
            throw new AssertionError("no answer");
        }
        return this;
    }
}
