/*
 * Maps the server's init answer: a top-level url plus data with agreement URLs, delivery mode and
 * engine settings. Parts absent from the answer stay null, so check data and its fields before
 * use.
 */
package com.lorriria.driverlibrary.bean;

/**
 * The game server's init answer.
 */
public class InitBean {

    public String url;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String agreementUrl;
        public String disposeAccountAgreementUrl;
        public ConfigUrl configUrl;
        public NativeConfig nativeConfig;
    }

    public static class ConfigUrl {
        /** "zip" when the game is delivered as a preloaded package. */
        public String mode;
    }
}
