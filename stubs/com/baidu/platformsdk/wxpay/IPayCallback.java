// Stand-in for the wallet app's pay plug-in (see BDPWXPaySDK): its answer callback.
package com.baidu.platformsdk.wxpay;

public interface IPayCallback {
    void onCallback(int code, String msg);
}
