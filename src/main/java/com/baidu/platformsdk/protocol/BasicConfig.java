/*
 * Holds a config answer's JSON body and reads single keys from it as text, giving null for absent
 * or JSON-null keys.
 */
package com.baidu.platformsdk.protocol;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

public class BasicConfig {

    private final JSONObject json;

    public BasicConfig(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getValue(String key) {
        return JsonFields.getString(json, key);
    }
}
