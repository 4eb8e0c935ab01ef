/*
 * Adds no members; it is a PayParameter under its own type name.
 */
package com.baidu.platformsdk.pay.coder;

public class PayParameterResult extends PayParameter {
}
