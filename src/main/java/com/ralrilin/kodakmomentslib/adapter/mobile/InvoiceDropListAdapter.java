package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The options of an invoice drop-down list, one row each; the row layout's root is the TextView
 * that shows the option.
 */
public class InvoiceDropListAdapter extends ArrayAdapter<String> {

    public InvoiceDropListAdapter(Context context, List<String> items, int rowLayout) {
        super(context, rowLayout, items);
    }
}
