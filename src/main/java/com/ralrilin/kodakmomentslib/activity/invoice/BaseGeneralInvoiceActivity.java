package com.ralrilin.kodakmomentslib.activity.invoice;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

/**
 * Invoice screens: the subclass sets its layout, finds its views, fills them and wires their
 * events, in that order.
 */
public abstract class BaseGeneralInvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setKMContentView();
        initViews();
        initData();
        setEvents();
    }

    protected abstract void setKMContentView();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setEvents();
}
