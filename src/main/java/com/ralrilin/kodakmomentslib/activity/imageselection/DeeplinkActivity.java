/*
 * Entry point for deep links: hands itself to DeepLinkingHelper.checkAndInit and finishes at once
 * when that returns false.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.app.Activity;
import android.os.Bundle;

import com.ralrilin.kodakmomentslib.util.DeepLinkingHelper;

public class DeeplinkActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeepLinkingHelper deepLinkingHelper = new DeepLinkingHelper();
		if (!deepLinkingHelper.checkAndInit(this)) {
			finish();
		}
	}
}
