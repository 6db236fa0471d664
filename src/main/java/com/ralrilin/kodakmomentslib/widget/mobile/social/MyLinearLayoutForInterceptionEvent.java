/*
 * A LinearLayout that reports each touch-down on itself or its children to an optional listener,
 * passing itself as the view and -1 as the position. It then dispatches the touch as usual, so
 * reporting neither consumes nor blocks the event.
 */
package com.ralrilin.kodakmomentslib.widget.mobile.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.interfaces.social.RecyclerViewOnItemClickListener;

public class MyLinearLayoutForInterceptionEvent extends LinearLayout{
    protected RecyclerViewOnItemClickListener recyclerViewOnItemClickListener;

    public MyLinearLayoutForInterceptionEvent(Context context) {
        super(context);
    }

    public void setRecyclerViewOnItemClickListener(RecyclerViewOnItemClickListener recyclerViewOnItemClickListener) {
        this.recyclerViewOnItemClickListener = recyclerViewOnItemClickListener;
    }

    public MyLinearLayoutForInterceptionEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayoutForInterceptionEvent(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is reported, so each gesture gives one callback even if it is later
        // cancelled or turns into a scroll.
        if (recyclerViewOnItemClickListener != null) {
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                recyclerViewOnItemClickListener.OnRecyclerViewItemClick(this, -1);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
