package com.ralrilin.kodakmomentslib.activity.preparingorder;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

/**
 * Base activity for preparing an order; subclasses set up their views, data
 * and events.
 * 
 */
public abstract class BasePreparingOrderActivity extends BaseNetActivity {
	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void setEvents();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		setEvents();
	}
}
