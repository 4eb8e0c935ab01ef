// Stand-in for the wallet app's pay plug-in (see BDPWXPaySDK): the versions it reports; 0 is not installed.
package com.baidu.platformsdk.wxpay;

public class BDPWXPayVersion {

    private final int plugInSdkVersion;
    private final int plugInVersion;
    private final int weiXinVersion;

    BDPWXPayVersion(int plugInSdkVersion, int plugInVersion, int weiXinVersion) {
        this.plugInSdkVersion = plugInSdkVersion;
        this.plugInVersion = plugInVersion;
        this.weiXinVersion = weiXinVersion;
    }

    public int getWeiXinPlugInSDKVersion() {
        return plugInSdkVersion;
    }

    public int getWeiXinPlugInVersion() {
        return plugInVersion;
    }

    public int getWeiXinVersion() {
        return weiXinVersion;
    }
}
