/*
 * Template for forgot-password screens: after BaseActivity setup, onCreate calls setKMContentView,
 * initViews, initData and setEvents in that fixed order, which subclasses must implement.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public abstract class BaseForgotPasswordActivity extends BaseActivity {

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
