// Stand-in for the AOSP camera application's RenderOverlay (com.android.camera.ui), taking the
// fork's gestures (com.ralrilin.capture.CapturePreviewGestures): the view over the preview that
// draws the renderers (pie menu, zoom, focus) and gets the preview's touches.
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ralrilin.capture.CapturePreviewGestures;

import java.util.ArrayList;
import java.util.List;

public class RenderOverlay extends FrameLayout {
    private final List<OverlayRenderer> mRenderers = new ArrayList<OverlayRenderer>();
    private CapturePreviewGestures mGestures;

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setGestures(CapturePreviewGestures gestures) {
        mGestures = gestures;
    }

    public void addRenderer(OverlayRenderer renderer) {
        mRenderers.add(renderer);
        renderer.setOverlay(this);
        if (getWidth() > 0) renderer.layout(0, 0, getWidth(), getHeight());
        invalidate();
    }

    /** Gives the touch to one renderer only. */
    public boolean directDispatchTouch(MotionEvent m, OverlayRenderer target) {
        boolean handled = target.onTouchEvent(m);
        invalidate();
        return handled;
    }

    /**
     * Touches go to the gestures' result, or without gestures to visible renderers from last added
     * to first; the AOSP overlay returns false only when the gestures are disabled and otherwise
     * true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent m) {
        if (mGestures != null) {
            return mGestures.isEnabled() && mGestures.dispatchTouch(m);
        }
        for (int i = mRenderers.size() - 1; i >= 0; i--) {
            OverlayRenderer r = mRenderers.get(i);
            if (r.isVisible() && directDispatchTouch(m, r)) return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (OverlayRenderer renderer : mRenderers) renderer.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (OverlayRenderer renderer : mRenderers) renderer.draw(canvas);
    }
}
