package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/** An input field that tells when the user closes the soft keyboard with the back key. */
public class KeyboardAwareEditText extends EditText {

    public interface OnKeyboardDismissListener {
        void onKeyboardDismissed();
    }

    private OnKeyboardDismissListener onKeyboardDismissListener;

    public KeyboardAwareEditText(Context context) {
        super(context);
    }

    public void setOnKeyboardDismissListener(OnKeyboardDismissListener listener) {
        onKeyboardDismissListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // back while the keyboard is up closes the keyboard (the key is not consumed here)
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyboardDismissListener != null) {
            onKeyboardDismissListener.onKeyboardDismissed();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
