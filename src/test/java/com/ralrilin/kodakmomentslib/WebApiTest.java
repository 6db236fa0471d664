/*
 * Drives the shop's calls through GeneralAPI, the start-up load in InitialDataTaskGroup, the cart
 * in ShoppingCartManager, PrintManager and PictureUploadService against the server behind
 * WebStandInRule. setUp empties the config, cart and print singletons so nothing from an earlier
 * test carries over. initialLoad turns whichever listener callback the load ends in into a short
 * word, so a test asserts the outcome as a string. The photo helper writes a JPEG whose left half
 * is red and right half blue, so rotation, crop and colour edits can be checked on the returned
 * pixels. NATIVE graphics mode makes Robolectric's bitmap work use real pixel data.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.ralrilin.kodakmomentslib.bean.CartLineItem;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuAction;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Cart;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.NewOrder;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.upload.ImageResource;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;
import com.ralrilin.kodakmomentslib.thread.InitialDataTaskGroup;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The shop's web API through GeneralAPI, the initial load and the cart, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebApiTest {
    /**
     * Gives each test the server the calls reach; useCountry and server() configure it.
     */
    @Rule
    public final WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() {
        app = KM2Application.getInstance();
        // All three managers are singletons, so cached configs, cart items and print items would
        // otherwise leak between tests.
        KMConfigManager.getInstance().clear();
        ShoppingCartManager.getInstance().startOver();
        PrintManager.getInstance(app).startOver();
    }

    /** Runs the start's data load and answers the listener callback it ended in. */
    private String initialLoad() throws InterruptedException {
        // A one-element array lets the anonymous listener record its result, as it cannot assign a
        // local variable.
        final String[] outcome = new String[1];
        new InitialDataTaskGroup(app, new IInitialTaskListener() {
            public void onInitialDataSucceed() { outcome[0] = "succeed"; }
            public void onInitialDataFailed(WebAPIException ex) { outcome[0] = "failed " + ex.getCode(); }
            public void onCountryCodeInvalided() { outcome[0] = "country"; }
            public void onEulaOutdate() { outcome[0] = "eula"; }
            public void OnDectectPrintHubWifi() { outcome[0] = "printhub"; }
        }).execute();
        // Callbacks are delivered on the main looper, so it is idled up to 500 times with 20 ms
        // pauses, about ten seconds. null is returned if no callback came.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome[0];
    }

    @Test
    public void startLoadsCountriesCatalogAndConfigs() throws Exception {
        // The stored country "ZZ" ends the load in onCountryCodeInvalided, seen as "country".
        SharedPreferrenceUtil.saveCurrentCountryCode(app, "ZZ");
        assertEquals("country", initialLoad());

        SharedPreferrenceUtil.saveCurrentCountryCode(app, "US");
        assertEquals("succeed", initialLoad());
        assertEquals("US", app.getCountryCodeUsed());
        assertTrue(app.getCountryInfo().hasKiosks());
        // For US, the load leaves the API pointed at localhost, 9 entries in the first catalog and
        // 3 colour effects.
        assertEquals("localhost", GeneralAPI.currentServer(app));
        assertEquals(9, app.getCatalogs().get(0).rssEntries.size());
        assertEquals(3, app.getColorEffects().size());
        assertTrue(KMConfigManager.getInstance().isSignUpAvailable());
        KMShopMenuConfig menus = (KMShopMenuConfig) KMConfigManager.getInstance().getConfigs(KMConfig.Property.SHOP_MENUS, true).get(0);
        // The US shop menu's first entry has 7 actions, against 4 for Great Britain below.
        assertEquals(7, menus.configData.entries.get(0).actions.size());

        // unchanged configurations come back as 304 and the stored ones are used; an accepted
        // EULA older than the country's is out of date
        SharedPreferrenceUtil.setBoolean(app, DataKey.EULA_ACCEPTED, true);
        SharedPreferrenceUtil.setString(app, DataKey.EULA_DATE, "2014-06-01");
        KMConfigManager.getInstance().clear();
        assertEquals("eula", initialLoad());
        // The carousel still has 4 entries although its config was answered with 304, so the
        // stored copy was used.
        assertEquals(4, KMConfigManager.getInstance().getConfigs(KMConfig.Property.HOME_RIBBON_CAROUSEL).get(0).configData.entries.size());

        // Great Britain has no kiosks or print hubs: the shop menu leaves them out
        app.setCountryCodeUsed("GB");
        // Cumulus data and stored config properties are cleared so the load fetches Great
        // Britain's data afresh instead of reusing the US copies.
        app.clearAllCumulusData();
        KMConfig.clearProperties(app);
        // The EULA is marked not accepted so this load does not end in "eula" again, as the
        // previous one did.
        SharedPreferrenceUtil.setBoolean(app, DataKey.EULA_ACCEPTED, false);
        assertEquals("succeed", initialLoad());
        List<String> actions = new ArrayList<String>();
        menus = (KMShopMenuConfig) KMConfigManager.getInstance().getConfigs(KMConfig.Property.SHOP_MENUS, true).get(0);
        for (KMShopMenuAction action : menus.configData.entries.get(0).actions) {
            actions.add(action.action);
        }
        assertEquals("[prints-workflow, collage-workflow, cards-workflow, gallery-workflow]", actions.toString());
        // print-8x10 is not in the Great Britain catalog.
        assertNull(app.getCatalogs().get(0).getProductEntry("print-8x10"));
    }

    @Test
    public void catalogAndStores() throws Exception {
        web.useCountry("US");
        GeneralAPI api = new GeneralAPI(app);
        // Asking for "print,Gift" gives one catalog whose 4 entries cover both kinds.
        Catalog catalog = api.getMSRPCatalog3Task("print,Gift", "", "").get(0);
        assertEquals(4, catalog.rssEntries.size());
        RssEntry print = catalog.getProductEntry("print-4x6");
        assertEquals("$0.19", print.getDisplayPrice());
        assertEquals(1200, print.proDescription.getMinImageSizeLongDim());
        assertTrue(print.proDescription.getDeliveryOptions().contains("ship-to-home"));

        // nearest first; the test store only when test stores are on; only stores making the products
        List<StoreInfo> stores = api.getStoresTask("", "40.7128", "-74.0060", "print-8x10", "25", true, false, "");
        // Searching near the given point for print-8x10 returns S3 then S1, nearest first; only
        // these two make that product.
        assertEquals("S3 S1", stores.get(0).id + " " + stores.get(1).id);
        assertEquals(2, stores.size());
        assertTrue(stores.get(0).miles < stores.get(1).miles);
        // With the test-store setting on, a search by the postal code 10036 returns 2 stores.
        SharedPreferrenceUtil.setBoolean(app, "is_test_store", true);
        assertEquals(2, api.getStoresTask("10036", "", "", "", "25", true, true, "").size());
        // Naming retailer R2 narrows the same point search to one store.
        assertEquals(1, api.getStoresTask("", "40.7128", "-74.0060", "", "25", true, false, "R2").size());
        assertTrue(api.checkStoreTask("R2", "S2", "print-4x6"));
        // checkStoreTask passes only when the store makes every listed product: S2 makes print-4x6
        // but not gift-mug too.
        assertFalse(api.checkStoreTask("R2", "S2", "print-4x6,gift-mug"));
    }

    private PhotoInfo photo(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Pixels left of the middle are pure red and the rest pure blue, so any edit that
                // mixes channels shows in one pixel.
                image.setRGB(x, y, x < width / 2 ? 0xff0000 : 0x0000ff);
            }
        }
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(image, "jpg", file);
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoId(file.getName());
        photo.setPhotoPath(file.getPath());
        photo.setPhotoSource(AppConstants.PhotoSource.PHONE_ALBUM);
        photo.setFlowType(AppConstants.FlowType.PRINT);
        return photo;
    }

    @Test
    public void uploadAndEditsAreAppliedToTheStoredImage() throws Exception {
        web.useCountry("US");
        GeneralAPI api = new GeneralAPI(app);
        // The upload is 300 wide and 200 high; after a 90 degree turn it is 200 wide and 300 high.
        ImageResource image = api.uploadImageTask(photo(300, 200), false, "print-4x6");

        // After the turn the returned ROI spans the full width, w 1.
        ROI turned = api.rotateImageTask(image.id, 90);
        assertEquals(1, turned.w, 1e-9);
        // The crop is 100 by 300 inside a 200 by 300 container, half the turned image, so the
        // preview must be 100 by 300.
        ROI left = new ROI();
        left.w = 100;
        left.h = 300;
        left.ContainerW = 200;
        left.ContainerH = 300;
        api.setCropTask(image.id, left);
        api.setColorEffectTask(image.id, 1);
        BufferedImage preview = ImageIO.read(new ByteArrayInputStream(
                api.httpGetImageDataTask(image.fetchPreviewURL(), "preview")));
        assertEquals(100, preview.getWidth());
        assertEquals(300, preview.getHeight());
        int rgb = preview.getRGB(50, 100);
        // Red and blue must agree within 8. A pure red or pure blue source pixel differs by about
        // 255, so colour effect 1 changed the pixel.
        assertEquals(rgb >> 16 & 0xff, rgb & 0xff, 8);
        // Cloning gives a stored image with a new id.
        assertNotEquals(image.id, api.cloneImageTask(image.id));

        // the upload service sends the photos of the prints being made
        PrintItem item = PrintManager.getInstance(app).createPrintItem(photo(120, 80), null);
        // Starting the service sends the new print item's photo. The loop waits up to about ten
        // seconds for its ImageResource, then checks the upload state.
        Robolectric.buildService(PictureUploadService.class).create().startCommand(0, 1);
        for (int i = 0; i < 500 && item.getImage().getImageResource() == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(item.getImage().getPhotoUploadingState().isUploadedSuccess());
    }

    @Test
    public void cartRulesOrderAndPayment() throws Exception {
        web.useCountry("US");
        GeneralAPI api = new GeneralAPI(app);
        // The catalog is set on the application so the print entries looked up below come from it.
        app.setCatalogs(api.getMSRPCatalog3Task("print", "", ""));
        ShoppingCartManager cart = ShoppingCartManager.getInstance();
        RssEntry small = app.getCatalogs().get(0).getProductEntry("print-4x6");
        RssEntry large = app.getCatalogs().get(0).getProductEntry("print-5x7");
        // Two items use print-4x6 and one print-5x7. The first has a count of 3, so there are 4
        // small prints.
        PrintItem[] items = {new PrintItem(photo(60, 40), small), new PrintItem(photo(60, 40), large), new PrintItem(photo(60, 40), small)};
        items[0].setCount(3);
        for (PrintItem item : items) {
            item.getImage().setImageResource(api.uploadImageTask(item.getImage(), false, ""));
            cart.getShoppingCartItems().add(item);
        }
        // Product ids are listed once each, in first-seen order, although print-4x6 appears twice.
        assertEquals("print-4x6,print-5x7", cart.getProductDescriptionIDs());
        assertFalse(cart.isInDoMoreMode());

        // After an update the cart is in do-more mode. The subtotal is 4 × 0.19 + 1.49 = 2.25.
        Cart priced = cart.updateCart(api);
        assertTrue(cart.isInDoMoreMode());
        assertEquals(4 * 0.19 + 1.49, priced.pricing.subTotal.price, 1e-9);
        CartLineItem line = new CartLineItem();
        line.setmLineItem(priced.pricing.lineItems.get(1));
        // Line item 1 maps back to the second local item, the 5x7 print.
        assertSame(items[1], cart.getShoppingCartItemByCartLineItem(line));

        // updating again replaces the server's items with the local ones
        cart.getShoppingCartItems().remove(2);
        // With the third item removed locally, the updated cart has 2 items.
        assertEquals(2, cart.updateCart(api).cartItems.size());
        try {
            cart.applyPromoCode(api, "NOSUCHCODE");
            fail("unknown code accepted");
        } catch (WebAPIException expected) {
        }
        // After the third item is removed, the subtotal is 3 × 0.19 + 1.49 = 2.06; save10 takes
        // 10%, 0.206, shown as $0.21.
        assertEquals("$0.21", cart.applyPromoCode(api, "save10").pricing.totalSavings.priceStr);
        api.setStoreTask(priced.id, "R1", "S1");
        NewOrder order = cart.convertToOrder(api);
        // The order total is 2.06 × 0.9 × 1.08, about 2.00, within half a cent; PayPal is the
        // first payment provider.
        assertEquals((3 * 0.19 + 1.49) * 0.9 * 1.08, order.grandTotal.price, 0.005);
        assertEquals("PAYMENT_PAYPAL", order.paymentProviders.get(0).type);

        String json = "{\"Type\":\"PAYMENT_PAYPAL\",\"Attributes\":[{\"Name\":\"id\",\"Value\":\"PAY-1\"}]}";
        // The same payment data verifies only once the server lists the order among paid orders.
        assertFalse(api.verifyPayment("PAYMENT_PAYPAL", order.orderId, json));
        web.server().paidOrders.add(order.orderId);
        assertTrue(api.verifyPayment("PAYMENT_PAYPAL", order.orderId, json));

        String id = api.subscribeAccountTask("me@example.com", "US", "Ann", "Lee");
        // Unsubscribing the same address returns the id the subscription gave.
        assertEquals(id, api.unsubscribeAccountTask("me@example.com"));

        cart.startOver();
        // startOver leaves neither do-more mode nor local items.
        assertFalse(cart.isInDoMoreMode() || cart.hasItemsInCartLocal());
    }

    @Test
    public void errorsTokenRefreshAndMalformedAnswers() throws Exception {
        web.useCountry("US");
        GeneralAPI api = new GeneralAPI(app);
        try {
            api.getCartTask("no-such-cart");
            fail("an HTTP error passed");
        } catch (WebAPIException e) {
            // An unknown cart id surfaces as a WebAPIException with code "EMPTY".
            assertEquals("EMPTY", e.getCode());
        }
        String token = SharedPreferrenceUtil.authorizationToken(app);
        // Once the server expires tokens, the next call still returns both retailers and the
        // stored authorization token has changed.
        web.server().expireTokens();
        assertEquals(2, api.getRetailersTask().size());
        assertNotEquals(token, SharedPreferrenceUtil.authorizationToken(app));

        // One broken answer still lets the call return both retailers; three broken answers in a
        // row end in a WebAPIException with code "MALFORMED".
        web.server().breakNextAnswers(1);
        assertEquals(2, api.getRetailersTask().size());
        web.server().breakNextAnswers(3);
        try {
            api.getRetailersTask();
            fail("a malformed answer passed");
        } catch (WebAPIException e) {
            assertEquals("MALFORMED", e.getCode());
        }
    }
}
