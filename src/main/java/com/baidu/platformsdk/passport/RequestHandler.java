/*
 * A TaskRequest base whose constructor takes a context but keeps nothing of it.
 */
package com.baidu.platformsdk.passport;

import android.content.Context;

public abstract class RequestHandler<T> extends TaskRequest<T> {

    public RequestHandler(Context context) {
    }
}
