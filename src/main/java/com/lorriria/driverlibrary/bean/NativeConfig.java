/*
 * Engine settings from the init answer; absent values read false or 0.
 */
package com.lorriria.driverlibrary.bean;

public class NativeConfig {

    public boolean showFPS;
    public int fpsLogTime;
    public boolean disableNativeRender;
    public boolean clearCache;
    public long loadingTimeout;
}
