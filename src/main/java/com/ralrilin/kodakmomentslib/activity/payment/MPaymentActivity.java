/*
 * Mobile payment screen: fills the base class's layout hook with the payment layout, keeps its
 * action bar, and hands back the WebView found in that layout.
 */
package com.ralrilin.kodakmomentslib.activity.payment;

import android.webkit.WebView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

public class MPaymentActivity extends BasePaymentActivity {

	private MActionBar vActionBar;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_m_payment);

		vActionBar = (MActionBar) findViewById(R.id.title_bar);
	}

	@Override
	protected WebView getPaymentWebView() {
		return (WebView) findViewById(R.id.wv_payment);
	}

}
