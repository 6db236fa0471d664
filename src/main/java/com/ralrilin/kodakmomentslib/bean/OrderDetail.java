/*
 * Keeps two order histories in prefs, one for the print hub and one for the shop. Each is a
 * Java-serialized list of OrderDetail stored as Base64 text. save reads the chosen history, drops
 * any entry with the same order id, appends this order and writes the list back, while load
 * searches only the shop history. The customer details are stored inside each entry through
 * serialization.
 */
package com.ralrilin.kodakmomentslib.bean;

import android.content.Context;
import android.util.Base64;

import com.ralrilin.kodakmomentslib.DataKey;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A placed order as the phone remembers it (the order history): its id, who ordered and where it
 * goes, and the tracking page the shop sends later.
 */
public class OrderDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "OrderDetail";

    private final String orderId;
    private final LocalCustomerInfo customerInfo;
    /**
     * Starts as "", so getTrackUrl returns a string before the tracking page is known.
     */
    private String trackUrl = "";

    public OrderDetail(String orderId, LocalCustomerInfo customerInfo) {
        this.orderId = orderId;
        this.customerInfo = customerInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public LocalCustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    private static String key(boolean printHub) {
        return printHub ? DataKey.PRINTHUB_ORDER_HISTORY : DataKey.ORDER_HISTORY;
    }

    @SuppressWarnings("unchecked")
    private static List<OrderDetail> history(Context context, boolean printHub) {
        String saved = SharedPreferrenceUtil.getString(context, key(printHub));
        // When nothing is kept, or the text fails to decode or deserialize, the result is a new
        // empty list and the failure is logged.
        if (saved.length() > 0) {
            try {
                return (List<OrderDetail>) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP))).readObject();
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
        return new ArrayList<OrderDetail>();
    }

    /** Keeps the order in the history (the print hub's or the shop's), replacing an older copy. */
    public void save(Context context, boolean printHub) {
        List<OrderDetail> orders = history(context, printHub);
        // The loop walks backwards so that removing index i shifts only entries already checked.
        // With ids A, B, A, saving A removes index 2, then index 0, and leaves B before A is
        // appended.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).orderId.equals(orderId)) {
                orders.remove(i);
            }
        }
        // The newest save goes last, so the list is in save order.
        orders.add(this);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A fresh ArrayList copy of the orders is written.
            out.writeObject(new ArrayList<OrderDetail>(orders));
            out.close();
            SharedPreferrenceUtil.setString(context, key(printHub), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // After a failure the pref keeps its previous value.
            Log.e(TAG, e);
        }
    }

    /** The shop order of that id from the history, or null. */
    public static OrderDetail load(Context context, String orderId) {
        for (OrderDetail order : history(context, false)) {
            if (order.orderId.equals(orderId)) {
                // The first match is returned; save keeps at most one entry per id.
                return order;
            }
        }
        return null;
    }
}
