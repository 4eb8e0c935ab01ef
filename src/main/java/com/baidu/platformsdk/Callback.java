/*
 * Declares the single-method contract through which asynchronous results carry a code, a message
 * and a typed value.
 */
package com.baidu.platformsdk;

/**
 * Result of an asynchronous call. resultCode 0 means success.
 */
public interface Callback<T> {

    void onCallback(int resultCode, String msg, T result);
}
