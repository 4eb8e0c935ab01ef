package com.lorriria.driverlibrary.util;

import java.util.UUID;

/**
 * Holds the random id of this run of the app, sent with every init request and report.
 */
public class Session0Util {

    private static final Session0Util INSTANCE = new Session0Util();
    private final String sessionRandom = UUID.randomUUID().toString().replace("-", "");

    public static Session0Util getInstance() {
        return INSTANCE;
    }

    public String getSessionRandom() {
        return sessionRandom;
    }
}
