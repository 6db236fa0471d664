/*
 * Robolectric tests walk the prints flow and the shopping cart through AppDriver, checking the
 * text on screen and the PrintManager and ShoppingCartManager state behind it. setUp clears the
 * flow type, the app and the gallery selection, loads the US start data and installs two phone
 * photos. printsOfTwoPhotos builds the shared start: both photos at 4x6 plus a 5x7 for the first
 * photo, left on the size screen. Each cart test then moves on to the cart, where total waits out
 * the cart call before it reads the top total. The last test checks Base64URL on its own.
 */
package com.ralrilin.kodakmomentslib.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.InitialLoad;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.printsizeselection.MPrintSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.Base64URL;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** Order prints (sizes and quantities into the cart) and manage the cart, on the web stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest {
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        app.setFlowType(null);
        app.startOver();
        // Selected photos are held in GalleryManager across tests, so they are cleared before the
        // picker is used again.
        GalleryManager.getInstance().clearSelectedPhotos();
        InitialLoad.of(web, "US");
        MediaStoreStandIn.install();
        for (String name : new String[]{"beach", "garden"}) {
            MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/" + name + ".jpg").toURI()));
        }
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private static AppDriver open(Class<?> screen) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Waits out the cart's call and answers its total. */
    private static String total(AppDriver d) {
        d.waitUntil(() -> d.find("txt_waiting_message") == null);
        // A cart without a top total returns null instead of failing the lookup.
        return d.find("shoppingcart_product_order_toptotal") == null ? null : text(d, "shoppingcart_product_order_toptotal");
    }

    /** The Shop tab's prints open the picker; two photos come back at 4x6 and the first gets a 5x7. */
    private AppDriver printsOfTwoPhotos() {
        AppDriver d = LaunchApp.shopAction("prints-workflow");
        // The album row and both photos are clicked in one chain; next then raises a
        // low-resolution warning that must be accepted before the sizes show.
        d.click("lineLy_album_select_item#0").click("img_image_selection_photo#0").click("img_image_selection_photo#1");
        d.click("btn_image_selection_next");
        assertEquals(app.getString(R.string.image_lowResWarningTitle), text(d, "txt_dialog_title"));
        d.click("btn_dialog_positive");
        // Option 1 is chosen and add_size on photo 0 gives the first photo that size once the
        // dialog confirms it; the second photo keeps only its 4x6.
        d.click("txt_print_size_option#1").click("btn_print_size_add_size#0").click("btn_dialog_positive");
        return d;
    }

    @Test
    public void printFlowPutsTwoPhotosInTwoSizesIntoThePricedCart() {
        AppDriver d = printsOfTwoPhotos();
        assertTrue(d.current() instanceof MPrintSizeSelectionActivity);
        assertEquals("4x6 Print · $0.19", text(d, "txt_print_size_option#0"));
        assertEquals("5x7 Print · $1.49", text(d, "item_printSize_txt#1"));
        assertEquals("3 prints", text(d, "txt_print_size_count"));
        d.click("btn_print_size_next");
        assertTrue(d.current() instanceof MShoppingCartActivity);
        // 2 x 4x6 at $0.19, the price shown, and 1 x 5x7 at $1.49, as the stand-in prices them
        assertEquals("$1.87", total(d));
        assertEquals("$0.19 each · $0.38", text(d, "txt_shopping_cart_line_price#0"));
        for (PrintItem item : PrintManager.getInstance(app).getPrintItems()) {
            assertNotNull("uploaded", item.getContentId());
        }
        assertEquals(3, ShoppingCartManager.getInstance().getCart().cartItems.size());
    }

    @Test
    public void cartChangesQuantityDeletesRejectsAWrongPromoAndStartsOver() {
        AppDriver d = printsOfTwoPhotos().click("btn_print_size_next");
        assertEquals("$1.87", total(d));
        d.click("btn_shopping_cart_item_more#0");
        assertEquals("$2.06", total(d));
        assertEquals("2", text(d, "txt_shopping_cart_item_quantity#0"));

        d.click("btn_shopping_cart_item_delete#2");
        assertEquals("Remove 5x7 Print from your cart?", text(d, "ShoppingCard_delete_textview"));
        // the screen turned while it asks: the question, whose answer went to the old screen, closes
        d.current().recreate();
        assertNull(d.settle().find("ShoppingCard_delete_textview"));
        assertEquals("$2.06", total(d));
        d.click("btn_shopping_cart_item_delete#2");
        d.click("btn_dialog_positive");
        // With the 5x7 gone, three 4x6 prints at $0.19 make $0.57, in two print items.
        assertEquals("$0.57", total(d));
        assertEquals(2, PrintManager.getInstance(app).getPrintItems().size());

        d.type("etxt_shopping_cart_promo", "WRONG").click("btn_shopping_cart_promo_apply");
        // total is called here only to wait for the promo call to end; its answer is not used.
        total(d);
        assertEquals("The promo code WRONG is not valid.", text(d, "txt_general_message"));
        d.click("btn_dialog_positive");
        assertEquals("$0.57", text(d, "shoppingcart_product_order_toptotal"));

        d.click("btn_shopping_cart_start_over").click("btn_dialog_positive");
        assertNotNull(d.find("txt_shopping_cart_empty"));
        assertTrue(PrintManager.getInstance(app).getPrintItems().isEmpty());
    }

    @Test
    public void promoCodeTakesItsShareOffAndAnEmptyCodeIsRefused() {
        AppDriver d = printsOfTwoPhotos().click("btn_print_size_next");
        total(d);
        // Apply with an empty field shows the enter-a-code message and adds no saving line.
        d.click("btn_shopping_cart_promo_apply");
        assertEquals(app.getString(R.string.ShoppingCart_promoEnter), text(d, "txt_general_message"));
        d.click("btn_dialog_positive");
        assertNull(d.find("txt_price_promo_saving"));

        d.type("etxt_shopping_cart_promo", "save10").click("btn_shopping_cart_promo_apply");
        // save10 takes $0.19 off $1.87, about ten percent rounded to the cent, which gives $1.68.
        assertEquals("$1.68", total(d));
        assertEquals("-$0.19", text(d, "txt_price_promo_saving"));
        // the code stays on the cart when its items change
        d.click("btn_shopping_cart_item_more#2");
        assertEquals("$3.02", total(d));

        d.click("txt_shopping_cart_promo_terms");
        // The terms open in a WebView in the first window AppDriver lists, and only the URL it was
        // last asked to load is checked.
        assertTrue(shadowOf(findWebView(AppDriver.windows().get(0))).getLastLoadedUrl().contains("/mob/promoterms.aspx"));
    }

    /**
     * Searches the view tree depth-first and returns the first WebView it finds, or null if the
     * tree holds none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void quantitiesStayBetweenOneAndTheMost() {
        AppDriver d = printsOfTwoPhotos();
        // The quantity starts at 1, so the less button on row 0 starts disabled.
        assertFalse("no fewer than one print", d.view("btn_print_number_less#0").isEnabled());
        d.click("btn_print_size_add_size#0");
        assertEquals("adding a size the photo has adds one", "2", text(d, "item_printNumber_select_txt#1"));
        // The count is set on the model directly to get near the top without many clicks; the next
        // click on more redraws the row.
        PrintManager.getInstance(app).getPrintItems().get(0).setCount(ShoppingCartManager.MAX_QUANTITY - 1);
        d.click("btn_print_number_more#0");
        // 99 is the quantity shown at MAX_QUANTITY, and the more button turns off there.
        assertEquals("99", text(d, "item_printNumber_select_txt#0"));
        assertFalse(d.view("btn_print_number_more#0").isEnabled());
        // Deleting row 2 removes the second photo's only print, and the photo's row goes with it.
        d.click("item_printDelete_btn#2");
        assertEquals("the second photo went with its only print", null, d.find("img_print_size_photo#1"));

        d.click("btn_print_size_next");
        total(d);
        assertFalse(d.view("btn_shopping_cart_item_more#0").isEnabled());
        // one below one asks to delete; "No" keeps the print
        d.click("btn_shopping_cart_item_less#1");
        total(d);
        assertEquals("1", text(d, "txt_shopping_cart_item_quantity#1"));
        d.click("btn_shopping_cart_item_less#1").click("btn_dialog_negative");
        assertEquals("1", text(d, "txt_shopping_cart_item_quantity#1"));
        assertEquals(2, ShoppingCartManager.getInstance().getShoppingCartItems().size());
    }

    @Test
    public void emptyCartShowsSoWithoutAServerCart() {
        // The cart screen is opened directly with nothing added, so no server cart is ever made.
        AppDriver d = open(MShoppingCartActivity.class);
        assertNotNull(d.find("txt_shopping_cart_empty"));
        assertNull(d.find("lineLy_shopping_cart_summary"));
        assertFalse(d.view("btn_shopping_cart_checkout").isEnabled());
        assertNull(ShoppingCartManager.getInstance().getCart());
    }

    /** A saved order names its photos in URL-safe Base64: a long name is one line and reads back; a broken one reads as none. */
    @Test
    public void savedOrderAssetNameIsOneUrlSafeLine() {
        String name = "IMG_20240101_120000_0001_a_long_photo_name_for_saved_orders";
        String id = Base64URL.encode(name);
        // A long name must come out as a single line, with no line breaks inside the encoding.
        assertFalse(id, id.contains("\n"));
        assertEquals(name, Base64URL.decode(id));
        // One Base64 character carries 6 bits, less than a byte, so it cannot decode and the
        // result is null.
        assertNull(Base64URL.decode("A"));
    }
}
