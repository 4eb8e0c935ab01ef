// Stand-in for the sign-in and billing SDK's answer callback (see BDGameSDK).
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
