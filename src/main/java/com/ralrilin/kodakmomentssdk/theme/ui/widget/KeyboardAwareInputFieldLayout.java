/*
 * An InputFieldLayout whose input is a KeyboardAwareEditText, added as a full-width child in the
 * constructor, with a setter that forwards a keyboard-dismiss listener to it.
 */
package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardAwareInputFieldLayout extends InputFieldLayout {

    public KeyboardAwareInputFieldLayout(Context context) {
        this(context, null);
    }

    public KeyboardAwareInputFieldLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardAwareInputFieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so each instance adds one edit text; setKeyboardListener
        // casts getEditText to this type and relies on it.
        addView(new KeyboardAwareEditText(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Set the listener for keyboard dismiss events.
     */
    public void setKeyboardListener(KeyboardAwareEditText.OnKeyboardDismissListener listener) {
        ((KeyboardAwareEditText) getEditText()).setOnKeyboardDismissListener(listener);
    }
}
