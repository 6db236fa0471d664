/*
 * Paints the image as ImageView does, then draws an overlay on top that only setmSelected switches
 * on. Each change of the flag redraws the view at once.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A photo thumbnail of the picker. A selected photo gets a coloured frame and a filled mark in its
 * top right corner.
 */
public class KMImageView extends ImageView {
    private boolean mSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KMImageView(Context context) {
        this(context, null);
    }

    public KMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFBB800);
    }

    /**
     * Invalidates so the overlay appears or disappears straight away, without waiting for another
     * redraw.
     */
    public void setmSelected(boolean selected) {
        mSelected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mSelected) {
            return;
        }
        // Sizes are in dp: a 3 dp frame, and an 8 dp mark centred 12 dp in from the top and right
        // edges. At density 2 the mark sits at (width - 24, 24) px with a radius of 16 px.
        float d = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * d);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() - 12 * d, 12 * d, 8 * d, mPaint);
    }
}
