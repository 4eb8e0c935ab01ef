/*
 * Reply of the signed order request; adds nothing to PayParameter.
 */
package com.baidu.platformsdk.pay.channel.signedpay;

import com.baidu.platformsdk.pay.coder.PayParameter;

public class SignedPayResult extends PayParameter {
}
