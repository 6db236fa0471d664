/*
 * Shared parent for tutorial screens; it adds nothing, and its onCreate only forwards to
 * BaseActivity.
 */
package com.ralrilin.kodakmomentslib.activity.printhubtutorial;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

/**
 * PrintHubTutorial Activity.
 */
public class BasePrintHubTutorialActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
