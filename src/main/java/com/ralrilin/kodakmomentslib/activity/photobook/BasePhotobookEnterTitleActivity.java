/*
 * Fixes the onCreate order for title-entry screens: the subclass sets its layout, finds views,
 * loads data, then attaches listeners, each step relying on what earlier ones set.
 */
package com.ralrilin.kodakmomentslib.activity.photobook;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public abstract class BasePhotobookEnterTitleActivity extends BaseNetActivity {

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
