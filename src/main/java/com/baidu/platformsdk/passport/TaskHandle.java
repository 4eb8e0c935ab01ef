/*
 * Lets a caller cancel a started task, as RequestTask does.
 */
package com.baidu.platformsdk.passport;

public interface TaskHandle {

    void cancel();
}
