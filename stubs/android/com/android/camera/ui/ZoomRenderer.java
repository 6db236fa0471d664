// Stand-in for the AOSP camera application's ZoomRenderer (com.android.camera.ui): pinch zoom
// over the preview; shows the zoom as a circle while the pinch lasts.
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

public class ZoomRenderer extends OverlayRenderer implements ScaleGestureDetector.OnScaleGestureListener {
    public interface OnZoomChangedListener {
        void onZoomStart();
        void onZoomEnd();
        void onZoomValueChanged(int index);
    }

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnZoomChangedListener mListener;
    private int mMaxZoom;
    private int mZoom;
    private float mScale;
    private final float mMinCircle;

    public ZoomRenderer(Context ctx) {
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * ctx.getResources().getDisplayMetrics().density);
        mMinCircle = 24 * ctx.getResources().getDisplayMetrics().density;
        setVisible(false);
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    public void setZoomMax(int zoomMax) {
        mMaxZoom = zoomMax;
    }

    public void setZoom(int index) {
        mZoom = index;
        mScale = mMaxZoom == 0 ? 0 : (float) index / mMaxZoom;
        update();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        int zoom = Math.max(0, Math.min(mMaxZoom, Math.round(mZoom + (factor - 1f) * mMaxZoom)));
        if (zoom != mZoom) {
            setZoom(zoom);
            if (mListener != null) mListener.onZoomValueChanged(zoom);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        setVisible(true);
        if (mListener != null) mListener.onZoomStart();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        setVisible(false);
        if (mListener != null) mListener.onZoomEnd();
    }

    /**
     * Draws only the two circles, whereas AOSP's renderer also writes the zoom ratio as text
     * inside them.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float cx = (mLeft + mRight) / 2f, cy = (mTop + mBottom) / 2f;
        float max = Math.min(mRight - mLeft, mBottom - mTop) / 2f - mMinCircle;
        canvas.drawCircle(cx, cy, mMinCircle, mPaint);
        canvas.drawCircle(cx, cy, mMinCircle + mScale * Math.max(0, max), mPaint);
    }
}
