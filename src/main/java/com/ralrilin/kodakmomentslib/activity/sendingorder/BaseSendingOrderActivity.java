/*
 * Template for order-sending screens. After the base setup, onCreate calls four subclass hooks in
 * a fixed order: set the layout, find views, fill data and attach listeners. Each hook can
 * therefore use views prepared by earlier hooks.
 */
package com.ralrilin.kodakmomentslib.activity.sendingorder;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public abstract class BaseSendingOrderActivity extends BaseNetActivity {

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
