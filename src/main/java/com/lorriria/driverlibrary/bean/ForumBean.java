/*
 * Holds a package name and a URL with getters only; no code here sets them, so they stay null
 * unless filled from outside.
 */
package com.lorriria.driverlibrary.bean;

public class ForumBean {

    private String packageName;
    private String url;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
