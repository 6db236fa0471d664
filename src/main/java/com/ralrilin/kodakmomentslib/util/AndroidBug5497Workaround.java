/*
 * Registers a global-layout listener on the activity's content child and, whenever the visible
 * window height changes, sets that child's layout height to match, then requests a new layout.
 */
package com.ralrilin.kodakmomentslib.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window does not shrink when the keyboard opens (Android issue 5497): this makes
 * the content as tall as the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {
    /**
     * Call after setContentView; the registered listener keeps the new instance reachable, so
     * nothing needs to hold it.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        // Acting only on a change matters because requestLayout triggers another global layout
        // pass; mUsableHeightPrevious starts at 0, so the first pass always acts.
        if (usableHeight != mUsableHeightPrevious) {
            int full = mChildOfContent.getRootView().getHeight();
            int covered = full - usableHeight;
            // With a 1920 px root and 1100 px visible, covered is 820, over 480, so height becomes
            // 1100; with 1800 visible, covered 120 is under a quarter and height returns to 1920.
            mLayoutParams.height = covered > full / 4 ? full - covered : full;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
