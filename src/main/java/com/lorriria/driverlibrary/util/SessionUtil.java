/*
 * Creates the id once, when the class loads: a UUID with its four hyphens removed, 32 hex
 * characters, fixed for the life of the process.
 */
package com.lorriria.driverlibrary.util;

import java.util.UUID;

/**
 * Holds the random id of this run of the app, sent with every init request and report.
 */
public class SessionUtil {

    private static final SessionUtil INSTANCE = new SessionUtil();
    private final String sessionRandom = UUID.randomUUID().toString().replace("-", "");

    public static SessionUtil getInstance() {
        return INSTANCE;
    }

    public String getSessionRandom() {
        return sessionRandom;
    }
}
