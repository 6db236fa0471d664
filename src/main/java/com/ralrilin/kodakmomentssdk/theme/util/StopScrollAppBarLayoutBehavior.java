/*
 * Lets the base app bar behavior handle every nested pre-scroll and scroll first, then checks the
 * same movement with stopScrollAtBoundary. That check only acts for scroll type 1. It compares the
 * scroll direction with the value from c() and, at either end of the app bar's range, passes the
 * scrolling target view to q.z.
 */
package com.ralrilin.kodakmomentssdk.theme.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.h.q;

import com.google.android.material.appbar.AppBarLayout;

public class StopScrollAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public StopScrollAppBarLayoutBehavior() {
        super();
    }

    public StopScrollAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
            int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the unconsumed vertical distance is checked here, after the base class has applied
        // its own handling of this scroll.
        stopScrollAtBoundary(dyUnconsumed, child, target, type);
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // The full requested dy is checked here, before the target view scrolls.
        stopScrollAtBoundary(dy, child, target, type);
    }

    // Stops a non-touch (fling) scroll once the app bar is fully expanded or fully collapsed.
    private void stopScrollAtBoundary(int dy, AppBarLayout child, View target, int type) {
        if (type == 1) {
            int offSet = c();

            // For example, with a total scroll range of 200: c() returning -200 with dy 12 matches
            // the second clause, and c() returning 0 with dy -12 matches the first. A dy of 0
            // never matches.
            if ((dy < 0 && offSet == 0) || dy > 0 && offSet == -child.getTotalScrollRange()) {
                q.z(target);
            }
        }
    }
}
