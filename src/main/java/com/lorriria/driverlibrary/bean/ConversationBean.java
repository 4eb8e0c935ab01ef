/*
 * Gathers the game user, the role, the device extras and the isH5 flag into one object for the
 * customer-service page. It has setters only and no getters, so nothing here reads the fields
 * back; unset objects stay null and isH5 stays 0.
 */
package com.lorriria.driverlibrary.bean;

/**
 * What the customer-service page is told about the game, its user and the device.
 */
public class ConversationBean {

    private GameUserBean gameUser;
    private GameUserRoleBean gameUserRole;
    private ExtraBean extra;
    private int isH5;

    public void setGameUser(GameUserBean gameUser) {
        this.gameUser = gameUser;
    }

    public void setGameUserRole(GameUserRoleBean gameUserRole) {
        this.gameUserRole = gameUserRole;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setIsH5(int isH5) {
        this.isH5 = isH5;
    }
}
