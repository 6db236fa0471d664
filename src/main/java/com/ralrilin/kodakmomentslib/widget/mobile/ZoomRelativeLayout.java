/*
 * Touches go to the scale detector in onTouchEvent, which keeps mScale and applies it as this
 * view's scale; onInterceptTouchEvent takes multi-finger gestures from the children so the
 * detector sees them.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * The photo edit area: two fingers zoom it between 1x and 3x around their focus; when the fingers
 * lift below 1.05x it snaps back to 1x.
 */
public class ZoomRelativeLayout extends RelativeLayout {
    private static final float MAX_SCALE = 3f;
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public ZoomRelativeLayout(Context context) {
        this(context, null);
    }

    public ZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the scale and clamps it: 2.8 times 1.2 is 3.36, kept at 3.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // The pivot follows the current focus, so the zoom stays centred under the
                // fingers.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // One-finger touches reach the children as usual.
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        // Only the last finger's lift snaps back: 1.03 returns to 1, while 1.2 stays; the pivot is
        // left where it was.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mScale < 1.05f) {
            mScale = 1f;
            setScaleX(1f);
            setScaleY(1f);
        }
        return ev.getPointerCount() > 1 || mScaleDetector.isInProgress() || super.onTouchEvent(ev);
    }
}
