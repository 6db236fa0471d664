// Stand-in for the AOSP camera application's CameraControls (com.android.camera.ui): the layer of
// camera buttons; places them around the shutter, which sits on the edge the display turns to.
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class CameraControls extends FrameLayout {
    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraControls(Context context) {
        super(context);
    }

    /** The display's rotation in degrees (0, 90, 180, 270). */
    public int getUnifiedRotation() {
        int r = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return r == Surface.ROTATION_90 ? 90 : r == Surface.ROTATION_180 ? 180 : r == Surface.ROTATION_270 ? 270 : 0;
    }

    /** A level-list background shows the strip for the rotation: the level is the rotation. */
    public void adjustBackground() {
        if (getBackground() != null) getBackground().setLevel(getUnifiedRotation());
    }

    /**
     * Centres v on the edge of (l, t, r, b) the rotation turns to: bottom for 0, right for 90,
     * top for 180, left for 270. result gets the place.
     */
    public void center(View v, int l, int t, int r, int b, int orientation, int rotation, Rect result) {
        if (v == null) return;
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
        int cx = (l + r) / 2, cy = (t + b) / 2;
        switch (rotation) {
            case 90: cx = r - w / 2; break;
            case 180: cy = t + h / 2; break;
            case 270: cx = l + w / 2; break;
            default: cy = b - h / 2; break;
        }
        result.set(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        v.layout(result.left, result.top, result.right, result.bottom);
    }

    /** Centres v on other. */
    public void center(View v, Rect other, int rotation) {
        if (v == null) return;
        place(v, other.centerX(), other.centerY());
    }

    /** Puts v halfway between other and the edge before it (left when upright). */
    public void toLeft(View v, Rect other, int rotation) {
        beside(v, other, rotation, true);
    }

    /** Puts v halfway between other and the edge after it (right when upright). */
    public void toRight(View v, Rect other, int rotation) {
        beside(v, other, rotation, false);
    }

    private void beside(View v, Rect other, int rotation, boolean before) {
        if (v == null) return;
        int lo = Math.min(other.left, other.right), hi = Math.max(other.left, other.right);
        int top = Math.min(other.top, other.bottom), bottom = Math.max(other.top, other.bottom);
        int cx = (lo + hi) / 2, cy = (top + bottom) / 2;
        boolean horizontal = rotation == 0 || rotation == 180;
        boolean towardsStart = before == (rotation == 0 || rotation == 270);
        if (horizontal) {
            cx = towardsStart ? lo / 2 : (hi + getWidth()) / 2;
        } else {
            cy = towardsStart ? (bottom + getHeight()) / 2 : top / 2;
        }
        place(v, cx, cy);
    }

    private void place(View v, int cx, int cy) {
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
        v.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
    }

    protected void topRight(View v, int l, int t, int r, int b) {
        v.layout(r - v.getMeasuredWidth(), t, r, t + v.getMeasuredHeight());
    }
}
