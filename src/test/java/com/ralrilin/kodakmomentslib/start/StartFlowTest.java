/*
 * Runs the app from the launcher under Robolectric through its start: the EULA, the country chosen
 * from the SIM, the position or the user, the first-run tutorial, the offline menu and deep links.
 * Each test sets the phone up (SIM country, stored preferences, position), launches, and uses
 * until to follow the start's background data load until the expected screen is in front. The
 * setUp clears config, activity stack and location so one test's start cannot steer the next, and
 * tab switches the home's bottom tabs, position 3 being the Shop tab.
 */
package com.ralrilin.kodakmomentslib.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.DataKey;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.countryselection.MCountrySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.eulaprivacy.MEulaPrivacyActivity;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardThemeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.DeeplinkActivity;
import com.ralrilin.kodakmomentslib.activity.learnmore.MLearnMoreActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.util.LocationUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** Start, first run and its branches, the Shop tab's menu, a deep link, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Rule
    public WebStandInRule web = new WebStandInRule();

    private final KM2Application app = KM2Application.getInstance();

    @Before
    public void phone() {
        // The config, the activity stack and the last known position are static, so they are
        // cleared here; otherwise a previous launch would decide this start.
        KMConfigManager.getInstance().clear();
        AppManager.getInstance().getStack().clear();
        LocationUtil.locationCurrent = null;
        sim("us");
    }

    private void sim(String country) {
        // Sets the SIM country the start reads; the tests pass "zz" for a country the shop does
        // not serve and "" for a phone with no SIM country.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
    }

    /** Follows the program (its data load runs in the background) until it shows that screen. */
    private static AppDriver until(AppDriver app, Class<?> screen) throws InterruptedException {
        // Polls up to 400 times, 20 ms apart, about 8 seconds in all, letting background work
        // finish and the main thread settle between checks.
        for (int i = 0; i < 400 && !screen.isInstance(app.current()); i++) {
            Thread.sleep(20);
            app.settle();
        }
        // The message names the screen actually reached, so a start that branched elsewhere shows
        // where it went.
        assertTrue("on " + app.current() + " instead of " + screen.getSimpleName(), screen.isInstance(app.current()));
        // Once the screen is reached, 200 ms of main-looper time lets delayed posts such as its
        // first-run dialogs run before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return app.settle();
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static void tab(AppDriver app, int position) {
        ((ViewGroup) app.view("custom_tab_view")).getChildAt(position).performClick();
        // Settles, lets 200 ms of delayed posts run, then settles again, so the tab's content is
        // laid out before it is read.
        app.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        app.settle();
    }

    @Test
    public void firstStartAcceptsTheEulaAndShowsTheShopMenuServed() throws Exception {
        AppDriver phone = until(AppDriver.launch(), MEulaPrivacyActivity.class);
        phone.click("btn_eula_accept");
        until(phone, MMainActivity.class);
        // With the SIM set to "us" in setUp, the start picks the US shop.
        assertEquals("US", app.getCountryCodeUsed());

        // US has the Moments features: the first-run dialog leads to the tutorial and back
        phone.click("realLy_initial_learnMore");
        until(phone, MLearnMoreActivity.class);
        ViewPager pages = (ViewPager) phone.view("learnMore_pager");
        // The tutorial pager has three pages and opens on the first one's title.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(app.getString(R.string.learn_more_title1), text(phone, "learnMore_title"));
        phone.click("learnMore_notNow");
        until(phone, MMainActivity.class);

        tab(phone, 3);
        ViewPager menus = (ViewPager) phone.view("viewpager_homepageSelection");
        assertEquals("Prints", menus.getAdapter().getPageTitle(0).toString());
        assertEquals("Delivered", menus.getAdapter().getPageTitle(1).toString());

        // the next start skips the EULA
        AppManager.getInstance().exitApp();
        until(AppDriver.launch(), MMainActivity.class);
    }

    @Test
    public void outOfDateEulaIsAskedForAgain() throws Exception {
        // The EULA counts as accepted, but on 2014-12-31, one day before the server's EulaDate of
        // 2015-01-01, so the start asks again.
        SharedPreferrenceUtil.setBoolean(app, DataKey.EULA_ACCEPTED, true);
        SharedPreferrenceUtil.setString(app, DataKey.EULA_DATE, "2014-12-31");
        AppDriver phone = until(AppDriver.launch(), MEulaPrivacyActivity.class);
        phone.click("btn_eula_accept");
        until(phone, MMainActivity.class);
    }

    @Test
    public void countryTheShopDoesNotServeLeadsToTheCountryChoice() throws Exception {
        // "zz" is a country the shop does not serve, so the start shows a dialog instead of the
        // EULA.
        sim("zz");
        AppDriver phone = AppDriver.launch().waitFor("btn_dialog_positive");
        assertEquals(app.getString(R.string.intro_country_message), text(phone, "txt_general_message"));
        phone.click("btn_dialog_positive");
        until(phone, MCountrySelectionActivity.class);
        // The country choice opens with United States selected.
        assertEquals("United States", text(phone, "tv_country_name"));
        // Backing out of the choice keeps that country, and the start goes on to the EULA with US
        // in use.
        phone.back();
        until(phone, MEulaPrivacyActivity.class);
        assertEquals("US", app.getCountryCodeUsed());
    }

    @Test
    public void phoneWithoutSimCountryAsksTheCountryAndShopsThere() throws Exception {
        // No SIM country, so the start cannot pick a country and asks for one.
        sim("");
        AppDriver phone = AppDriver.launch().waitFor("btn_dialog_positive");
        phone.click("btn_dialog_positive");
        // the wheel turns one row down as it is drawn, and a tap on its middle takes that country
        until(phone, MCountrySelectionActivity.class).click("v_select_country").touch("numberPicker", 0.5f, 0.9f);
        // This touch on the wheel's middle row takes the country now standing there.
        phone.touch("numberPicker", 0.5f, 0.5f);
        assertEquals("United Kingdom", text(phone, "tv_country_name"));
        phone.back();
        until(phone, MEulaPrivacyActivity.class).click("btn_eula_accept");
        until(phone, MMainActivity.class);
        // The country chosen on the wheel is the one used once the EULA is accepted.
        assertEquals("GB", app.getCountryCodeUsed());
    }

    @Test
    public void phoneWithoutSimShopsInTheCountryOfItsPosition() throws Exception {
        sim("");
        // Places the phone at a point in Great Britain; with no SIM country the start takes the
        // country from this position.
        LaunchApp.placePhone(51.5, -0.12);
        AppDriver phone = AppDriver.launch();
        until(phone, MEulaPrivacyActivity.class);
        assertEquals("GB", app.getCountryCodeUsed());
    }

    @Test
    public void unreachableServerShowsTheNoNetworkErrorAndTheOfflineMenu() throws Exception {
        // The EULA is accepted beforehand so the start goes straight to the home.
        SharedPreferrenceUtil.setBoolean(app, DataKey.EULA_ACCEPTED, true);
        // The endpoints request is sent to a URL where nothing listens, so the start's data load
        // fails.
        SharedPreferrenceUtil.setString(app, GeneralAPI.PREF_ENDPOINT_INTEGRATION_URL, WebStandInRule.closedUrl() + "/endpoints");
        AppDriver phone = until(AppDriver.launch(), MMainActivity.class);
        // The home shows the no-network dialog, which must be dismissed before the menu can be
        // read.
        assertEquals(app.getString(R.string.Task_No_Internet), text(phone, "txt_general_message"));
        phone.click("btn_dialog_positive");
        ViewPager menus = (ViewPager) phone.view("viewpager_homepageSelection");
        // With no served menu, the Shop tab falls back to the offline menu, whose first page is In
        // store.
        assertEquals("In store", menus.getAdapter().getPageTitle(0).toString());
    }

    @Test
    public void cardsLinkOpensTheCardFlow() throws Exception {
        AppDriver phone = until(AppDriver.launch(), MEulaPrivacyActivity.class);
        phone.click("btn_eula_accept");
        until(phone, MMainActivity.class);
        // The first run is completed and then the app is exited, so the link arrives with no
        // activity running.
        AppManager.getInstance().exitApp();
        phone.settle();

        // The cards URI is delivered explicitly to DeeplinkActivity, as a link from outside the
        // app would be.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.ralrilin.kodakmoments://cards")).setClass(app, DeeplinkActivity.class);
        until(AppDriver.start(link), MGreetingCardThemeSelectionActivity.class);
    }

    @Test
    public void cardsLinkWhileTheHomeRunsOpensTheCardFlowOverIt() throws Exception {
        AppDriver phone = until(AppDriver.launch(), MEulaPrivacyActivity.class).click("btn_eula_accept");
        // The home is on its Shop tab when the link arrives.
        tab(until(phone, MMainActivity.class), 3);
        app.startActivity(AppDriver.link("com.ralrilin.kodakmoments://cards"));
        until(phone, MGreetingCardThemeSelectionActivity.class);
        // Exactly one home stays in the stack: the link opens the card flow on top of the running
        // home instead of starting a second one.
        assertEquals(1, AppManager.getInstance().findActivityInStack(MMainActivity.class).size());
    }

    /** While the home shows its Moments tab, the home takes the link; the Shop tab later opens no flow unasked. */
    @Test
    public void cardsLinkWhileTheHomeShowsMomentsOpensTheCardFlowOverIt() throws Exception {
        AppDriver phone = until(AppDriver.launch(), MEulaPrivacyActivity.class).click("btn_eula_accept");
        until(phone, MMainActivity.class);
        app.startActivity(AppDriver.link("com.ralrilin.kodakmoments://cards"));
        until(phone, MGreetingCardThemeSelectionActivity.class).back();
        // After backing out of the card flow, switching to the Shop tab must leave the home in
        // front.
        tab(until(phone, MMainActivity.class), 3);
        assertTrue(phone.current() instanceof MMainActivity);
    }

    /** The gifts link sets no delivery, so it lists the gifts sold in store: the mug, from a photo to the cart. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void giftsLinkTakesAGiftSoldInStoreFromAPhotoToTheCart() throws Exception {
        MediaStoreStandIn.install();
        MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/beach.jpg").toURI()));
        AppDriver phone = until(AppDriver.launch(), MEulaPrivacyActivity.class).click("btn_eula_accept");
        until(phone, MMainActivity.class);
        app.startActivity(AppDriver.link("com.ralrilin.kodakmoments://gifts"));
        // The gifts link lists gifts; the first product is chosen, then the first album is opened.
        phone.waitFor("list_gift_theme").click("txt_gift_productName#0").waitFor("lineLy_album_select_item#0").click("lineLy_album_select_item#0");
        phone.click("img_image_selection_photo#0");
        // Goes on from the gift preview to the store list, takes the first store and goes on to
        // the cart.
        phone.waitFor("gift_card").click("txt_actionbar_right").waitFor("tv_store_name").click("tv_store_name#0").click("txt_actionbar_right");
        // Waits for the order total so the cart's lines have loaded before the first is read.
        until(phone, MShoppingCartActivity.class).waitFor("shoppingcart_product_order_toptotal");
        assertEquals("Photo Mug", text(phone, "txt_shopping_cart_line_name#0"));
    }
}
