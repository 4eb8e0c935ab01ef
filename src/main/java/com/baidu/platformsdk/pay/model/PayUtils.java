/*
 * Static helpers for pay screens: one debug line describing an order, and toasts for network and
 * server errors looked up by string resource name.
 */
package com.baidu.platformsdk.pay.model;

import android.content.Context;

import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ToastUtil;

public class PayUtils {

    public static void logOrder(Class<?> cls, OrderInfo order) {
        Logger.debug(cls, "order " + order.getCooperatorOrderSerial() + " " + order.getMerchandiseName()
                + " total " + order.getTotalAmount() + " pay " + order.getPayMoney());
    }

    public static void showNetworkError(Context context) {
        show(context, "bdp_error_network");
    }

    public static void showServerError(Context context) {
        show(context, "bdp_error_server");
    }

    private static void show(Context context, String name) {
        // The name is resolved against the given context at show time, so the text comes from that
        // context's resources.
        ToastUtil.show(context, ResourceUtil.getStringId(context, name));
    }
}
