/*
 * Turns a number picker into a string picker: setStrings makes the list the displayed values, and
 * each numeric value is an index into that list. The string listener is fed by a wrapped numeric
 * listener that maps old and new values to strings.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class CustomStringPicker
        extends CustomNumberPicker {

    private List<String> mList;

    private OnStringValueChangedListener mOnStringValueChangedListener;

    public interface OnStringValueChangedListener {
        public void onStringValueChange(CustomStringPicker picker, String oldVal, String newVal, int oldPosition, int newPosition);
    }

    public CustomStringPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrings(List<String> strings) {
        // A null or empty list is ignored, so the previous list and range stay in place.
        if(strings == null || strings.size() == 0) return;

        mList = strings;
        // Displayed values are cleared before the range changes, so the old array is never paired
        // with the new range.
        setDisplayedValues(null);
        setMaxValue(strings.size() - 1);
        setMinValue(0);
        String[] array = strings.toArray(new String[0]);
        setDisplayedValues(array);
        setValue(0);
    }

    public String getCurrentString() {
        return getString(getCurrentPosition());
    }

    public String getString(int position) {
        // Returns an empty string until setStrings has supplied a list.
        return mList != null ? mList.get(position) : "";
    }

    public int getCurrentPosition() {
        return getValue();
    }

    public void setPosition(int pos) {
        setValue(pos);
    }

    public void setOnStringValueChangedListener(OnStringValueChangedListener onStringValueChangedListener) {
        mOnStringValueChangedListener = onStringValueChangedListener;
        // This replaces any numeric value listener set earlier on this picker.
        setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mOnStringValueChangedListener.onStringValueChange(CustomStringPicker.this, getString(oldVal), getString(newVal), oldVal, newVal);
            }
        });
    }
}
