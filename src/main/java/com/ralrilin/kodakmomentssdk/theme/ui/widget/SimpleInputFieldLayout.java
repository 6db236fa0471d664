/*
 * Gives an InputFieldLayout a SimpleInputField as its input, so the layout works from XML or code
 * without adding one.
 */
package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An InputFieldLayout that contains a SimpleInputField.
 */
public class SimpleInputFieldLayout extends InputFieldLayout {

    public SimpleInputFieldLayout(Context context) {
        this(context, null);
    }

    public SimpleInputFieldLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleInputFieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors reach this one, so the field is added once, full width and as
        // tall as its content.
        addView(new SimpleInputField(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
