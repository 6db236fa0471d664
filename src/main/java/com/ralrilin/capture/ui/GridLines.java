/*
 * Draws a rule-of-thirds overlay: two vertical and two horizontal opaque white lines at one and
 * two thirds of the measured width and height. setGridtype hides the view for type 0 or any value
 * outside 1 to 5 and shows it otherwise. It also records an aspect pair for each type and requests
 * a redraw.
 */
package com.ralrilin.capture.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view containing camera grid lines
 */
public class GridLines extends View {

    /** Ratio selected by the grid type */
    private int xratio = 1;
    private int yratio = 1;

    /** The paint to use when drawing to the view */
    private Paint mPaint;

    public GridLines(Context context) {
        super(context);
    }

    public GridLines(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLines(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Type 0 is hidden here; unknown types reach the default branch and are hidden there, keeping
     * the previous ratio.
     */
    public void setGridtype(int gridType) {
        if (gridType == 0) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }

        switch(gridType){
            case 1:
                xratio = 16;
                yratio = 9;
                break;
            case 2:
                xratio = 4;
                yratio = 3;
                break;
            case 3:
                xratio = 6;
                yratio = 4;
                break;
            case 4:
                xratio = 7;
                yratio = 5;
                break;
            case 5:
                xratio = 1;
                yratio = 1;
                break;
            default:
                this.setVisibility(INVISIBLE);
                break;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawThirds(canvas);
    }


    /**
     * Draws two vertical and two horizontal lines dividing the
     * view into thirds.
     *
     * @param canvas Canvas on which to draw
     */
    private void drawThirds(Canvas canvas) {
        // Created on the first draw and reused; the colour is reset to opaque white on each draw.
        if(mPaint==null){
            mPaint = new Paint();
        }
        mPaint.setARGB(255, 255, 255, 255);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Integer division places the lines: 1080 by 1920 gives x at 360 and 720, and y at 640 and
        // 1280.
        canvas.drawLine(width/3, 0f, width/3, height, mPaint);
        canvas.drawLine(width*2/3, 0f, width*2/3, height, mPaint);
        canvas.drawLine(0f, height/3, width, height/3, mPaint);
        canvas.drawLine(0f, height*2/3, width, height*2/3, mPaint);
    }
}
