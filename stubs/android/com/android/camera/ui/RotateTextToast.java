// Stand-in for the AOSP camera application's RotateTextToast (com.android.camera.ui): a short
// hint over the camera screen, turned by the given orientation, gone after a few seconds.
package com.android.camera.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RotateTextToast {
    private static final int TOAST_DURATION = 5000;
    private final ViewGroup mLayoutRoot;
    private final TextView mText;
    private final Handler mHandler = new Handler();

    public RotateTextToast(Activity activity, int textResourceId, int orientation) {
        mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
        mText = new TextView(activity);
        mText.setText(textResourceId);
        mText.setBackgroundColor(0xAA000000);
        mText.setTextColor(0xFFFFFFFF);
        mText.setRotation(-orientation);
    }

    public void show() {
        mLayoutRoot.addView(mText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutRoot.removeView(mText);
            }
        }, TOAST_DURATION);
    }
}
