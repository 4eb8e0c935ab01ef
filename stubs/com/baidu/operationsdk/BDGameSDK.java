// Stand-in for the cloud-game SDK's payment page: no page can be launched, so every payment stays
// unpaid (false).
package com.baidu.operationsdk;

import android.content.Context;

public class BDGameSDK {

    private static final BDGameSDK INSTANCE = new BDGameSDK();

    public static BDGameSDK getInstance(Context context) {
        return INSTANCE;
    }

    public boolean launchPaymentPage(String orderSerial, long payMoney, String parameter) {
        return false;
    }
}
