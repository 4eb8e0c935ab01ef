/*
 * Adds an abstract refresh step to ViewController so account screens can be told to redraw; each
 * subclass decides what refresh reloads.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * A controller of account screens; refresh shows the account's current state again.
 */
public abstract class AccountViewController extends ViewController {

    public AccountViewController(ViewControllerManager manager) {
        super(manager);
    }

    public abstract void refresh();
}
