/*
 * Base for one screen. The manager sets the bundle and calls getView, which builds the view lazily
 * through onCreateView and then onInitView. Controllers reach the activity, navigation and
 * finishing only through their manager. They can also show a non-cancelable progress dialog that
 * is created once and reused.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * One screen shown by a ViewControllerManager. The view is made once, on first show, and kept
 * while the controller stays on the manager's stack.
 */
public abstract class ViewController {

    private final ViewControllerManager manager;
    private View view;
    private Bundle bundle;
    private ProgressDialog loadingDialog;

    public ViewController(ViewControllerManager manager) {
        this.manager = manager;
    }

    protected abstract View onCreateView(Activity owner);

    protected void onInitView(Activity owner, View view) {
    }

    /**
     * onInitView runs right after onCreateView with the same view, before the manager adds it to
     * its container.
     */
    View getView() {
        if (view == null) {
            view = onCreateView(getActivity());
            onInitView(getActivity(), view);
        }
        return view;
    }

    /**
     * Package-private: the manager sets it when the controller is pushed and, if a bundle is
     * given, when the controller is returned to.
     */
    void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Activity getActivity() {
        return manager.getActivity();
    }

    public Context getContext() {
        return manager.getActivity();
    }

    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    public void loadStatusShow(int stringResId) {
        loadStatusShow(getContext().getString(stringResId));
    }

    /** A null message shows the loading state without text. */
    public void loadStatusShow(String message) {
        // The dialog is built once per controller and afterwards only gets a new message, so
        // repeated calls reuse one dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void loadStatusHide() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showNextFromController(ViewController next, Bundle bundle) {
        manager.showNext(next, bundle);
    }

    public void showPrevious(Bundle bundle) {
        manager.showPrevious(bundle);
    }

    public void finishActivityFromController() {
        manager.finishActivity();
    }
}
