/*
 * Both loading methods go through ViewController's progress dialog. showLoading passes a null
 * message, so the dialog appears without text and cannot be canceled.
 */
package com.baidu.platformsdk.pay.cashier;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * A page of the cashier; while a pay request runs it shows the loading state.
 */
public abstract class CashierView extends ViewController {

    public CashierView(ViewControllerManager manager) {
        super(manager);
    }

    public void showLoading() {
        loadStatusShow(null);
    }

    public void hideLoading() {
        loadStatusHide();
    }
}
