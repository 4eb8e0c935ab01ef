package com.baidu.platformsdk.utils;

/** Another name for StringResUtil, whose getString it inherits. */
public class ResUtils extends StringResUtil {
}
