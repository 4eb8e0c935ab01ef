package com.baidu.platformsdk;

/**
 * Raw form of Callback, so one anonymous class can stand for any result type.
 */
@SuppressWarnings("rawtypes")
public interface RequestCallback extends Callback {
}
