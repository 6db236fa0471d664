/*
 * Sets the delivery layout first, then runs the base setup, which looks up that layout's views.
 */
package com.ralrilin.kodakmomentslib.activity.delivery;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.R;

public class MDeliveyActivity extends BaseDeliveryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_base_delivery);
		initBaseDeliveryData();
	}

}
