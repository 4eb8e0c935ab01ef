/*
 * Carries the game name as a set-only string, which is null until set.
 */
package com.lorriria.driverlibrary.bean;

public class GameUserRoleBean {

    private String gameName;

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
