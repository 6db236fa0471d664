// Stand-in for the AOSP camera application's ProgressRenderer (com.android.camera.ui): a ring
// filling up around a point while something takes time (storing a picture).
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ProgressRenderer {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mProgress = -1;

    public ProgressRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 40 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * density);
        mPaint.setColor(0xFFFFFFFF);
    }

    /** 0 to 99 shows that much of the ring; 100 or more (done) hides it. */
    public void setProgress(int percent) {
        mProgress = percent >= 100 ? -1 : percent;
    }

    public void onDraw(Canvas canvas, int centerX, int centerY) {
        if (mProgress < 0) return;
        RectF r = new RectF(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius);
        canvas.drawArc(r, -90, 360f * mProgress / 100, false, mPaint);
    }
}
