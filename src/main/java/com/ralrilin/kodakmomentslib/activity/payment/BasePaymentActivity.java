/*
 * Runs the online payment step for an order inside a WebView. onCreate reads the serialized order
 * from the launching intent, builds an encrypted payment URL and loads it. The WebView client
 * checks each URL, and when a PaymentDone page finishes loading, the status code at the end of
 * that URL decides the outcome. On success the order is saved and the confirmation screen opens;
 * any other status shows an error dialog that returns to the shopping cart. Subclasses supply the
 * layout and the WebView, and setContentView runs before getPaymentWebView is first used.
 */
package com.ralrilin.kodakmomentslib.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.activity.orderconfirmation.MOrderConfirmationActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.OrderDetail;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.util.EncryptUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

public abstract class  BasePaymentActivity  extends BaseNetActivity {
	private final String TAG = "BasePaymentActivity";
	protected OrderDetail mOrder = null;
	/**
	 * Static, so it is shared by every instance; the PaymentDone result is handled only while it
	 * is zero, which stops a reload of that page from handling it twice.
	 */
	public static int JumpOrderConfirmCount = 0;
	/**
	 * Set to false only when the payment succeeds.
	 */
	protected boolean needRemoveAllProducts = true;
	/**
	 * Updated by updateBackStatus for every intercepted or finished URL; it is false while a
	 * payment form or PayPal page is shown.
	 */
	private boolean canBack = false;

