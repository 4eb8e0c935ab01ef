/*
 * Builds an update-check request carrying the installed versionCode under "VersionCode" and turns
 * the answer body into a GameUpdateModel; newInstance reads the version from the package manager
 * before the private constructor runs.
 */
package com.baidu.platformsdk.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.platformsdk.account.coder.AccountCoder;

import org.json.JSONObject;

/**
 * Asks whether a newer version of the game than the installed one is out.
 */
public class GameUpdateCoder extends AccountCoder<GameUpdateModel> {

    public static GameUpdateCoder newInstance(Context context) {
        int versionCode = 0;
        try {
            // If the package can't be found, versionCode stays 0 and the request reports version
            // 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // an unknown version asks for any update
        }
        return new GameUpdateCoder(context, versionCode);
    }

    private GameUpdateCoder(Context context, int versionCode) {
        super(context, 123, "VersionCode", versionCode);
    }

    @Override
    protected GameUpdateModel parse(JSONObject body) {
        return new GameUpdateModel(body);
    }
}
