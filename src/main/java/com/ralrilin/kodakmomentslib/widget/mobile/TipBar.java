/*
 * Inflates the view_tip_bar layout into itself and keeps its text and close image; the setters
 * fill or style those views. A click on the close image hides the whole bar first, then passes the
 * click to the listener set through setOnCloseBtnClickListener.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

/**
 * A one-line tip with an optional close button. Closing hides the bar, then tells the listener.
 */
public class TipBar extends LinearLayout {
    private final TextView vTxtContent;
    private final ImageView vImgClose;
    private OnClickListener mOnCloseListener;

    public TipBar(Context context) {
        this(context, null);
    }

    public TipBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_tip_bar, this, true);
        vTxtContent = (TextView) findViewById(R.id.txt_tip_bar_content);
        vImgClose = (ImageView) findViewById(R.id.img_tip_bar_close);
        vImgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar hides even when no listener is set; the listener gets the close image as
                // v, not the bar.
                setVisibility(GONE);
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClick(v);
                }
            }
        });
    }

    public void setContent(String content) {
        vTxtContent.setText(content);
    }

    public void setCloseButtonVisible(boolean visible) {
        vImgClose.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTipBarBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    /** colorRes is a colour resource id. */
    public void setTipBarTextColor(int colorRes) {
        // The id is looked up as a colour resource, so a raw colour value passed here fails the
        // lookup instead of colouring the text.
        vTxtContent.setTextColor(getResources().getColor(colorRes));
    }

    public void setOnCloseBtnClickListener(OnClickListener listener) {
        mOnCloseListener = listener;
    }
}
