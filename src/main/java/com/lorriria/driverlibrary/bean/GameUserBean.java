/*
 * Carries the user's language as a set-only string, which is null until set.
 */
package com.lorriria.driverlibrary.bean;

public class GameUserBean {

    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
