/*
 * Appends input filters to an edit field while keeping the ones it already has. It also builds one
 * filter that drops certain characters from each piece of typed or pasted text.
 */
package com.ralrilin.kodakmomentslib.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input filters for text fields.
 */
public class TextViewUtil {
    /** Adds filters to those the field already has. */
    public static void addFilters(EditText editText, InputFilter[] filters) {
        InputFilter[] old = editText.getFilters();
        // The field's old filters come first and the new ones follow in the order given, so no
        // existing limit, such as a length cap, is lost.
        InputFilter[] all = new InputFilter[old.length + filters.length];
        System.arraycopy(old, 0, all, 0, old.length);
        System.arraycopy(filters, 0, all, old.length, filters.length);
        editText.setFilters(all);
    }

    /** Keeps emoji (and other characters outside the basic plane) out of the field. */
    public static void addEmojiFilter(EditText editText) {
        addFilters(editText, new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Both halves of a surrogate pair are dropped, along with basic-plane
                    // characters in the "other symbol" category.
                    if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
                        changed = true;
                    } else {
                        kept.append(c);
                    }
                }
                // Null tells the framework to accept the input unchanged. Otherwise the stripped
                // text replaces it, so typing "a☺b" yields "ab".
                return changed ? kept.toString() : null;
            }
        }});
    }
}
