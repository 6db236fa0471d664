/*
 * Loads the order history for the e-mail address kept in LocalCustomerInfo on a background
 * SingleTask, then fills mOrders, which OrdersAdapter and the row click listener both read by
 * position. The subclass's setContentView() runs before any view is looked up, because onCreate
 * finds the empty text, the list and the action bar in whatever layout it sets. An empty address
 * skips the server and shows the empty text. A WebAPIException goes to its own handleException and
 * leaves the list as it was. Tapping a row starts MOrderConfirmationActivity with that order's id.
 */
package com.ralrilin.kodakmomentslib.activity.orderhistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.activity.orderconfirmation.MOrderConfirmationActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.NewOrder;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.thread.SingleTask;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The orders the shop holds for the customer's e-mail address, newest first: number, total and
 * whether it is paid. A row opens the order. The subclass sets the layout.
 */
public abstract class BaseOrderHistoryActivity extends BaseNetActivity {
    /**
     * The adapter and the click listener share this list, and list positions index straight into
     * it; it changes only on the UI thread, in onTaskFinished.
     */
    private final List<NewOrder> mOrders = new ArrayList<NewOrder>();
    private final OrdersAdapter mAdapter = new OrdersAdapter();
    private TextView vTxtEmpty;

    /**
     * Called right after super.onCreate. It must set a layout that holds txt_order_history_empty,
     * lv_order_history and actionbar_orders, or the lookups that follow come back null.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        vTxtEmpty = (TextView) findViewById(R.id.txt_order_history_empty);
        ListView vListOrders = (ListView) findViewById(R.id.lv_order_history);
        vListOrders.setAdapter(mAdapter);
        vListOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(BaseOrderHistoryActivity.this, MOrderConfirmationActivity.class)
                        .putExtra(MOrderConfirmationActivity.EXTRA_ORDER, mOrders.get(position).orderId));
            }
        });
        ((MActionBar) findViewById(R.id.actionbar_orders)).setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadOrders(new LocalCustomerInfo(this).getCusEmail());
    }

    private void loadOrders(final String email) {
        new SingleTask<Void, Object>() {
            @Override
            protected void onTaskStarted() {
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // An empty address returns an empty list without a server call, so the screen
                    // ends up showing the empty text. The exception is returned rather than thrown
                    // so onTaskFinished can tell the two outcomes apart by type.
                    return email.length() == 0 ? new ArrayList<NewOrder>() : new GeneralAPI(BaseOrderHistoryActivity.this).getOrdersTask(email);
                } catch (WebAPIException e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onTaskFinished(Object result) {
                // The task can finish after the user has left; returning here keeps a closing
                // screen's list and views untouched.
                if (isFinishing()) {
                    return;
                }
                if (result instanceof WebAPIException) {
                    ((WebAPIException) result).handleException(BaseOrderHistoryActivity.this);
                    return;
                }
                mOrders.clear();
                mOrders.addAll((List<NewOrder>) result);
                // Reversing the server's list puts its last order at the top, e.g. [A, B, C] shows
                // as C, B, A.
                Collections.reverse(mOrders);
                // Set on every load, so a later load that finds orders hides the empty text again.
                vTxtEmpty.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private class OrdersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mOrders.size();
        }

        @Override
        public NewOrder getItem(int position) {
            return mOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. The item layout's root must be a single
            // TextView, as the cast assumes.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(BaseOrderHistoryActivity.this).inflate(R.layout.item_order_history, parent, false));
            NewOrder order = getItem(position);
            // One format string takes the order number, the grand total's display text and the
            // paid or unpaid word.
            row.setText(getString(R.string.orderHistory_row, order.orderId, order.grandTotal.priceStr,
                    getString(order.paid ? R.string.orderHistory_paid : R.string.orderHistory_unpaid)));
            return row;
        }
    }
}
