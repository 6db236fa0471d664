// Stand-in for the AOSP camera application's CountDownView (com.android.camera.ui): the
// self-timer's display over the preview; the module takes the picture when it finishes.
package com.android.camera.ui;

import android.content.Context;
import android.widget.TextView;

public class CountDownView extends TextView {
    public interface OnCountDownFinishedListener {
        void onCountDownFinished();
    }

    private OnCountDownFinishedListener mListener;

    public CountDownView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public void setCountDownFinishedListener(OnCountDownFinishedListener listener) {
        mListener = listener;
    }

    public OnCountDownFinishedListener getListener() {
        return mListener;
    }

    public void cancelCountDown() {
        setText("");
        setVisibility(INVISIBLE);
    }
}
