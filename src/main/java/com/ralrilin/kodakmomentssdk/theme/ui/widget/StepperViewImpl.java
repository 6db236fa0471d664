/*
 * Inflates the stepper layout with data binding and wires its quantity field so the user can tap
 * it and type a number. A tap focuses the field and shows the keyboard, and gaining focus puts the
 * cursor at the end. Losing focus hides the keyboard. The done action parses the text into the
 * model and notifies the listener, or puts the current value back if the text is not a number.
 * Construction registers with a private OnViewChangedNotifier; onFinishInflate inflates once and
 * fires it, and onViewChanged does the wiring and binds the model.
 */
package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralrilin.kodakmomentssdk.theme.R;
import com.ralrilin.kodakmomentssdk.theme.databinding.ViewStepperBinding;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StepperViewImpl extends StepperView implements HasViews,
        OnViewChangedListener  {

    /**
     * Keeps onFinishInflate from inflating twice when build has already called it.
     */
    private boolean inflated = false;

    /**
     * Separate from the inherited binding field; onViewChanged casts this one into it.
     */
    private ViewDataBinding binding2;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public StepperViewImpl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Registration goes to this instance's notifier only; the previous notifier is restored
        // right after.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier
                .replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    public static StepperView build(final Context context, final AttributeSet attrs) {
        final StepperViewImpl view = new StepperViewImpl(context, attrs);
        // Views made in code need this call, since the layout is inflated in onFinishInflate.
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            binding2 = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_stepper, this,
                    true);
            // Must follow the inflate, because onViewChanged looks up children and casts binding2.
            viewBinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(final HasViews caller) {
        // Null when the layout has no such view; then only the binding is set.
        View quantityText = caller.internalFindViewById(R.id.view_stepper_quantity);
        if(quantityText != null) {
            quantityText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestFocusAndShowKeyboard(v);
                }
            });
            quantityText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The cast assumes the quantity view is an EditText.
                    EditText editText = (EditText) v;
                    if (hasFocus) {
                        // Puts the cursor after the last character so typing appends.
                        editText.setSelection(editText.getText().length());
                    }
                    if (!hasFocus) {
                        releaseFocus(editText);
                    }
                }
            });

            final TextView t = (TextView) quantityText;
            t.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    StepperView stepperView = StepperViewImpl.this;
                    // Other actions do nothing here, yet the method returns true for them too, so
                    // they are consumed.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            // Example: "12" sets the quantity to 12; "abc" or "99999999999", which
                            // overflows int, throws and is handled below.
                            int quantity = Integer.parseInt(v.getText().toString());
                            stepperView.setQuantity(quantity);

                            // Called directly, in addition to any callback registered on the
                            // model.
                            if (stepperView.onQuantityChangedListener != null) {
                                stepperView.onQuantityChangedListener.onChanged();
                            }
                        } catch (NumberFormatException e) {
                            // not a number: show the current quantity again
                            v.setText(Integer.toString(stepperView.model.quantity.a));
                        }
                        // Runs after success or failure, hiding the keyboard and turning off touch
                        // focus.
                        releaseFocus(v);
                    }
                    return true;
                }
            });
        }
        // The cast holds because binding2 was inflated from view_stepper; setting the model ties
        // the layout to this view's quantity.
        binding = ((ViewStepperBinding) binding2);
        binding.setModel(model);
    }
}
