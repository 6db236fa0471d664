package com.ralrilin.kodakmomentslib.activity.preferredRetailer;

import android.os.Bundle;

/**
 * Adds nothing of its own; the whole screen runs from BasePreferredRetailerActivity.
 */
public class MPreferredRetailerActivity extends BasePreferredRetailerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
