// Stand-in for the AOSP camera application's PieMenuButton (com.android.camera.ui): the button
// that opens the camera's pie menu.
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PieMenuButton extends ImageView {
    private static final int PRESSED_TINT = 0x40FFFFFF;

    public PieMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) canvas.drawColor(PRESSED_TINT);
    }
}
