package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the simonvt android-numberpicker library (a back-port of the platform number
 * picker), which no registry serves as a jar or AAR: it wraps the platform NumberPicker and passes
 * its values, displayed strings and listeners through with this class's own types.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
        int SCROLL_STATE_TOUCH_SCROLL = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        int SCROLL_STATE_FLING = android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_FLING;

        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    private final android.widget.NumberPicker mPicker;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inner platform picker gets neither attrs nor style, so picker attributes set in XML
        // reach only the outer layout, whereas the library's picker reads them itself.
        mPicker = new android.widget.NumberPicker(context);
        // Blocking focus keeps the picker's text field from taking focus, so values cannot be
        // typed in, which the library's picker allows.
        mPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMinValue(int minValue) {
        mPicker.setMinValue(minValue);
    }

    public void setMaxValue(int maxValue) {
        mPicker.setMaxValue(maxValue);
    }

    public int getValue() {
        return mPicker.getValue();
    }

    public void setValue(int value) {
        mPicker.setValue(value);
    }

    public void setDisplayedValues(String[] displayedValues) {
        mPicker.setDisplayedValues(displayedValues);
    }

    public void setWrapSelectorWheel(boolean wrap) {
        mPicker.setWrapSelectorWheel(wrap);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        mPicker.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        mPicker.setOnScrollListener(listener == null ? null : new android.widget.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
                listener.onScrollStateChange(NumberPicker.this, scrollState);
            }
        });
    }
}
