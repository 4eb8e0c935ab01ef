/*
 * The constructor replaces the activity's content with a FrameLayout. showNext pushes a controller
 * and shows it; showPrevious pops the current one and shows the one now on top; show swaps the
 * container's only child.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.LinkedList;

/**
 * Shows one ViewController at a time as the content of the activity it is given, keeping the
 * ones shown before it on a back stack.
 */
public class ViewControllerManager {

    private final Activity activity;
    private final FrameLayout container;
    /**
     * The head of the list is the controller on screen; push and pop work at the head.
     */
    private final LinkedList<ViewController> controllers = new LinkedList<>();

    public ViewControllerManager(Activity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    public Activity getActivity() {
        return activity;
    }

    public void showNext(ViewController controller, Bundle bundle) {
        controller.setBundle(bundle);
        controllers.push(controller);
        show(controller);
    }

    /**
     * Returns to the controller shown before the current one, handing it the bundle when one is
     * given. With no controller before it, the activity is finished.
     */
    public void showPrevious(Bundle bundle) {
        // With one controller left, or none, going back ends the activity instead of popping, so
        // showPrevious never empties the stack.
        if (controllers.size() < 2) {
            finishActivity();
            return;
        }
        controllers.pop();
        ViewController previous = controllers.peek();
        if (bundle != null) {
            previous.setBundle(bundle);
        }
        show(previous);
    }

    public void finishActivity() {
        activity.finish();
    }

    private void show(ViewController controller) {
        container.removeAllViews();
        container.addView(controller.getView());
    }
}
