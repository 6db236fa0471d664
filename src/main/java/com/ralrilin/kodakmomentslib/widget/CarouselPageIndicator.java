/*
 * Draws a horizontal row of dots, one per page, centred in the view, with the dot at index
 * mCurrent filled red and the others outlined grey. setCount changes the row's size and setCurrent
 * only repaints it.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot filled.
 */
public class CarouselPageIndicator extends View {
    private int mCount;
    private int mCurrent;
    /**
     * Radius and gap are fixed once from the screen density: 3 dp and 8 dp, which is 6 px and 16
     * px at density 2.
     */
    private final float mRadius;
    private final float mGap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CarouselPageIndicator(Context context) {
        this(context, null);
    }

    public CarouselPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes 2r and there is one gap between each pair; max keeps zero dots at zero
        // width. At density 2, three dots need 36 + 32 = 68 px plus padding.
        int w = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 2 * mRadius + mGap;
        // This is the centre of the first dot, with the row centred across the full width. A 100
        // px view and a 68 px row give 16 + 6 = 22, and a 28 px step then puts the other two dots
        // at 50 and 78.
        float start = (getWidth() - (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap)) / 2f + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            // If mCurrent lies outside 0..count-1, every dot is drawn outlined.
            mPaint.setStyle(i == mCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(i == mCurrent ? 0xFFE2231A : 0xFF8C8C8C);
            canvas.drawCircle(start + i * step, cy, mRadius, mPaint);
        }
    }
}