	/**
	 * These are the status codes read from the text after the last '=' of the PaymentDone URL, and
	 * PAYMENT_UNEXPECTED is also used when that URL has no status.
	 */
	private final String PAYMENT_SUCCESS = "0";
	private final String PAYMENT_ABORTED = "100";
	private final String PAYMENT_CANCELED = "150";
	private final String PAYMENT_FAILED = "200";
	private final String PAYMENT_ERROR = "300";
	private final String PAYMENT_UNEXPECTED = "400";
	/**
	 * Keeps a second error dialog from being stacked on the first.
	 */
	private boolean dialogIsDisplaying=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		// Without a "newOrder" extra nothing is loaded and the WebView stays empty.
		if(null != getIntent())
		{
			mOrder = (OrderDetail)getIntent().getSerializableExtra("newOrder");
			if (null != mOrder) {
				// A failure while building the URL, encryption included, is only printed, so the
				// page stays unloaded.
				try {
					String payOnlineURL = getPayOnlineURL(this, mOrder);
					initWebView(this, payOnlineURL, client, getPaymentWebView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected abstract void setContentView();

	protected abstract WebView getPaymentWebView();

	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {		
			// Loading the URL here and returning true keeps every navigation inside this WebView,
			// and the back status follows each new page.
			view.loadUrl(url);
			updateBackStatus(url);
			return true;
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, final String url) {
			final Context context = BasePaymentActivity.this;
			Log.i(TAG, url);
			updateBackStatus(url);

			if(url.contains("PaymentDone.aspx") && JumpOrderConfirmCount == 0) {

				// For example, "...PaymentDone.aspx?status=150" gives "150".
				String status = getPaymentStatus(url);
				// The counter is raised before branching, so success and failure are each handled
				// at most once.
				JumpOrderConfirmCount++;
				if (PAYMENT_SUCCESS.equals(status)) {
				    // The flag is cleared before the order is saved, and the confirmation screen
				    // then gets the order id under the "order" extra.
				    needRemoveAllProducts = false;
				    mOrder.save(context, false);
					Intent intent = new Intent(BasePaymentActivity.this, MOrderConfirmationActivity.class);
					intent.putExtra("order", mOrder.getOrderId());
					startActivity(intent);
					// Finishing removes the payment page from the back stack.
					finish();		
				}else {
					// Every status other than success picks an error message, and an unknown code
					// falls back to the generic failure text.
					final int id;
					if(PAYMENT_ABORTED.contains(status)) {
						id = R.string.KMPaymentScreen_PaymentAbortedMessage;
					}else if(PAYMENT_CANCELED.contains(status)) {
						id = R.string.KMPaymentScreen_PaymentCancelled;
					}else if(PAYMENT_FAILED.contains(status)) {
						id = R.string.KMPaymentScreen_PaymentFailedMessage;
					}else if(PAYMENT_ERROR.contains(status)) {
						id = R.string.KMPaymentScreen_PaymentCumulusErrorMessage;
					}else if(PAYMENT_UNEXPECTED.contains(status)) {
						id = R.string.KMPaymentScreen_PaymentFailedMessage;
					}else { //default
						id = R.string.KMPaymentScreen_PaymentFailedMessage;
					}
					if(!dialogIsDisplaying) {
						GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(BasePaymentActivity.this);			
						dialog.setTitle(R.string.ErrorDialog_GenericTitle);
						dialog.setMessage(id);
						// The dialog can't be cancelled, so the only way out is OK, which opens
						// the shopping cart and closes this screen.
						dialog.setCancelable(false);
						dialog.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
							@Override
							public void onClick(BaseGeneralAlertDialogFragment dialog, View v) {
								dialog.dismiss();
								Intent intent;
								if (KM2Application.getInstance().isIsTablet()) {
									intent=new Intent(BasePaymentActivity.this,MShoppingCartActivity.class);
								} else {
									intent=new Intent(BasePaymentActivity.this,MShoppingCartActivity.class);
								}
								startActivity(intent);
								finish();
							}
						});
						dialogIsDisplaying=true;
						dialog.show(getSupportFragmentManager(), "payment_failed");
					}
				}
			}
		}
	};

	/**
	 * Returns the text after the last '=' whenever "status" appears anywhere in the URL, otherwise
	 * PAYMENT_UNEXPECTED; for example "...?orderId=7&status=0" gives "0".
	 */
	private String getPaymentStatus(String url) {
		String status;
		if (url.contains("status")) {
			int index = url.lastIndexOf("=");
			status = url.substring(index + 1, url.length());
		}else {
			status = PAYMENT_UNEXPECTED; 
		}
		return status;
	}

	private void updateBackStatus(String url) {
		// Back navigation is allowed only on pages that are neither the payment form nor a PayPal
		// page.
		if(!url.contains("PaymentWeb") && !url.contains("mobile.paypal.com") && !url.contains("sandbox.paypal.com")) {
			canBack = true;
		}else {
			canBack = false;
		}
	}

	@Override
	public void onBackPressed() {
		// The super call is left out, so the back key never closes this activity; it only steps
		// back in the WebView when that is allowed.
		if(canBack && getPaymentWebView().canGoBack()) {
			getPaymentWebView().goBack();
		}
	}

	private void initWebView(Context context, String url, WebViewClient client, WebView webView){
		// History, form data and SSL choices are cleared, so nothing from an earlier session
		// carries into this payment.
		webView.clearFormData();
		webView.clearHistory();
		webView.clearSslPreferences();
		webView.setBackgroundColor(Color.WHITE);
		WebSettings settings = webView.getSettings();
		// With no cache, payment pages are fetched fresh on every load.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl(url);
	}

	/**
	 * Builds a query such as "orderId=123&locale=en_US&brand=Kodak&appname=<app id>" and encrypts
	 * it with a key and IV read from resources, dashes removed and sized to 32 and 16 bytes. It
	 * then encodes the result and appends it as the info parameter of PaymentBegin.aspx under the
	 * formatted payment base URL.
	 */
	private String getPayOnlineURL(Context context , OrderDetail order) throws Exception{

		EncryptUtil encrypt = new EncryptUtil();
		String appname = "";
		// The app id sent differs between tablet and phone.
		if (isTablet(context)) {
			appname = context.getString(R.string.cumulus_tab_appid);
		} else {
			appname = context.getString(R.string.cumulus_mob_appid);
		}

		String originStr = "orderId=" + order.getOrderId() + "&" +
				"locale=en_US" + "&" +
				"brand=Kodak" + "&" +
				"appname=" + appname;

		String keyStr = context.getString(R.string.encrypt_key);
		String ivStr = context.getString(R.string.encrypt_iv);
		keyStr = keyStr.replace("-", "");
		ivStr = ivStr.replace("-", "");

		// 32-byte key, 16-byte IV
		byte[] encryptedValue = EncryptUtil.encrypt(originStr.getBytes(), encrypt.generateKey(keyStr, 32), encrypt.generateKey(ivStr, 16));
		String encodedResult = encrypt.encodeResult(encryptedValue);

		GeneralAPI webservice = new GeneralAPI(context);
		String url = webservice.formatUrl(context.getString(R.string.cumulus_paymenturl)) + "PaymentBegin.aspx?info=" + encodedResult;

		return url;
	}
}
