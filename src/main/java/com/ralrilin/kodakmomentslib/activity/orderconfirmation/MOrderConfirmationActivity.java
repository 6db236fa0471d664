package com.ralrilin.kodakmomentslib.activity.orderconfirmation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.OrderDetail;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.NewOrder;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

/**
 * A placed order (extra "order": its id): its number, who ordered, and the link to follow it once
 * the shop has sent one (an order-status push, extra "push_notification"). Opened for the cart's
 * own order once it is paid (kept in the history), the cart is emptied.
 */
public class MOrderConfirmationActivity extends BaseActivity {
    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_PUSH = "push_notification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_order_confirmation);
        String orderId = getIntent().getStringExtra(EXTRA_ORDER);
        // the history keeps an order once it is paid (the payment screens save it)
        final OrderDetail order = OrderDetail.load(this, orderId);
        NewOrder cartOrder = ShoppingCartManager.getInstance().getNewOrder();
        if (cartOrder != null && cartOrder.orderId.equals(orderId) && order != null) {
            KM2Application.getInstance().startOver();
        }
        KMLocalyticsUtil.recordLocalyticsPageView(this, getIntent().getBooleanExtra(EXTRA_PUSH, false) ? "Order status push" : "Order confirmation");

        ((TextView) findViewById(R.id.txt_order_confirmation_number)).setText(getString(R.string.orderConfirmation_number, orderId));
        TextView vTxtCustomer = (TextView) findViewById(R.id.txt_order_confirmation_customer);
        TextView vTxtTrack = (TextView) findViewById(R.id.txt_order_confirmation_track);
        if (order != null) {
            vTxtCustomer.setText(getString(R.string.orderConfirmation_customer, order.getCustomerInfo().getCusFirstName(),
                    order.getCustomerInfo().getCusLastName(), order.getCustomerInfo().getCusEmail()));
        }
        boolean canTrack = order != null && !TextUtils.isEmpty(order.getTrackUrl());
        vTxtTrack.setVisibility(canTrack ? View.VISIBLE : View.GONE);
        vTxtTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order.getTrackUrl())));
            }
        });
        ((MActionBar) findViewById(R.id.actionbar_order_confirmation)).setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
