/*
 * Robolectric tests take a one-print cart through contact details, payment and order history,
 * against the server held by WebStandInRule. That server's paidOrders set decides whether the shop
 * has received a payment. setUp picks the US shop with the store nearest a fixed place. toPayment
 * saves a complete customer, builds the cart through DeliveryTest and checks out. PayPal's answers
 * are registered in advance for PaymentActivity with AppDriver.answerFor, and payOnTheWeb finishes
 * the web payment page. The last test sends an order-status push and follows its notification back
 * into the app.
 */
package com.ralrilin.kodakmomentslib.delivery;

import static com.ralrilin.kodakmomentslib.delivery.DeliveryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MContactDetailsActivity;
import com.ralrilin.kodakmomentslib.activity.orderconfirmation.MOrderConfirmationActivity;
import com.ralrilin.kodakmomentslib.activity.orderhistory.MOrderHistoryActivity;
import com.ralrilin.kodakmomentslib.activity.payment.MPaySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.payment.MPaymentActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Check out and pay (contact details, unpaid and paid), order history and order-status push. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckoutTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();
    private KM2Application app;
    /**
     * nanoTime makes the address differ between test objects, so customers saved by different
     * tests do not share an email.
     */
    private final String email = "ann" + System.nanoTime() + "@example.com";

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        shop("US", "40.7075", "-74.0113");
    }

    /** The country's shop with the store nearest the place chosen. */
    private void shop(String country, String lat, String lon) throws Exception {
        DeliveryTest.freshShop(web, country);
        // The first store returned for these coordinates is saved as the selected store; a later
        // call, as in the GB test, replaces it.
        new GeneralAPI(app).getStoresTask("", lat, lon, "print-4x6", "5", true, false, "").get(0).saveAsSelectedAtLocal(app);
    }

    @Test
    public void contactDetailsAreCheckedBeforeTheyAreKept() {
        AppDriver d = AppDriver.start(new Intent(app, MContactDetailsActivity.class));
        // Field 1 is left empty and the email and phone are malformed, so the right button keeps
        // the screen open with three errors.
        d.type("etxt_edit_verify#0", "Ann").type("etxt_edit_verify#2", "ann@example").type("etxt_edit_verify#3", "55");
        d.click("txt_actionbar_right");
        assertTrue(d.current() instanceof MContactDetailsActivity);
        assertEquals("This field is required.", text(d, "tv_error_message#0"));
        assertEquals(app.getString(com.ralrilin.kodakmomentslib.R.string.ContactDetails_error_text_email), text(d, "tv_error_message#1"));
        assertEquals(app.getString(com.ralrilin.kodakmomentslib.R.string.contact_details_error_phone), text(d, "tv_error_message#2"));
        // verifyCustomerInfo reads what is stored, so false here shows the bad input was not kept.
        assertFalse(new LocalCustomerInfo(app).verifyCustomerInfo());
        d.type("etxt_edit_verify#1", "Lee").type("etxt_edit_verify#2", "ann@example.com").type("etxt_edit_verify#3", "+1 (212) 555-0100");
        // The screen is captured before the click because finishing it changes what d.current()
        // returns.
        Activity screen = d.current();
        d.click("txt_actionbar_right");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ann@example.com", new LocalCustomerInfo(app).getCusEmail());
    }

    /** What PayPal's screen answers after the user paid there. */
    private static Intent paidAtPayPal(String paymentId) throws Exception {
        // ProofOfPayment and PaymentConfirmation are built through their declared constructors
        // with setAccessible, so the test can make a result without a real payment; the same id
        // fills all five proof fields and the payment is left null.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                confirmation.newInstance("sandbox", null, proof.newInstance(paymentId, paymentId, paymentId, paymentId, paymentId)));
    }

    private AppDriver toPayment() {
        LocalCustomerInfo customer = new LocalCustomerInfo(app);
        customer.setCusFirstName("Ann");
        customer.setCusLastName("Lee");
        customer.setCusEmail(email);
        customer.setCusPhone("212 555 0100");
        customer.save(app);
        AppDriver d = DeliveryTest.cartWithAPrint();
        d.click("btn_shopping_cart_checkout");
        // Checkout lands on either payment selection or the web payment screen; GB gets the web
        // screen in a later test.
        return d.waitUntil(() -> d.current() instanceof MPaySelectionActivity || d.current() instanceof MPaymentActivity);
    }

    @Test
    public void unpaidPaymentsAreRefusedThenAPaidOneIsConfirmedAndListed() throws Exception {
        // the user leaves PayPal: cancelled
        AppDriver.answerFor(PaymentActivity.class.getName(), Activity.RESULT_CANCELED, null);
        AppDriver d = toPayment();
        String unpaid = ShoppingCartManager.getInstance().getNewOrder().orderId;
        // the order opened from the history before it is paid: the cart stays
        AppDriver o = AppDriver.start(new Intent(app, MOrderHistoryActivity.class));
        o.waitFor("txt_order_history_row").clickItem("lv_order_history", 0);
        assertTrue(o.current() instanceof MOrderConfirmationActivity);
        assertTrue(ShoppingCartManager.getInstance().hasItemsInCartLocal());
        d.click("payment_button_paypal");
        assertEquals("The payment was cancelled. Your order has not been paid.", text(d, "txt_general_message"));
        d.click("btn_dialog_positive");
        assertTrue(d.current() instanceof MShoppingCartActivity);

        // PayPal says paid, but the shop has received nothing: not confirmed
        AppDriver.answerFor(PaymentActivity.class.getName(), Activity.RESULT_OK, paidAtPayPal("PAY-1"));
        d.click("btn_shopping_cart_checkout").waitUntil(() -> d.current() instanceof MPaySelectionActivity);
        d.click("payment_button_paypal").waitFor("txt_general_message");
        assertEquals("We could not confirm your payment. Your order has not been placed.", text(d, "txt_general_message"));
        d.click("btn_dialog_positive");

        // paid: the confirmation, and the cart is emptied
        d.click("btn_shopping_cart_checkout").waitUntil(() -> d.current() instanceof MPaySelectionActivity);
        // Each checkout makes a new order id, so the id is read after this third checkout and only
        // then marked paid on the server.
        String paid = ShoppingCartManager.getInstance().getNewOrder().orderId;
        web.server().paidOrders.add(paid);
        d.click("payment_button_paypal").waitUntil(() -> d.current() instanceof MOrderConfirmationActivity);
        assertEquals("Order number: " + paid, text(d, "txt_order_confirmation_number"));
        assertFalse(ShoppingCartManager.getInstance().hasItemsInCartLocal());

        // the history: the paid order first, the refused ones not paid
        AppDriver h = AppDriver.start(new Intent(app, MOrderHistoryActivity.class));
        h.waitFor("txt_order_history_row");
        // Three orders exist, one per checkout; the newest comes first, so row 0 is the paid order
        // and row 2 the first, cancelled one.
        assertEquals(3, ((ListView) h.view("lv_order_history")).getAdapter().getCount());
        assertEquals(paid + " · $0.21 · Paid", text(h, "txt_order_history_row#0"));
        assertEquals(unpaid + " · $0.21 · Not paid", text(h, "txt_order_history_row#2"));
    }

    /** The browser on the web payment page: it follows the page's Done link back to the app. */
    private static void payOnTheWeb(AppDriver d) throws Exception {
        WebView page = (WebView) d.view("wv_payment");
        // The shadow WebView only records the URL, so the page's HTML is fetched from that URL and
        // searched for the link whose id is done.
        String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        Matcher done = Pattern.compile("id=\"done\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, done.find());
        // The href is HTML-escaped, so ?o=1&amp;s=ok becomes ?o=1&s=ok; the client's
        // onPageFinished is then called with it as if the page had gone there.
        shadowOf(page).getWebViewClient().onPageFinished(page, done.group(1).replace("&amp;", "&"));
        d.settle();
    }

    @Test
    public void webPaymentIsRefusedUntilTheShopHasThePaymentThenConfirmed() throws Exception {
        shop("GB", "51.5136", "-0.1365");
        AppDriver d = toPayment();
        // With no payment provider for GB, checkout opens the web payment screen instead of
        // payment selection.
        assertTrue("no payment provider in GB: the web page", d.current() instanceof MPaymentActivity);
        payOnTheWeb(d);
        assertEquals("The payment did not go through. Your order has not been paid.", text(d, "txt_general_message"));
        d.click("btn_dialog_positive");
        assertTrue(d.current() instanceof MShoppingCartActivity);

        // The cart's call has to end before checkout is tapped again, so the next order is made
        // from a settled cart.
        d.waitUntil(() -> d.find("txt_waiting_message") == null);
        d.click("btn_shopping_cart_checkout").waitUntil(() -> d.current() instanceof MPaymentActivity);
        // Marking the new order paid before the Done link is followed turns the same page flow
        // into a confirmation.
        web.server().paidOrders.add(ShoppingCartManager.getInstance().getNewOrder().orderId);
        payOnTheWeb(d);
        assertTrue(d.current() instanceof MOrderConfirmationActivity);
    }

    @Test
    public void orderStatusPushOpensTheOrderWithItsTrackingPage() throws Exception {
        AppDriver.answerFor(PaymentActivity.class.getName(), Activity.RESULT_OK, paidAtPayPal("PAY-2"));
        AppDriver d = toPayment();
        String order = ShoppingCartManager.getInstance().getNewOrder().orderId;
        web.server().paidOrders.add(order);
        d.click("payment_button_paypal").waitUntil(() -> d.current() instanceof MOrderConfirmationActivity);
        // Before any push the tracking line is GONE; it is found through the root view with the
        // driver's id mapping.
        assertEquals(View.GONE, d.view("txt_order_confirmation_number").getRootView().findViewById(
                AppDriver.id("txt_order_confirmation_track")).getVisibility());

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("order-id", order).putExtra("tracking-url", "https://track.example/" + order)
                .putExtra("message", "Your order is ready");
        app.sendBroadcast(push);
        // idle lets the receiver run and post its notification before the manager is read.
        AppDriver.idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Starting the Intent that Robolectric saved in the notification's PendingIntent opens the
        // screen that a tap on the notification would open.
        AppDriver p = AppDriver.start(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(p.current() instanceof MOrderConfirmationActivity);
        assertEquals(View.VISIBLE, p.view("txt_order_confirmation_track").getVisibility());
        p.view("txt_order_confirmation_track").performClick();
        // Clicking the tracking line starts an activity whose data is the push's tracking URL.
        assertEquals("https://track.example/" + order, shadowOf(p.current()).getNextStartedActivity().getDataString());
    }
}
