package com.baidu.platformsdk.utils;

/** Another name for ToastUtil, whose show methods it inherits. */
public class ToastUtils extends ToastUtil {
}
