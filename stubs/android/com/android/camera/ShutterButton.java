// Stand-in for the AOSP camera application's ShutterButton (com.android.camera).
package com.android.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShutterButton extends ImageView {
    /**
     * Only clicks reach this listener; the AOSP listener also gets onShutterButtonFocus on press
     * and release.
     */
    public interface OnShutterButtonListener {
        void onShutterButtonClick();
    }

    private OnShutterButtonListener mListener;

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mListener != null && isEnabled()) {
            mListener.onShutterButtonClick();
            return true;
        }
        return handled;
    }
}
