/*
 * Handles Localytics push messages that carry order tracking details. When the push names an order
 * that loads from storage, it stores the tracking URL on that order. It then sets the
 * notification's launch intent to open the order confirmation screen for that order. Every push,
 * matched or not, is finally handed to the base PushReceiver.
 */
package com.ralrilin.kodakmomentslib.broadcast;

import android.content.Context;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.activity.orderconfirmation.MOrderConfirmationActivity;
import com.ralrilin.kodakmomentslib.bean.OrderDetail;
import com.localytics.android.Localytics;
import com.localytics.android.PushNotificationOptions;
import com.localytics.android.PushReceiver;

public class MLocalyticsPushReceiver extends PushReceiver {

    private String trackUrl = "";
    private String orderID = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing keys fall back to "", which the check below treats as no order.
        trackUrl = intent.getExtras().getString("tracking-url", "");
        orderID = intent.getExtras().getString("order-id", "");

        if(!"".equals(orderID)) {
            OrderDetail detail = OrderDetail.load(context, orderID);
            if(detail != null) {
                // Both branches yield trackUrl, so an empty value is stored as well and replaces
                // any earlier URL.
                detail.setTrackUrl("".equals(trackUrl) ? "" : trackUrl);
                detail.save(context, false);
                Intent intentpush = new Intent(context, MOrderConfirmationActivity.class);
                intentpush.putExtra("order", orderID);
                intentpush.putExtra("push_notification", true);
                PushNotificationOptions pushNotificationOptions = new PushNotificationOptions.Builder()
                        .setLaunchIntent(intentpush)
                        .build();

                // These options are set before super.onReceive runs, so the launch intent is
                // already in place when the push is passed on.
                Localytics.setPushNotificationOptions(pushNotificationOptions);
            }
        }

        super.onReceive(context, intent);
    }

}
