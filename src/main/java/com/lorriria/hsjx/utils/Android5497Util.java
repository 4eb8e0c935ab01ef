/*
 * Hooks a global-layout listener on the content view's first child and resizes that child whenever
 * the visible frame changes.
 */
package com.lorriria.hsjx.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * In full screen the window does not resize for the soft keyboard: this keeps the content's
 * height at what the keyboard leaves visible.
 */
public class Android5497Util {

    public static void assistActivity(Activity activity) {
        View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The same LayoutParams object is changed in place on every layout pass.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            int fullHeight = child.getRootView().getHeight();
            int keyboardHeight = fullHeight - visible.bottom;
            // Less than a quarter of the screen covered is no keyboard (system bars only).
            int height = keyboardHeight > fullHeight / 4 ? fullHeight - keyboardHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            // With full height 2000 and visible bottom 1200, the keyboard is 800, which exceeds
            // 500, so the height becomes 1200. A bottom of 1900 gives 100 and MATCH_PARENT. Only a
            // change triggers requestLayout, which avoids a layout loop.
            if (params.height != height) {
                params.height = height;
                child.requestLayout();
            }
        });
    }
}
