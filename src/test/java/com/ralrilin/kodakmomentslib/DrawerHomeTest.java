/*
 * Checks the drawer home and the screens it leads to. Each menu row opens the expected activity,
 * and the clear-selection row empties the gallery selection after a confirm. The gallery's next
 * button offers a fixed list of choices, and prints go on to the size screen. The profile shows
 * "needs information" until contact and shipping details are saved. Sign-up for offers works from
 * the profile and from the Shop tab. Each test loads US start data from the rule's server, resets
 * the shared singletons it depends on, and drives screens through AppDriver.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralrilin.kodakmomentslib.activity.contactdetails.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.help.MHelpActivity;
import com.ralrilin.kodakmomentslib.activity.home.MHomeActivity;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.menu.MMenuActivity;
import com.ralrilin.kodakmomentslib.activity.orderhistory.MOrderHistoryActivity;
import com.ralrilin.kodakmomentslib.activity.printsizeselection.MPrintSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.profile.MProfileActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.LocalSignUpInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** The drawer home: each drawer row opens its screen or clears what it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerHomeTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();

    /**
     * Looks the id up on the current activity with the id AppDriver.id resolves, returning null
     * when the activity has no such view.
     */
    private static View row(AppDriver d, String id) {
        return d.current().findViewById(AppDriver.id(id));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndClearTheSelection() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "US");
        GalleryManager.getInstance().clearSelectedPhotos();
        AppDriver d = AppDriver.start(new Intent(app, MHomeActivity.class));

        // Each pair holds a drawer row's id and the activity class that row must open.
        Object[][] rows = {{"relaLy_menu_cart", MShoppingCartActivity.class}, {"relaLy_menu_order", MOrderHistoryActivity.class},
                {"relaLy_menu_profile", MProfileActivity.class}, {"relaLy_menu_settings", MMenuActivity.class},
                {"relaLy_menu_help", MHelpActivity.class}, {"relaLy_menu_gallery", MImageSelectionMainActivity.class}};
        for (Object[] r : rows) {
            row(d, (String) r[0]).performClick();
            d.settle();
            // The exact class is compared, so a subclass of the expected activity would fail.
            assertEquals(r[1], d.current().getClass());
            d.back();
            // Going back must return to the home, so the next row is clicked from the same screen.
            assertTrue(d.current() instanceof MHomeActivity);
        }

        // The row is hidden because clearSelectedPhotos ran before the home started.
        assertEquals(View.GONE, row(d, "relaLy_menu_clear_selected").getVisibility());
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoId("p1");
        GalleryManager.getInstance().addSelectPhotos(Collections.singletonList(photo));
        ((MHomeActivity) d.current()).refreshUI();
        row(d, "relaLy_menu_clear_selected").performClick();
        d.settle();
        d.click("btn_dialog_positive");
        // After the confirm, the manager has no selection and the row is hidden again.
        assertFalse(GalleryManager.getInstance().hasSelectedSet());
        assertEquals(View.GONE, row(d, "relaLy_menu_clear_selected").getVisibility());
    }

    /** The gallery's next asks what to do with the photos (the config's choices, then share); prints go on to the sizes. */
    @Test
    public void galleryNextOffersTheConfiguredChoicesAndPrintsGoOnToTheSizes() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "US");
        GalleryManager.getInstance().clearSelectedPhotos();
        MediaStoreStandIn.install();
        // A single photo is added, so the album's first photo is the only one selected before
        // next.
        MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/beach.jpg").toURI()));
        AppDriver d = AppDriver.start(new Intent(app, MHomeActivity.class));
        row(d, "relaLy_menu_gallery").performClick();
        d.settle().click("lineLy_album_select_item#0").click("img_image_selection_photo#0").click("btn_image_selection_next");
        ListView list = (ListView) d.view("gallery_list");
        List<String> offered = new ArrayList<String>();
        // Reads each row's title from the adapter's DialogAttr items, not from the row views.
        for (int i = 0; i < list.getCount(); i++) {
            offered.add(((BaseGeneralAlertDialogFragment.DialogAttr) list.getItemAtPosition(i)).getTitle());
        }
        assertEquals(Arrays.asList("Make prints", "Make a collage", "Pick up at kiosk", "Print at a print hub",
                "Make a photo book", "Share"), offered);
        // Row 0 is "Make prints". The size screen is expected to be told that it was reached from
        // image selection.
        d.click("txt_gallery_dialog_item#0");
        assertEquals(MPrintSizeSelectionActivity.class, d.current().getClass());
        assertTrue(d.current().getIntent().getBooleanExtra("INTENT_KEY_PASS_IMAGE_SELECTION", false));
    }

    /** The profile asks for contact details and an address until the kept ones are complete, then shows them. */
    @Test
    public void profileShowsTheKeptDetailsOnceComplete() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "US");
        // Both the contact details and the shipping details are cleared, so both "need
        // information" markers are shown at first.
        new LocalCustomerInfo(app).clearCusInfo(app);
        new LocalCustomerInfo(app).resetShipInfo(app);
        AppDriver d = AppDriver.start(new Intent(app, MProfileActivity.class));
        assertEquals(View.VISIBLE, row(d, "linely_personal_details_need_information").getVisibility());
        assertEquals(View.VISIBLE, row(d, "linely_delivery_address_need_information").getVisibility());
        LocalCustomerInfo info = new LocalCustomerInfo(app);
        info.setCusFirstName("Ann");
        info.setCusLastName("Lee");
        info.setCusEmail("ann@example.com");
        info.setCusPhone("555-0100");
        info.setShipFirstName("Ann");
        info.setShipLastName("Lee");
        info.setShipAddress1("1 Main St");
        info.setShipCity("Troy");
        info.setShipState("NY");
        info.setShipZip("12180");
        info.save(app);
        // Opening the details screen and going back brings the profile to the front again, where
        // it shows the details saved above.
        row(d, "relaly_personal_details_info_area").performClick();
        d.settle().back();
        assertEquals(View.GONE, row(d, "linely_personal_details_need_information").getVisibility());
        // Contact details show as name, email and phone on separate lines. The address puts city
        // and state with a comma and no space before the zip.
        assertEquals("Ann Lee\nann@example.com\n555-0100", ((TextView) d.view("txt_personal_details")).getText().toString());
        assertEquals("Ann Lee\n1 Main St\nTroy,NY 12180", ((TextView) d.view("txt_delivery_address")).getText().toString());
    }

    /** Offers: the profile's link signs up at the stand-in (SignUpDialog closes the form), then unsubscribes (AllSetDialog). */
    @Test
    public void profileSignsUpForOffersAndUnsubscribes() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "US");
        // An empty saved email leaves the user not signed up, so the link offers sign-up.
        LocalSignUpInfo none = new LocalSignUpInfo(app);
        none.setCusEmail("");
        none.save(app);
        // The EULA flag is set beforehand, so sign-up proceeds without a terms step.
        SharedPreferrenceUtil.setBoolean(app, "eula_accepted", true);
        AppDriver d = AppDriver.start(new Intent(app, MProfileActivity.class));
        assertEquals(app.getString(R.string.signup_welcome_link), text(d, "sign_up_link"));
        d.click("sign_up_link");
        assertEquals(MSignUpActivity.class, d.current().getClass());
        d.type("etxt_firstname", "Ann").type("etxt_lastname", "Lee").type("etxt_email", "not-an-email");
        d.click("txt_actionbar_right");
        // A malformed email only shows the error row and stays on the form.
        assertEquals(View.VISIBLE, d.view("linely_error_email").getVisibility());
        d.type("etxt_email", "offers@example.com").click("txt_actionbar_right");
        // The sign-up request goes to the rule's server, so the test waits for the dialog title to
        // appear.
        d.waitUntil(() -> d.find("txt_dialog_title") != null);
        assertEquals(app.getString(R.string.signup_dialog_title), text(d, "txt_dialog_title"));
        d.click("btn_dialog_positive");
        assertTrue(d.current() instanceof MProfileActivity);
        // The email is read back from a new LocalSignUpInfo, showing it was saved and not only
        // held by the screen.
        assertEquals("offers@example.com", new LocalSignUpInfo(app).getCusEmail());
        assertEquals(app.getString(R.string.ContactDetails_unsign_text), text(d, "sign_up_link"));

        // Clicking the link while signed up asks to unsubscribe, and the positive button confirms
        // it. The wait ends once the saved info is no longer signed.
        d.click("sign_up_link").click("btn_dialog_positive");
        d.waitUntil(() -> !new LocalSignUpInfo(app).isSigned());
        assertEquals(app.getString(R.string.ContactDetails_allset_dialog_title), text(d, "txt_dialog_title"));
        assertEquals(app.getString(R.string.signup_welcome_link), text(d, "sign_up_link"));
    }

    /** Offers from the Shop tab's row: signed up, OK goes back to the home. */
    @Test
    public void shopTabsOffersRowSignsUpAndGoesHome() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "US");
        SharedPreferrenceUtil.setBoolean(app, "eula_accepted", true);
        // Opens the sign-up screen from the Shop tab's menu row for "user-sign-up".
        AppDriver d = LaunchApp.shopAction("user-sign-up");
        assertEquals(MSignUpActivity.class, d.current().getClass());
        d.type("etxt_firstname", "Ann").type("etxt_lastname", "Lee").type("etxt_email", "shop@example.com").click("txt_actionbar_right");
        d.waitUntil(() -> d.find("btn_dialog_positive") != null).click("btn_dialog_positive");
        // From the Shop tab, OK on the dialog returns to the main home rather than to the profile.
        assertTrue(d.current() instanceof MMainActivity);
        assertEquals("shop@example.com", new LocalSignUpInfo(app).getCusEmail());
    }

    /**
     * Same helper as in CardGiftTest: throws ClassCastException if the view is not a TextView.
     */
    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }
}
