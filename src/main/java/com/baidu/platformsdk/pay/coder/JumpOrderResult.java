/*
 * Adds no members of its own; it is a PayJumpResult under its own type name.
 */
package com.baidu.platformsdk.pay.coder;

public class JumpOrderResult extends PayJumpResult {
}
