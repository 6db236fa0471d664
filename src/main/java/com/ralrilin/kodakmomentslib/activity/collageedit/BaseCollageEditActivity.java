/*
 * Fixes the startup order for collage-editing screens: onCreate calls setKMContentView, initView,
 * initData with the saved state, then setEvents, so subclasses can find views first and wire
 * events last.
 */
package com.ralrilin.kodakmomentslib.activity.collageedit;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public abstract class BaseCollageEditActivity extends BaseNetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setKMContentView();
        initView();
        initData(savedInstanceState);
        setEvents();
    }

    protected abstract void setKMContentView();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setEvents();
}
