/*
 * Base settings screen: runs the network-aware base setup, then shows the layout that hosts the
 * settings fragment.
 */
package com.ralrilin.kodakmomentslib.activity.setting;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BaseSetttingActivity extends BaseNetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_include_add_setting_fragment);
	}
}
