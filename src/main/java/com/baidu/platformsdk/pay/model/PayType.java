/*
 * A one-value enum, so DEFAULT is the only possible value.
 */
package com.baidu.platformsdk.pay.model;

/**
 * Spec of the channels that need no card details.
 */
public enum PayType {
    DEFAULT
}
