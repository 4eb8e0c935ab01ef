// Stand-in for the sign-in and billing SDK's exit-dialog listener (see BDGameSDK).
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
