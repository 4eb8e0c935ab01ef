/*
 * Adds no members; it is a PayParameter, read and filled the same way.
 */
package com.baidu.platformsdk.pay.coder;

public class ParameterOrderResult extends PayParameter {
}
