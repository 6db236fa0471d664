/*
 * Blocks touch events for itself and all its children while blockAllEvents is on, passing each
 * event to an optional listener first. When blocking is off, events follow the normal FrameLayout
 * path. Both fields are read on each dispatch, so a change applies from the next event.
 */
package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that can swallow all touch events, optionally reporting them to a listener.
 */
public class TouchBlockingFrameLayout extends FrameLayout {
    /**
     * False by default, so touches pass through until it is set.
     */
    private boolean blockAllEvents;
    private OnTouchListener touchListener;

    public TouchBlockingFrameLayout(Context context) {
        super(context);
    }

    public TouchBlockingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBlockingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchBlockingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBlockAllEvents(boolean blockAllEvents) {
        this.blockAllEvents = blockAllEvents;
    }

    public void setOnDispatchTouchEventListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(blockAllEvents) {
            if(touchListener != null) {
                // The listener's return value is ignored; the event is blocked either way.
                touchListener.onTouch(this, ev);
            }
            // Returning true claims the whole gesture, so children never receive it and the parent
            // treats it as handled.
            return true;
        }
        else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
