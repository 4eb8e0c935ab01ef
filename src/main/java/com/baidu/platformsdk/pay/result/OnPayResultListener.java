/*
 * A single callback that receives the pay page's outcome code and message.
 */
package com.baidu.platformsdk.pay.result;

public interface OnPayResultListener {

    /**
     * status as the pay page reports it: 1 paid, 0 not paid, 1000 submitted.
     */
    void onResult(int status, String message);
}
