package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.widget.EditText;

/** The plain input field of a SimpleInputFieldLayout. */
public class SimpleInputField extends EditText {

    public SimpleInputField(Context context) {
        super(context);
    }
}
