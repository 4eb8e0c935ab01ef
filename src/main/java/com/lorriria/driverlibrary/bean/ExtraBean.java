/*
 * Carries package and device details as plain strings for ConversationBean's extra field. Every
 * field has only a setter, so a value never set stays null. Nothing here checks a format, so
 * memoryState and networkType, for example, hold whatever text the caller supplies.
 */
package com.lorriria.driverlibrary.bean;

public class ExtraBean {

    private String packageId;
    private String packageVersion;
    /**
     * Whatever string the caller passes; this class does not fetch any id itself.
     */
    private String deviceId;
    private String deviceName;
    private String memoryState;
    private String networkType;
    private String phoneSystemLang;
    private String phoneSystemVersion;

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMemoryState(String memoryState) {
        this.memoryState = memoryState;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPhoneSystemLang(String phoneSystemLang) {
        this.phoneSystemLang = phoneSystemLang;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }
}
