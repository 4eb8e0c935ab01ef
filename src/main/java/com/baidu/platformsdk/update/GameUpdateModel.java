/*
 * Reads an update answer once, at construction, into three immutable fields.
 */
package com.baidu.platformsdk.update;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

public class GameUpdateModel {

    private final boolean hasUpdate;
    private final String versionName;
    private final boolean force;

    GameUpdateModel(JSONObject body) {
        // Only the exact text "1" counts as true: a numeric 1 reads as "1" through getString,
        // while "true", "0" or an absent key give false.
        hasUpdate = "1".equals(JsonFields.getString(body, "HasUpdate"));
        versionName = JsonFields.getString(body, "VersionName");
        force = "1".equals(JsonFields.getString(body, "Force"));
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForce() {
        return force;
    }
}
