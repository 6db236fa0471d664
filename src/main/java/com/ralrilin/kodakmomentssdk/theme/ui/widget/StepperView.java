/*
 * Holds the state and behaviour of a quantity stepper: a StepperModel for the quantity, a data
 * binding that StepperViewImpl fills in, and helpers that show or hide the keyboard for the
 * quantity field. Callers read and set the quantity through the model. They can register one
 * listener that runs on the model's quantity property callbacks.
 */
package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.databinding.Observable;

import com.ralrilin.kodakmomentssdk.core.util.ContextUtils;
import com.ralrilin.kodakmomentssdk.core.util.KeyboardUtils;
import com.ralrilin.kodakmomentssdk.theme.databinding.ViewStepperBinding;
import com.ralrilin.kodakmomentssdk.theme.model.StepperModel;

public class StepperView extends FrameLayout {

    public static interface OnQuantityChangedListener {
        void onChanged();
    }

    /**
     * Created with the view and bound to the layout in StepperViewImpl.
     */
    final StepperModel model = new StepperModel();
    /**
     * Package-private so StepperViewImpl can assign it after inflation.
     */
    ViewStepperBinding binding;
    private Observable.OnPropertyChangedCallback quantityCallback;
    /**
     * Kept so the done action in StepperViewImpl can call it directly after a typed quantity.
     */
    OnQuantityChangedListener onQuantityChangedListener;

    public StepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static void releaseFocus(View v) {
        final Activity a = ContextUtils.getActivity(v.getContext());
        if(a != null) {
            KeyboardUtils.hideKeyboard(a);
        }
        // A touch alone will no longer focus the field; requestFocusAndShowKeyboard turns this
        // back on.
        v.setFocusableInTouchMode(false);
    }

    static void requestFocusAndShowKeyboard(View v) {
        // Must come before requestFocus, since in touch mode a view that is not focusable in touch
        // mode cannot take focus.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        final Activity a = ContextUtils.getActivity(v.getContext());
        if(a != null) {
            // The keyboard is shown for whatever view the activity reports as focused, which is v
            // when requestFocus succeeded.
            View view = a.getCurrentFocus();
            if(view != null) {
                ((InputMethodManager)a.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
            }
        }
    }

    public int getQuantity() {
        return model.quantity.a;
    }

    public void setQuantity(int value) {
        model.setQuantity(value);
    }

    public void setOnQuantityChangedListener(final OnQuantityChangedListener listener) {
        model.quantity.b(quantityCallback);
        if (listener == null) return;
        onQuantityChangedListener = listener;
        // The callback calls the listener passed in here, not the field.
        quantityCallback = new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable arg0, int value) {
                    listener.onChanged();
            }
        };
        model.quantity.a(quantityCallback);
    }
}
