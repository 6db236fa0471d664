/*
 * Remembers where each touch goes down and, on the up, checks that the finger moved less than the
 * touch slop on both axes and that the down fell in the middle third of the view's height. Only
 * when both hold, and a popup set through setPopupWindow is showing, does it pass the up to the
 * picker, dismiss the popup and consume the event; any other touch goes to the picker unchanged.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import net.simonvt.numberpicker.NumberPicker;

/**
 * The app's number picker. When it sits in a popup (setPopupWindow), a tap on the selected value
 * in the middle closes the popup, the way Done does.
 */
public class CustomNumberPicker extends NumberPicker {
    private PopupWindow mPopupWindow;
    /**
     * Where the last down landed, in this view's coordinates, kept for the test on the up.
     */
    private float mDownX, mDownY;

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPopupWindow != null && mPopupWindow.isShowing()) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean tap = Math.abs(ev.getX() - mDownX) < slop && Math.abs(ev.getY() - mDownY) < slop;
            // With a view 300 pixels high, the down must fall strictly between 100 and 200 pixels.
            boolean middle = mDownY > getHeight() / 3f && mDownY < getHeight() * 2 / 3f;
            if (tap && middle) {
                super.dispatchTouchEvent(ev);
                mPopupWindow.dismiss();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
