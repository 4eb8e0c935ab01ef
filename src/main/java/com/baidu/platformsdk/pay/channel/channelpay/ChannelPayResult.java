/*
 * Result of the plain channel create; it adds nothing to PayParameter.
 */
package com.baidu.platformsdk.pay.channel.channelpay;

import com.baidu.platformsdk.pay.coder.PayParameter;

public class ChannelPayResult extends PayParameter {
}
