package com.baidu.platformsdk.update;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

public class GameUpdateModel {

    private final boolean hasUpdate;
    private final int versionCode;
    private final String versionName;
    private final String downloadUrl;
    private final boolean force;

    GameUpdateModel(JSONObject body) {
        hasUpdate = "1".equals(body.optString("HasUpdate"));
        versionCode = body.optInt("VersionCode");
        versionName = JsonFields.getString(body, "VersionName");
        downloadUrl = JsonFields.getString(body, "DownloadUrl");
        force = "1".equals(body.optString("Force"));
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForce() {
        return force;
    }
}
