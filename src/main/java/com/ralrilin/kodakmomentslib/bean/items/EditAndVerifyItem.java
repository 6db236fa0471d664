package com.ralrilin.kodakmomentslib.bean.items;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of an edit form: its label, saved text and the patterns (regular expressions) the
 * typed text must match, or a custom view that replaces the row.
 */
public class EditAndVerifyItem {
    public String id;
    public String nameStr;
    public String savedEditStr;
    public String verifyStr;
    public String errorInfoStr;
    public String specialErrorStr;
    public boolean isFocusable;
    /** The EditText input type; -1 keeps the layout's. */
    public int inputType = -1;
    public View customView;
    public List<String> verifyList = new ArrayList<String>();

    /** Adds a pattern the text must match; "" only asks for some text. */
    public void addVerify(String pattern) {
        verifyList.add(pattern);
    }
}
