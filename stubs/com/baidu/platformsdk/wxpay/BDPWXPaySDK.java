// Stand-in for the wallet app's pay plug-in. No plug-in or wallet app is installed: pay answers unpaid
// (code 2, failed) and updateApp answers that no update can be had. Answers come on the main thread.
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDPWXPaySDK {

    private static final int SDK_VERSION = 1;

    public static BDPWXPayVersion getBDPWXPayVersion(Context context) {
        return new BDPWXPayVersion(SDK_VERSION, 0, 0);
    }

    public static void updateApp(Context context, int version, String url, IPayCallback callback) {
        answer(callback, 1, "no update of the wallet plug-in can be had");
    }

    public static void pay(Activity activity, String parameter, IPayCallback callback) {
        answer(callback, 2, "unpaid: the wallet app is not installed");
    }

    private static void answer(final IPayCallback callback, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(code, msg);
            }
        });
    }
}
