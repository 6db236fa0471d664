// Stand-in for the AOSP camera application's OverlayRenderer (com.android.camera.ui): something
// drawn over the camera preview (pie menu, zoom, focus), inside the preview's overlay view.
package com.android.camera.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public abstract class OverlayRenderer {
    private View mOverlay;
    private boolean mVisible = true;
    protected int mLeft, mTop, mRight, mBottom;

    public void setOverlay(View overlay) {
        mOverlay = overlay;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        update();
    }

    /** Redraws the overlay. */
    public void update() {
        if (mOverlay != null) mOverlay.invalidate();
    }

    public void layout(int l, int t, int r, int b) {
        mLeft = l;
        mTop = t;
        mRight = r;
        mBottom = b;
    }

    public void draw(Canvas canvas) {
        if (mVisible) onDraw(canvas);
    }

    public abstract void onDraw(Canvas canvas);

    public boolean onTouchEvent(MotionEvent evt) {
        return false;
    }
}
