/*
 * Extends the AppCompat spinner with an empty-selection text, read from the emptySelectionText
 * attribute and pushed into any EmptySelectionSpinnerAdapter it is given. With such an adapter,
 * the widget's positions and the adapter's item positions can differ, so the two position methods
 * convert through the adapter. With any other adapter they pass positions through unchanged.
 */
package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.ralrilin.kodakmomentssdk.theme.R;
import com.ralrilin.kodakmomentssdk.theme.ui.adapter.EmptySelectionSpinnerAdapter;

public class CustomSpinner extends AppCompatSpinner {
    /**
     * Null when the attribute is absent.
     */
    private String emptySelectionText;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomSpinner, 0, 0);
        try {
            emptySelectionText = a.getString(R.styleable.CustomSpinner_emptySelectionText);
        }
        finally {
            // In finally so the TypedArray is recycled even if reading the attribute throws.
            a.recycle();
        }
    }

    /**
     * Sets the text to use for empty selection for this spinner. This will immediately set the text on any existing adapter.
     * @param emptySelectionText The text to use.
     */
    public void setEmptySelectionText(String emptySelectionText) {
        // Stored as well, so an adapter set later also receives it.
        this.emptySelectionText = emptySelectionText;
        SpinnerAdapter adapter = getAdapter();
        if(adapter instanceof EmptySelectionSpinnerAdapter) {
            ((EmptySelectionSpinnerAdapter)adapter).emptySelectionText = emptySelectionText;
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // A null text is not copied, so an adapter keeps its own text when none was configured
        // here.
        if(adapter instanceof EmptySelectionSpinnerAdapter && emptySelectionText != null) {
            ((EmptySelectionSpinnerAdapter)adapter).emptySelectionText = emptySelectionText;
        }
        super.setAdapter(adapter);
    }

    public int getSelectedAdapterItemPosition() {
        SpinnerAdapter adapter = getAdapter();
        if(adapter instanceof EmptySelectionSpinnerAdapter) {
            // Maps the widget's selected position through the adapter to the caller's item
            // position.
            return ((EmptySelectionSpinnerAdapter) adapter).toAdapterPosition(super.getSelectedItemPosition());
        }
        else {
            return super.getSelectedItemPosition();
        }
    }

    public final void setSelectionByAdapterPosition(int adapterPosition) {
        SpinnerAdapter adapter = getAdapter();
        // The reverse of getSelectedAdapterItemPosition: the caller's item position is mapped to a
        // widget position before setSelection.
        int widgetPosition = adapter instanceof EmptySelectionSpinnerAdapter ? ((EmptySelectionSpinnerAdapter)adapter).toSpinnerPosition(adapterPosition) : adapterPosition;
        setSelection(widgetPosition);
    }
}
