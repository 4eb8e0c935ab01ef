/*
 * Reply of the QQ wallet order request; adds nothing to PayParameter.
 */
package com.baidu.platformsdk.pay.channel.qqwallet;

import com.baidu.platformsdk.pay.coder.PayParameter;

public class QqWalletPayResult extends PayParameter {
}
