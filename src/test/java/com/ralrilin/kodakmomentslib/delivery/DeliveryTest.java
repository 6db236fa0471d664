/*
 * Drives checkout for one print under Robolectric. freshShop resets the app, loads a country's
 * shop data from the web rule and puts one photo in the media store. cartWithAPrint then picks
 * that photo through the print sizes into a priced cart. Each test chooses a delivery (a store
 * from the finder's list, or a home address), passes through contactDetails and ends on the
 * payment selection. State is shared through the application singleton, ShoppingCartManager and
 * static fields on FindStoreFragment and LocationUtil, so freshShop must run before
 * cartWithAPrint.
 */
package com.ralrilin.kodakmomentslib.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.DataKey;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MContactDetailsActivity;
import com.ralrilin.kodakmomentslib.activity.delivery.MDeliveyActivity;
import com.ralrilin.kodakmomentslib.activity.payment.MPaySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.printsizeselection.MPrintSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.profile.MAddressActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.FindStoreFragment;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.LocationUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** Delivery: from the cart to a store chosen from the list, or to an address the stand-in checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeliveryTest {
    /**
     * The JUnit rule whose useCountry chooses the country data that GeneralAPI loads, and whose
     * closedUrl gives an address that cannot be reached.
     */
    @Rule
    public final WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        // The singleton is read again in each setUp so every test works on the application
        // Robolectric built for it.
        app = KM2Application.getInstance();
        freshShop(web, "US");
    }

    /** The country's shop data, an empty cart, no customer details nor store kept, one photo on the phone. */
    static void freshShop(WebStandInRule web, String country) throws Exception {
        KM2Application app = KM2Application.getInstance();
        // The flow type is cleared before startOver, so the cart is built as a plain print order.
        app.setFlowType(null);
        app.startOver();
        GalleryManager.getInstance().clearSelectedPhotos();
        // The country must be set before the two GeneralAPI calls below, because they fetch that
        // country's infos and print catalogue.
        web.useCountry(country);
        GeneralAPI api = new GeneralAPI(app);
        app.setCountryInfos(api.getCountryInfosTask());
        app.setCatalogs(api.getMSRPCatalog3Task("print", "", ""));
        // Blank customer info and order history mean that no earlier address or contact details
        // fill the forms.
        SharedPreferrenceUtil.setString(app, LocalCustomerInfo.KEY_LOCAL_CUSTOMER_INFO, "");
        SharedPreferrenceUtil.setString(app, DataKey.ORDER_HISTORY, "");
        // The saved store is cleared in preferences, and the three static fields below are reset
        // too, because static values are not cleared along with the activities.
        StoreInfo.clearSelectedStore(app);
        LocationUtil.locationCurrent = null;
        FindStoreFragment.selectedStore = null;
        FindStoreFragment.isWifiLocator = false;
        MediaStoreStandIn.install();
        // The only photo on the phone, so album 0, photo 0 in cartWithAPrint is this beach
        // picture.
        MediaStoreStandIn.addPhoto(app, new File(DeliveryTest.class.getResource("/standin/media/beach.jpg").toURI()));
    }

    static String text(AppDriver d, String id) {
        // The id may carry "#n" to pick the n-th matching view; a view that is not a TextView
        // fails with ClassCastException.
        return ((TextView) d.view(id)).getText().toString();
    }

    /** One 4x6 print of a photo in the priced cart. */
    static AppDriver cartWithAPrint() {
        // Needs freshShop first: the photo and the catalogue with the 4x6 price come from it.
        AppDriver d = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MPrintSizeSelectionActivity.class));
        d.click("lineLy_album_select_item#0").click("img_image_selection_photo#0").click("btn_image_selection_next");
        d.click("btn_dialog_positive").click("btn_print_size_next");
        // The cart is ready only when its total shows and no waiting message is left, meaning
        // pricing has finished.
        d.waitUntil(() -> d.find("shoppingcart_product_order_toptotal") != null && d.find("txt_waiting_message") == null);
        return d;
    }

    /** Fills the contact details the checkout asks for. */
    static void contactDetails(AppDriver d) {
        // Precondition: the checkout must already have reached the contact details screen; the
        // four fields are first name, last name, email and phone.
        assertTrue(d.current() instanceof MContactDetailsActivity);
        d.type("etxt_edit_verify#0", "Ann").type("etxt_edit_verify#1", "Lee")
                .type("etxt_edit_verify#2", "ann@example.com").type("etxt_edit_verify#3", "212 555 0100");
        d.click("txt_actionbar_right");
    }

    @Test
    public void pickUpAtAStoreChosenFromTheListThenPay() throws Exception {
        // Gives the phone a location, so the store finder has somewhere to search around.
        LaunchApp.placePhone(40.7075, -74.0113);
        AppDriver d = cartWithAPrint();
        assertEquals("How to get your order: choose", text(d, "txt_shopping_cart_delivery"));
        // the shop out of reach: no retailers, so the cart stays
        String shop = app.getCurrentEvironment().cumulus;
        // The original address is saved first and restored before the second checkout; otherwise
        // that checkout would fail too.
        app.getCurrentEvironment().cumulus = WebStandInRule.closedUrl() + "/";
        d.click("btn_shopping_cart_checkout").waitUntil(() -> d.find("txt_waiting_message") == null);
        assertTrue(d.current() instanceof MShoppingCartActivity);
        app.getCurrentEvironment().cumulus = shop;
        d.click("btn_shopping_cart_checkout").waitUntil(() -> d.current() instanceof MDeliveyActivity);
        d.waitUntil(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so delayed searches on the
            // delivery screen get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return d.find("tv_store_name") != null;
        });
        assertEquals("Quick Prints Downtown", text(d, "tv_store_name#0"));
        // The second row is chosen, and its name is read before the tap, because the cart's
        // delivery line must repeat it.
        String chosen = text(d, "tv_store_name#1");
        d.click("tv_store_name#1");
        d.click("txt_actionbar_right");
        assertTrue(d.current() instanceof MShoppingCartActivity);
        d.waitUntil(() -> d.find("txt_waiting_message") == null);
        assertEquals("Pick up at " + chosen + " (change)", text(d, "txt_shopping_cart_delivery"));

        d.click("btn_shopping_cart_checkout");
        contactDetails(d);
        d.waitUntil(() -> d.current() instanceof MPaySelectionActivity);
        assertEquals(View.VISIBLE, d.view("payment_button_paypal").getVisibility());
        // The id of the saved store must equal the cart's storeId, so the choice was both stored
        // and applied to the cart.
        assertEquals(StoreInfo.loadSelectedStore(app).id, ShoppingCartManager.getInstance().getCart().storeId);
    }

    @Test
    public void shipHomeToAnAddressTheStandInRejectsThenToOneThatPasses() {
        // Set before the cart is built, so checkout opens the address form instead of the store
        // list.
        ShoppingCartManager.getInstance().isShipToHome = true;
        AppDriver d = cartWithAPrint();
        d.click("btn_shopping_cart_checkout").waitUntil(() -> d.current() instanceof MAddressActivity);
        // US form: first, last, address 1 and 2, then City, State, Zip as the country writes them
        assertEquals("State", ((TextView) d.view("etxt_edit_verify#5")).getHint().toString());
        d.click("txt_actionbar_right");
        assertTrue("an empty form stays", d.current() instanceof MAddressActivity);
        // An empty submit stays on the form and shows the first field's error.
        assertEquals(View.VISIBLE, d.view("error_info#0").getVisibility());
        // Address 2 (index 3) and State (index 5) are left empty, and the ZIP "ABC" fails the
        // 5-digit rule on the next submit.
        d.type("etxt_edit_verify#0", "Ann").type("etxt_edit_verify#1", "Lee").type("etxt_edit_verify#2", "1 Main St")
                .type("etxt_edit_verify#4", "New York").type("etxt_edit_verify#6", "ABC");
        d.click("txt_actionbar_right");
        assertEquals("Enter a 5-digit ZIP code.", text(d, "tv_error_message#1"));
        d.click("etxt_edit_verify#5");
        // Tapping the State field opens a list; its third row fills the field with "NY".
        d.click("txt_state_name#2");
        assertEquals("NY", text(d, "etxt_edit_verify#5"));
        // a ZIP code the form takes, but not one of New York's
        d.type("etxt_edit_verify#6", "90210").click("txt_actionbar_right");
        assertTrue(d.current() instanceof MShoppingCartActivity);
        d.waitUntil(() -> d.find("txt_waiting_message") == null);
        assertEquals("Ship to Ann Lee, 1 Main St (change)", text(d, "txt_shopping_cart_delivery"));
        d.click("btn_shopping_cart_checkout");
        contactDetails(d);
        d.waitFor("txt_general_message");
        // The form accepted 90210; the web check run after contact details turns it down and
        // reports the reason in a dialog.
        assertEquals("We cannot ship to this address: The postal code 90210 is not in New York.", text(d, "txt_general_message"));
        d.click("btn_dialog_positive");
        assertTrue(d.current() instanceof MAddressActivity);
        // Only the ZIP is typed again; the rest of the address stays in the form from before.
        d.type("etxt_edit_verify#6", "10001").click("txt_actionbar_right");
        assertTrue(d.current() instanceof MShoppingCartActivity);
        d.waitUntil(() -> d.find("txt_waiting_message") == null);
        d.click("btn_shopping_cart_checkout");
        // No contact details screen this time: the ones typed on the first attempt are not asked
        // for again.
        d.waitUntil(() -> d.current() instanceof MPaySelectionActivity);
        assertEquals("$4.99", text(d, "txt_price_shipping_handling"));
        // The accepted ZIP is kept in the stored customer info.
        assertEquals("10001", new LocalCustomerInfo(app).getShipZip());
    }
}
