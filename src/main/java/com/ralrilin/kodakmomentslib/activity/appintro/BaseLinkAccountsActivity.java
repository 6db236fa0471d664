/*
 * Fixes the setup order for subclasses: onCreate calls setKMContentView, then initViews, initData
 * and setEvents, so the content view exists before the later hooks run.
 */
package com.ralrilin.kodakmomentslib.activity.appintro;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public abstract class BaseLinkAccountsActivity extends BaseNetActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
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
