/*
 * Sorts result codes by sign, so both 0 and BaseRequest's negative errors return false.
 */
package com.baidu.platformsdk.pay.model;

public class PayErrorCodes {

    /**
     * The server's own codes are positive and mean it refused the payment; negative codes are the
     * client's network and format errors.
     */
    public static boolean isPayFailure(int code) {
        return code > 0;
    }
}
