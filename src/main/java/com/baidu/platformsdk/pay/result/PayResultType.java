/*
 * The name() of each constant feeds PayResultPage's resource names and its reported event.
 */
package com.baidu.platformsdk.pay.result;

/**
 * How a payment ended: paid, failed, cancelled, or submitted with the outcome not yet known.
 */
public enum PayResultType {
    success, fail, cancel, submit
}
