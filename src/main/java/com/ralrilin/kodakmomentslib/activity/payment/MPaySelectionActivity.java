/*
 * Shows an order's price summary and lets the user pay it through PayPal or Alipay, then asks the
 * server to verify the payment before opening order confirmation or showing an error dialog. init
 * reads the order from the intent extras, shows a button for each payment provider the order
 * lists, starts the PayPal service with that provider's client id, copies the Alipay keys into
 * fields, and fills the price views. A button press reaches onBuyPressed, which either launches
 * the PayPal payment screen (answered in onActivityResult) or runs the Alipay PayTask on a worker
 * thread that posts its result to mHandler. A successful payment from either starts
 * VerifyPaymentTask, and dealPayStatus then reads the shared payment_status string to pick
 * confirmation or an error message.
 */
package com.ralrilin.kodakmomentslib.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.orderconfirmation.MOrderConfirmationActivity;
import com.ralrilin.kodakmomentslib.bean.OrderDetail;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.NewOrder;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Pricing;
import com.ralrilin.kodakmomentslib.culumus.parse.AliPayResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.AliSignUtils;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.PaymentButton;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ShippingAddress;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPaySelectionActivity extends BaseActivity {
	private String TAG = getClass().getSimpleName();
	private TextView vTxtPaymentPaypal;
	private ShoppingCartManager mShoppingCartManager = ShoppingCartManager.getInstance();
	private TextView vTxtPriceShippingHandling, vTxtPricePromoSaving, vTxtOrderTotalTopLable, getvTxtPriceOrderTopTotal,
			vTxtTaxesAddedTips, vTxtOrderSubtotalLabel;
	private ViewGroup vVgroupPriceShippingHandling, vVgroupPricePromoSaving;
	private TextView vTxtPriceOrderSubtotal;
	private MActionBar vActionBar;
	private VerifyPaymentTask verifyPaymentTask;
	private ImageView vImgLineAboveTaxesTips;
	/**
	 * Set to true when the error dialog is first shown and never cleared in this class, so a later
	 * failure in the same activity shows no second dialog.
	 */
	private boolean dialogIsDisplaying = false;

	private PaymentButton vBtnPaypal, vBtnAliPay;
	/**
	 * Starts false and becomes true only at the end of init, once the providers are configured;
	 * onBuyPressed clears it after starting a payment, and dealPayStatus sets it again.
	 */
	private boolean canClickPay = false;
	/**
	 * Written on the main thread and by VerifyPaymentTask's background thread; dealPayStatus
	 * compares it with the status codes below.
	 */
	private String payment_status = "";
	/**
	 * Status codes kept in payment_status: only PAYMENT_SUCCESS leads to the confirmation screen,
	 * and each other code selects an error message in dealPayStatus.
	 */
	private final String PAYMENT_SUCCESS = "0";
	private final String PAYMENT_ABORTED = "100";
	private final String PAYMENT_CANCELED = "150";
	private final String PAYMENT_FAILED = "200";
	private final String PAYMENT_ERROR = "300";
	private final String PAYMENT_UNEXPECTED = "400";
	private final String PAYMENT_VERIFY_TIMEOUT = "500";

	private String CONFIG_CLIENT_ID = null;
	/**
	 * Value of msg.what for Alipay results posted to mHandler from the pay thread.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Request code for the PayPal PaymentActivity, matched in onActivityResult.
	 */
	private final int REQUEST_CODE_PAYMENT = 1;
	private PayPalConfiguration config = null;
	public static final String aliPayRSAPublic = "";
	public String aliPayPartner = "";
	public String aliPaySeller = "";
	public String aliPayRSAPrivate = "";
	private String aliPayURL = "";
	private String aliPayService = "";
	private final int TYPE_PAYPAL = 1;
	private final int TYPE_ALIPAY = 2;
	/**
	 * Set by the button listeners before onBuyPressed runs; read only in onPostExecute, to keep a
	 * verify timeout status for Alipay.
	 */
	private int paymentType = 0;
	private NewOrder newOrder;
	/** 这个只是为了获取TAX和grandTotal */
	private LinearLayout vVgroupTaxes, vVgroupOrderTotal;
	private TextView vTxtTaxes, vTxtOrderTotal;
	/**
	 * Static, so its value is shared across instances; init overwrites it for each PayPal provider
	 * according to the server name.
	 */
	private static String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
	/**
	 * The handler is created when the activity is instantiated, so handleMessage runs on the main
	 * thread and may touch views and start the AsyncTask.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AliPayResult payResult = new AliPayResult((String) msg.obj);
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success dealPayStatus is not called here; VerifyPaymentTask calls it from
					// onPostExecute once the server has answered.
					new VerifyPaymentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"PAYMENT_ALIPAY", newOrder.orderId);
					payment_status = PAYMENT_SUCCESS;
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// A pending result is treated as unexpected, which dealPayStatus shows
						// with the same message as a failed payment.
						payment_status = PAYMENT_UNEXPECTED;

					} else if (TextUtils.equals(resultStatus, "6001")) {
						// 该笔订单因为用户中途取消支付或者用户终端原因而失败
						payment_status = PAYMENT_CANCELED;

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						payment_status = PAYMENT_FAILED;

					}
					dealPayStatus();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	protected OrderDetail mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_payselection);
		init();

	}

	@Override
	public void onDestroy() {
		// Stop service when done
		stopService(new Intent(this, PayPalService.class));
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				if (confirm != null) {
					// The PayPal payment id becomes the third task parameter, which
					// VerifyPaymentTask sends as the id attribute.
					String payId = confirm.getProofOfPayment().getPaymentId();

					new VerifyPaymentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "PAYMENT_PAYPAL",
							newOrder.orderId, payId);
					payment_status = PAYMENT_SUCCESS;
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i(TAG, "The user canceled.");
				payment_status = PAYMENT_CANCELED;
				dealPayStatus();
			} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
				Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
				payment_status = PAYMENT_FAILED;
				dealPayStatus();
			}
		}
	}

	/**
	 * Shows the outcome held in payment_status. On success it saves the order, opens the
	 * confirmation screen with the order id and finishes this activity; otherwise it maps the
	 * status to a message and shows one error dialog.
	 */
	public void dealPayStatus() {
		canClickPay = true;

		if (PAYMENT_SUCCESS.equals(payment_status)) {
			mOrder.save(this,false);
			Intent intent = new Intent(this, MOrderConfirmationActivity.class);
			intent.putExtra("order",mOrder.getOrderId());
			startActivity(intent);
			finish();
			return;
		} else {
			int errorMsgId;
			// Each code is checked with contains, so a status equal to a code selects that code's
			// message; for example "500" gives the refund message, while PAYMENT_UNEXPECTED shares
			// the failed payment message.
			if (PAYMENT_ABORTED.contains(payment_status)) {
				errorMsgId = R.string.KMPaymentScreen_PaymentAbortedMessage;
			} else if (PAYMENT_CANCELED.contains(payment_status)) {
				errorMsgId = R.string.KMPaymentScreen_PaymentCancelled;
			} else if (PAYMENT_FAILED.contains(payment_status)) {
				errorMsgId = R.string.KMPaymentScreen_PaymentFailedMessage;
			} else if (PAYMENT_ERROR.contains(payment_status)) {
				errorMsgId = R.string.KMPaymentScreen_PaymentCumulusErrorMessage;
			} else if (PAYMENT_UNEXPECTED.contains(payment_status)) {
				errorMsgId = R.string.KMPaymentScreen_PaymentFailedMessage;
			} else if (PAYMENT_VERIFY_TIMEOUT.contains(payment_status)) {
				errorMsgId = R.string.KMPaymentScreen_PaymentCumulusErrorMessage_Refund;

			} else {
				errorMsgId = R.string.KMPaymentScreen_PaymentFailedMessage;
			}

			if (!dialogIsDisplaying) {

				GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(this);
				dialog.setTitle(R.string.ErrorDialog_GenericTitle);
				dialog.setMessage(errorMsgId);
				dialog.setCancelable(false);
				// Pressing OK closes both the dialog and this activity, so after any failure the
				// user leaves the payment screen.
				dialog.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
					@Override
					public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View button) {
						dialogFragment.dismiss();
						MPaySelectionActivity.this.finish();
					}
				});

				canClickPay = true;
				dialogIsDisplaying = true;
				dialog.show(getSupportFragmentManager(), "payment_failed");
			}

		}
	}

	/**
	 * Starts one payment for the pressed button, ignoring presses while canClickPay is false.
	 */
	public void onBuyPressed(View pressed) {
		if (!canClickPay) {
			return;
		}
		if (pressed.getId() == R.id.payment_button_paypal) {
			/*
			 * PayPal supports several types of payments. Single payments
			 * simply require user consent after the user pressed the buy
			 * button.
			 */
			payment_status = PAYMENT_UNEXPECTED;
			PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);

			Intent intent = new Intent(MPaySelectionActivity.this, PaymentActivity.class);

			intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

			intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		} else if (pressed.getId() == R.id.payment_button_alipay) {
			// The total is the grand total price turned into text by concatenation; the subject
			// and body are fixed strings.
			final String orderInfo = getThingToBuyForAliPay("Kodak Moments 影像产品",
					"Kodak Moments 影像产品", newOrder.grandTotal.price + "");// 订单信息

			// The signature covers the unencoded orderInfo; only the signature itself is URL
			// encoded before being appended.
			String sign = sign(orderInfo);
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();

			// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
			// hands the result string back through mHandler.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(MPaySelectionActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
		// Cleared after either branch, so further presses are ignored until dealPayStatus runs.
		canClickPay = false;

	}

	/**
	 * Builds the PayPal sale from newOrder: the grand total and currency form the amount, and
	 * shipping, subtotal and tax form the payment details.
	 */
	private PayPalPayment getThingToBuy(String paymentIntent) {

		PayPalPayment paypalPayment = new PayPalPayment(new BigDecimal(newOrder.grandTotal.price), newOrder.currency,
				getString(R.string.ShoppingCart_title), paymentIntent);

		PayPalPaymentDetails payPalPaymentDetails = new PayPalPaymentDetails(new BigDecimal(newOrder.shipAndHandling.price),
				new BigDecimal(newOrder.subTotal.price),
				new BigDecimal(newOrder.tax.price));

		// The shipping address comes from the saved order's customer info, with the country code
		// the application currently uses.
		ShippingAddress shippingAddress = new ShippingAddress()
				.recipientName(mOrder.getCustomerInfo().getShipFirstName() + " " +
						mOrder.getCustomerInfo().getShipLastName())
				.line1(mOrder.getCustomerInfo().getShipAddress1()).line2(mOrder.getCustomerInfo().getShipAddress2())
				.city(mOrder.getCustomerInfo().getShipCity()).state(mOrder.getCustomerInfo().getShipState())
				.postalCode(mOrder.getCustomerInfo().getShipZip()).countryCode(KM2Application.getInstance().getCountryCodeUsed());
		paypalPayment.providedShippingAddress(shippingAddress);
		// The order id is sent as the invoice number, tying the PayPal payment to this order.
		paypalPayment.invoiceNumber(newOrder.orderId);
		paypalPayment.providedShippingAddress(shippingAddress);
		paypalPayment.paymentDetails(payPalPaymentDetails);

		return paypalPayment;
	}

	/**
	 * Fills the price rows from newOrder, and does nothing when the shopping cart manager holds no
	 * cart.
	 */
	private void setPriceData() {
		if (mShoppingCartManager.getCart() != null) {

			vTxtOrderTotalTopLable.setText(newOrder.grandTotal.priceStr);
			vTxtPriceOrderSubtotal.setText(newOrder.subTotal.priceStr);
			// Reads the first catalog, so at least one catalog must be loaded before this screen
			// opens.
			boolean pricesIncludeTax = ((Catalog) KM2Application.getInstance().getCatalogs().get(0)).pricesIncludeTax;

			// Tax tips apply only when the retailer computes tax and catalog prices do not already
			// include it.
			boolean showTaxesTips = newOrder.taxWillBeCalculatedByRetailer && !pricesIncludeTax;
			if (newOrder.taxWillBeCalculatedByRetailer) {

				vTxtOrderSubtotalLabel.setText(R.string.ShoppingCart_orderSubTotal);
			} else {

				vTxtOrderSubtotalLabel.setText(R.string.orderConfirmation_total);

			}

			String orderSubtotalLabelText = vTxtOrderSubtotalLabel.getText().toString();
			vTxtOrderSubtotalLabel.setText(orderSubtotalLabelText);
			vTxtOrderSubtotalLabel.setText(R.string.ShoppingCart_orderSubTotalNoTaxes);

			if (showTaxesTips) {
				vImgLineAboveTaxesTips.setVisibility(View.VISIBLE);
				vTxtTaxesAddedTips.setVisibility(View.VISIBLE);
				if (!orderSubtotalLabelText.endsWith("*")) {

					orderSubtotalLabelText.concat("*");
				}

			} else {
				vImgLineAboveTaxesTips.setVisibility(View.GONE);
				vTxtTaxesAddedTips.setVisibility(View.GONE);
				if (orderSubtotalLabelText.endsWith("*")) {
					orderSubtotalLabelText.subSequence(0, orderSubtotalLabelText.length() - 1);
				}

			}

			// Ship to home orders show the shipping and handling row when newOrder carries that
			// price; pickup orders hide it.
			if (mShoppingCartManager.isShipToHome) {
				vTxtTaxesAddedTips.setText(R.string.ShoppingCart_taxesAddedWhenPayment);
				if (newOrder != null && newOrder.shipAndHandling != null) {

					vVgroupPriceShippingHandling.setVisibility(View.VISIBLE);
					String shipPrice = newOrder.shipAndHandling.priceStr;
					vTxtPriceShippingHandling.setText(shipPrice);

				} else {
					vVgroupPriceShippingHandling.setVisibility(View.GONE);

				}
			} else {
				vVgroupPriceShippingHandling.setVisibility(View.GONE);
				vTxtTaxesAddedTips.setText(R.string.ShoppingCart_taxesAddedWhenPickUp);
			}
			vTxtTaxesAddedTips.setVisibility(View.GONE);
			vImgLineAboveTaxesTips.setVisibility(View.GONE);

			// The promo saving row is shown only for a non-null, non-zero saving.
			if (newOrder.totalSavings != null && newOrder.totalSavings.price != 0) {
				vVgroupPricePromoSaving.setVisibility(View.VISIBLE);

				vTxtPricePromoSaving.setText(newOrder.totalSavings.priceStr);
			} else {
				vVgroupPricePromoSaving.setVisibility(View.GONE);
			}
			// The taxes and order total rows were made visible in init; these checks only avoid a
			// null price.
			if (newOrder.tax != null) {
				vTxtTaxes.setText(newOrder.tax.priceStr);
			}
			if (newOrder.grandTotal != null) {
				vTxtOrderTotal.setText(newOrder.grandTotal.priceStr);
			}

		}
	}

	/**
	 * Created at the end of init and used by VerifyPaymentTask on its background thread.
	 */
	private GeneralAPI mGeneralAPI;

	@SuppressWarnings("unchecked")
	private void init() {

		if (getIntent() != null) {
			// Both extras are needed later: newOrder must not be null, since its payment providers
			// are iterated below.
			newOrder = (NewOrder) getIntent().getSerializableExtra("paymentData");
			mOrder = (OrderDetail) getIntent().getSerializableExtra("newOrder");
		}
		vTxtPriceOrderSubtotal = (TextView) findViewById(R.id.txt_price_order_subtotal);// 设置OrderSubtotal
		vTxtPriceShippingHandling = (TextView) findViewById(R.id.txt_price_shipping_handling);// 设置shipping handling
		vTxtPricePromoSaving = (TextView) findViewById(R.id.txt_price_promo_saving);// 设置promosaving
		vTxtTaxesAddedTips = (TextView) findViewById(R.id.txt_taxes_added_tips);// 设置taxes added tips
		vTxtOrderSubtotalLabel = (TextView) findViewById(R.id.shoppingcart_product_order_subtal);
		vTxtOrderTotalTopLable = (TextView) findViewById(R.id.txt_price_order_toptotal);
		getvTxtPriceOrderTopTotal = (TextView) findViewById(R.id.shoppingcart_product_order_toptotal);

		vImgLineAboveTaxesTips = (ImageView) findViewById(R.id.img_line_above_tax_tips);
		vVgroupPriceShippingHandling = (ViewGroup) findViewById(R.id.vgroup_shipping_handling);// 设置GONE/VISIBLE。
		vVgroupPricePromoSaving = (ViewGroup) findViewById(R.id.vgroup_promo_saving);// 设置GONE/VISIBLE。
		vBtnPaypal = (PaymentButton) findViewById(R.id.payment_button_paypal);
		vBtnAliPay = (PaymentButton) findViewById(R.id.payment_button_alipay);
		vActionBar = (MActionBar) findViewById(R.id.payment_title_bar);

		vTxtPaymentPaypal = (TextView) findViewById(R.id.payment_textv_paypal);
		vTxtTaxes = (TextView) findViewById(R.id.txt_price_taxes);
		vTxtOrderTotal = (TextView) findViewById(R.id.txt_price_order_total);
		vVgroupTaxes = (LinearLayout) findViewById(R.id.vgroup_taxes);
		vVgroupOrderTotal = (LinearLayout) findViewById(R.id.vgroup_order_total);

		vVgroupTaxes.setVisibility(View.VISIBLE);
		vVgroupOrderTotal.setVisibility(View.VISIBLE);
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		vBtnPaypal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				paymentType = TYPE_PAYPAL;
				onBuyPressed(view);

			}
		});
		vBtnAliPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paymentType = TYPE_ALIPAY;
				onBuyPressed(view);
			}
		});

		// Each provider's first attribute is cast to the type that matches its type string, so a
		// provider must carry at least one attribute of that type.
		for (Pricing.ProviderItem provider : newOrder.paymentProviders) {

			if (provider.type.equals("PAYMENT_PAYPAL")) {
				vBtnPaypal.setVisibility(View.VISIBLE);
				vTxtPaymentPaypal.setVisibility(View.VISIBLE);
				Pricing.PayPalAttribute attribute = (Pricing.PayPalAttribute) provider.attributes.get(0);
				CONFIG_CLIENT_ID = attribute.paypalClientId;
				// A server name saved in shared preferences takes precedence over the resource
				// value; "Production" selects the PayPal production environment and any other name
				// selects the sandbox.
				String serverName = SharedPreferrenceUtil.getString(this, "backDoorName");

				if (serverName == null || serverName.length() == 0) {
					serverName = getString(R.string.cumulus_server_name);
				}

				if (serverName.equals("Production")) {

					CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
				} else {

					CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;
				}
				// The same config is handed to the service here and to PaymentActivity in
				// onBuyPressed.
				config = new PayPalConfiguration().environment(CONFIG_ENVIRONMENT).clientId(CONFIG_CLIENT_ID)
						.acceptCreditCards(true).rememberUser(true);
				Intent intent = new Intent(this, PayPalService.class);

				intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

				startService(intent);

			}
			if (provider.type.equals("PAYMENT_ALIPAY")) {
				vBtnAliPay.setVisibility(View.VISIBLE);
				// These values feed getThingToBuyForAliPay and sign when the Alipay button is
				// pressed.
				Pricing.AliPayAttribute attribute = (Pricing.AliPayAttribute) provider.attributes.get(0);
				aliPayPartner = attribute.partnerId;
				aliPayRSAPrivate = attribute.privateKey;
				aliPaySeller = attribute.sellerId;
				aliPayURL = attribute.notifyURL;
				aliPayService = attribute.service;
			}
		}
		canClickPay = true;
		mGeneralAPI = new GeneralAPI(this);
		setPriceData();
	}

	/**
	 * Joins key="value" pairs with &, for example partner="P"&seller_id="S"&out_trade_no="<order
	 * id>"&subject=..., ending with the fixed payment type, utf-8 charset and 30m payment timeout.
	 */
	private String getThingToBuyForAliPay(String goodsName, String goodsDesc, String priceStr) {
		String orderInfo = "partner=" + "\"" + aliPayPartner + "\"";
		orderInfo += "&seller_id=" + "\"" + aliPaySeller + "\"";
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
		orderInfo += "&subject=" + "\"" + goodsName + "\"";
		orderInfo += "&body=" + "\"" + goodsDesc + "\"";
		orderInfo += "&total_fee=" + "\"" + priceStr + "\"";
		orderInfo += "&notify_url=" + "\"" + aliPayURL + "\"";
		orderInfo += "&service=" + "\"" + aliPayService + "\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/**
	 * The trade number is the order id, the same id VerifyPaymentTask sends as the Alipay payment
	 * id.
	 */
	private String getOutTradeNo() {
		return newOrder.orderId;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		return AliSignUtils.sign(content, aliPayRSAPrivate);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Takes the provider type, the order id and, for PayPal only, the PayPal payment id. It sends
	 * them to the server for verification and returns a Boolean that onPostExecute turns into a
	 * final status.
	 */
	public class VerifyPaymentTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Boolean result = false;
			String type = params[0];
			String orderId = params[1];
			String payId = "";
			String jsonAttributes = "";
			try {
				JSONObject jsonType = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				// For Alipay the order id serves as the payment id, since the trade number equals
				// the order id.
				if (type.equals("PAYMENT_PAYPAL")) {
					payId = params[2];
				} else if (type.equals("PAYMENT_ALIPAY")) {
					payId = orderId;
				}
				JSONObject jsonAttribute = new JSONObject();
				jsonAttribute.put("Name", "id");
				jsonAttribute.put("Value", payId);
				jsonArray.put(jsonAttribute);
				// The resulting JSON has the form
				// {"Attributes":[{"Name":"id","Value":payId}],"Type":type}.
				jsonType.put("Attributes", jsonArray);
				jsonType.put("Type", type);
				jsonAttributes = jsonType.toString();
			} catch (JSONException e) {
				payment_status = PAYMENT_UNEXPECTED;

				e.printStackTrace();
			}

			try {
				// When the call throws, result stays false and the status records whether the
				// network was weak.
				result = mGeneralAPI.verifyPayment(type, orderId, jsonAttributes);
			} catch (WebAPIException e) {
				if (e.isNetworkWeak()) {
					payment_status = PAYMENT_VERIFY_TIMEOUT;
				} else {
					payment_status = PAYMENT_UNEXPECTED;
				}
				Log.e(TAG, e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A false result from the server, or a thrown exception, makes the payment fail here.
			boolean isOK = Boolean.parseBoolean(result.toString());
			if (!isOK) {
				// an Alipay verify timeout keeps its own status
				if (!(PAYMENT_VERIFY_TIMEOUT.equals(payment_status) && paymentType == TYPE_ALIPAY))
					payment_status = PAYMENT_ERROR;
			}
			// Runs on the main thread, so dealPayStatus may open the next screen or show the
			// dialog.
			dealPayStatus();
		}

	}

}
