/*
 * Process-wide holder of the basic config version last set, shared through one instance and null
 * until set; the field is volatile so a value set on a worker thread is seen by every other
 * thread.
 */
package com.baidu.platformsdk.protocol;

/**
 * What the server's answers tell about its configuration.
 */
public class ProtocolConfig {

    private static final ProtocolConfig INSTANCE = new ProtocolConfig();

    private volatile String basicConfigVersion;

    public static ProtocolConfig getInstance() {
        return INSTANCE;
    }

    public String getBasicConfigVersion() {
        return basicConfigVersion;
    }

    public void setBasicConfigVersion(String basicConfigVersion) {
        this.basicConfigVersion = basicConfigVersion;
    }
}
