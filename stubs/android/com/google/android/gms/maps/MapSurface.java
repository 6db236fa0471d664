// Part of the Google Maps stand-in (see GoogleMap): the view of a map. It draws the markers at
// their projected places, holds the open info window above its marker, hands a tap on a marker to
// the map and moves the camera when dragged.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

class MapSurface extends FrameLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    final GoogleMap mMap;
    private Marker mWindowMarker;
    private View mWindow;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;

    MapSurface(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xCF, 0xE8, 0xD0));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMap = new GoogleMap(this);
    }

    /**
     * Unlike Google Maps, contents from getInfoContents get no default frame, and with no adapter
     * (or two null views) no window opens at all.
     */
    void showWindow(Marker marker, View window) {
        if (mWindow != null) {
            removeView(mWindow);
        }
        mWindowMarker = window == null ? null : marker;
        mWindow = window;
        if (window != null) {
            window.setBackgroundColor(Color.WHITE);
            // Added as a live view whose children take touches, whereas Google Maps draws an info
            // window as a still image.
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        invalidate();
    }

    void cameraMoved() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mWindow != null) {
            Point p = mMap.getProjection().toScreenLocation(mWindowMarker.getPosition());
            int x = p.x - mWindow.getMeasuredWidth() / 2;
            int y = p.y - mWindow.getMeasuredHeight() - markerSize();
            mWindow.layout(x, y, x + mWindow.getMeasuredWidth(), y + mWindow.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : mMap.mMarkers) {
            Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), mPaint);
            } else {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y - markerSize() / 2f, markerSize() / 2f, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-finger panning and marker taps are handled, whereas Google Maps also zooms
        // by pinch and double tap.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = event.getX();
            mDownY = mLastY = event.getY();
            mDragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                mDragging = true;
            }
            if (mDragging) {
                Point centre = new Point((int) (getWidth() / 2f - (event.getX() - mLastX)), (int) (getHeight() / 2f - (event.getY() - mLastY)));
                mMap.animateCamera(CameraUpdateFactory.newLatLng(mMap.getProjection().fromScreenLocation(centre)));
                mLastX = event.getX();
                mLastY = event.getY();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!mDragging) {
                Marker hit = markerAt(event.getX(), event.getY());
                // A tap off every marker leaves the open window in place, whereas Google Maps
                // closes it.
                if (hit != null) {
                    mMap.markerTapped(hit);
                }
            }
            return true;
        default:
            return true;
        }
    }

    /** The marker whose pin covers the point, the last drawn (topmost) first. */
    private Marker markerAt(float x, float y) {
        int size = markerSize();
        for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
            Point p = mMap.getProjection().toScreenLocation(mMap.mMarkers.get(i).getPosition());
            if (Math.abs(x - p.x) <= size / 2f && y <= p.y && y >= p.y - size) {
                return mMap.mMarkers.get(i);
            }
        }
        return null;
    }

    private int markerSize() {
        return (int) (32 * getResources().getDisplayMetrics().density);
    }
}
