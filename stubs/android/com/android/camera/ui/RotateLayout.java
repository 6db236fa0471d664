// Stand-in for the AOSP camera application's RotateLayout (com.android.camera.ui): shows its
// content turned by the device orientation.
package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotateLayout extends FrameLayout {
    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation, boolean animation) {
        for (int i = 0; i < getChildCount(); i++) {
            if (animation) {
                getChildAt(i).animate().rotation(-orientation);
            } else {
                getChildAt(i).setRotation(-orientation);
            }
        }
    }
}
