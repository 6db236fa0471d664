/*
 * Base for gift preview screens: stores itself as mContext, holds a card mode for subclasses, and
 * offers empty getViews, initData and setEvents hooks to override.
 */
package com.ralrilin.kodakmomentslib.activity.gift;

import android.content.Context;
import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

public class BaseGiftEditPreviewActivity extends BaseActivity {
	protected Context mContext;
	protected int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
	}

	protected void getViews() {

	}

	protected void initData() {

	}

	protected void setEvents() {

	}
}
