/*
 * Holds the user's uid, access token and newForum value as set-only strings; a field never set
 * stays null, and nothing here reads them back.
 */
package com.lorriria.driverlibrary.bean;

public class Userinfo {

    private String uid;
    private String accessToken;
    private String newForum;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setNewForum(String newForum) {
        this.newForum = newForum;
    }
}
