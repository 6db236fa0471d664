/*
 * Drives the app from the Shop home's card and gift actions through their editors into the
 * shopping cart, checking the totals and the dialogs shown on the way. Each test gets a fresh
 * WebStandInRule server, and setUp resets the shared singletons in order: the app, the US start
 * data, the card and gift managers, a media store holding two photos, then the cart as the server
 * holds it. The helpers build on one another. thanksCard and mugOf open an editor, tap and swipe
 * send synthetic touches to the card, serverText polls the card service, and total waits for the
 * priced cart.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.activity.gift.MGiftEditPreviewActivity;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardEditPreviewActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.widget.mobile.GCPageMainView;
import com.ralrilin.kodakmomentslib.widget.mobile.GCPageView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** Make a greeting card and make a photo gift, from the Shop home's actions into the cart, on the web stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardGiftTest {
    /**
     * A new rule instance is made for each test method, so every test talks to a server of its
     * own.
     */
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        // KM2Application is a singleton shared by every test in the JVM, so startOver clears what
        // an earlier test left behind.
        app = KM2Application.getInstance();
        app.startOver();
        // The US start data must be loaded before the managers below are reset and the flows are
        // opened, since the Shop menu's actions come from it.
        InitialLoad.of(web, "US");
        GreetingCardManager.getInstance().startOverCurrentItem();
        GiftManager.getInstance().startOver();
        // The media store has to be installed before photos are added. Each photo is read from the
        // test classpath, so a missing resource makes getResource return null and the loop fails.
        MediaStoreStandIn.install();
        for (String name : new String[]{"beach", "garden"}) {
            MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/" + name + ".jpg").toURI()));
        }
        // Reads the cart from the server so totals begin from its state, not from an earlier
        // test's cart.
        ShoppingCartManager.getInstance().updateCart(new GeneralAPI(app));
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** The Shop tab's cards: the card flow, its themes loaded by the task. */
    private AppDriver cardsAction() {
        AppDriver d = LaunchApp.shopAction("cards-workflow");
        // the user came back from the cart to do more, shipping home
        ShoppingCartManager.getInstance().isShipToHome = true;
        return d.waitFor("list_card_theme");
    }

    /** A card of the "Thank you" designs (0 two photos, 1 words only), 5x7 folded; answers the editor. */
    private AppDriver thanksCard(int design) {
        AppDriver d = cardsAction();
        // The "#1" suffix picks the second view with that id, the second row of the card theme
        // list.
        d.click("cards_design_selection_item_textview#1").waitFor("Cards_design_selection_listview");
        // The design list and the size list reuse the same row id, so the same id with another
        // index picks the design.
        d.click("cards_design_selection_item_textview#" + design).waitFor("greetingcard_size_select_listview");
        // Returns only once the card editor is the current activity, so callers can look up
        // "gc_card" straight away.
        return d.click("cards_design_selection_item_textview#0").waitUntil(() -> d.current() instanceof MGreetingCardEditPreviewActivity);
    }

    /**
     * Taps the centre of one layer of one page. Passing the same X as start and end means touch
     * sends no move event, so the view sees a plain tap and not a drag.
     */
    private static void tap(AppDriver d, int page, int layer) {
        GCPageView view = ((GCPageMainView) d.view("gc_card")).getPageView(page);
        RectF r = view.getLayerRect(view.getPage().layers.get(layer));
        touch(d, view, r.centerX(), r.centerX(), r.centerY());
    }

    private static void touch(AppDriver d, View view, float fromX, float toX, float y) {
        // All three events share one down time t. The move and up events are stamped 20 ms and 50
        // ms after it, so the gesture reads as one quick stroke.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        if (fromX != toX) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        // settle lets the work the touch posted run before the caller inspects the screen.
        d.settle();
    }

    /** Swipes the shown page of the card: to the left turns on, to the right back; answers the checked step. */
    private static String swipe(AppDriver d, boolean left) {
        GCPageMainView card = (GCPageMainView) d.view("gc_card");
        // The loop stops at the first page index with no view and swipes only the first page that
        // is shown.
        for (int i = 0; card.getPageView(i) != null; i++) {
            View page = card.getPageView(i);
            if (page.isShown()) {
                float w = page.getWidth();
                // On a page 300 px wide, a left swipe runs from 240 to 30 and a right swipe from
                // 60 to 270, both at half the page's height.
                touch(d, page, left ? w * 0.8f : w * 0.2f, left ? w * 0.1f : w * 0.9f, page.getHeight() / 2f);
                break;
            }
        }
        RadioGroup steps = (RadioGroup) d.view("rdg_steps");
        // The answer is the label of the checked step button, which the tests compare with "1" to
        // "4". If no button is checked, findViewById gets -1 and the cast text lookup fails.
        return ((RadioButton) steps.findViewById(steps.getCheckedRadioButtonId())).getText().toString();
    }

    /** The card's text as the card service holds it. */
    private String serverText(GCPage page, int layer) {
        try {
            // Asks the card service for the page's layout on each call, so a waitUntil poll sees
            // text as soon as the service has stored it.
            return new GreetingCardAPI(app).layoutCardPageTask(page.id).layers.get(layer).getTextBlock().text;
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so this method can be called inside
            // waitUntil lambdas.
            throw new AssertionError(e);
        }
    }

    private static GCPage front() {
        // Page 0 of the card currently being edited, read from the manager rather than from the
        // screen.
        return GreetingCardManager.getInstance().getmCurrentGreetingCardItem().getmGreetingCard().pages[0];
    }

    /** Waits out the cart's call and answers its total. */
    private static String total(AppDriver d) {
        // Both conditions are needed: the cart activity appears before its price call returns,
        // while the waiting message is still shown.
        d.waitUntil(() -> d.current() instanceof MShoppingCartActivity && d.find("txt_waiting_message") == null);
        return text(d, "shoppingcart_product_order_toptotal");
    }

    @Test
    public void cardWithTwoPhotosAndItsOwnWordsReachesThePricedCart() {
        AppDriver d = thanksCard(0);
        // Spots 0 and 1 get photos 0 and 1 of the first album, so each spot is filled with a
        // different photo.
        for (int hole = 0; hole < 2; hole++) {
            tap(d, 0, hole);
            d.click("lineLy_album_select_item#0").click("img_image_selection_photo#" + hole);
            final int h = hole;
            // A photo spot counts as filled once its layer's contentId is no longer empty.
            d.waitUntil(() -> !"".equals(front().layers.get(h).contentId));
        }
        // On design 0, layer 2 is the text spot that follows the two photo spots.
        tap(d, 0, 2);
        d.type("etxt_textEdit_edit", "Thanks, Ann");
        // Waits for the service to hold the words before saving and leaving, so the cart is priced
        // for a card whose text is already stored.
        d.waitUntil(() -> "Thanks, Ann".equals(serverText(front(), 2)));
        d.click("img_textEdit_save").click("txt_actionbar_right");
        // five folded cards at $3.49, the set the size is sold in
        assertEquals("$17.45", total(d));
    }

    @Test
    public void typedWordsReachTheCardOnceTypingPausesAndACardWithoutPhotoSpotsIsBoughtAtOnce() {
        AppDriver d = thanksCard(1);
        assertEquals("only the words' spot", 1, front().layers.size());
        tap(d, 0, 0);
        d.type("etxt_textEdit_edit", "With love");
        // Checked straight after typing, before any waiting: the service still holds an empty text
        // for the layer.
        assertEquals("not sent while typing", "", serverText(front(), 0));
        d.waitUntil(() -> "With love".equals(serverText(front(), 0)));
        d.click("img_textEdit_save").click("txt_actionbar_right");
        assertEquals("$17.45", total(d));
    }

    @Test
    public void swipesTurnTheFoldedCardWithinItsFourPagesAndAnEmptyPhotoSpotTurnsBackToItsPage() {
        AppDriver d = thanksCard(0);
        // A right swipe on the first page stays on step 1.
        assertEquals("1", swipe(d, false));
        for (int i = 0; i < 2; i++) swipe(d, true);
        // Two left swipes reach step 3, a third reaches 4, and a fourth stays at 4 because the
        // card has only four pages.
        assertEquals("4", swipe(d, true));
        assertEquals("4", swipe(d, true));
        assertEquals("3", swipe(d, false));
        // Buying with both photo spots still empty shows the card dialog instead of going to the
        // cart.
        d.click("txt_actionbar_right");
        assertEquals(app.getString(R.string.grettingcard_dialog_message), text(d, "txt_general_message"));
        d.click("btn_dialog_positive");
        // Confirming returns the editor to step 1, and no item has been added to the cart.
        assertTrue(((RadioButton) d.view("rdo_step1")).isChecked());
        assertTrue(d.current() instanceof MGreetingCardEditPreviewActivity);
        assertTrue(ShoppingCartManager.getInstance().getCart().cartItems.isEmpty());
    }

    /** The Shop tab's gifts: the gift flow, its themes loaded by the task; answers the preview of a mug of the photo. */
    private AppDriver mugOf(int photo) {
        AppDriver d = LaunchApp.shopAction("gifts-workflow");
        d.waitFor("list_gift_theme");
        // Picks the first gift product, then the given photo of the first album, then waits for
        // the gift preview.
        d.click("txt_gift_productName#0").click("lineLy_album_select_item#0").click("img_image_selection_photo#" + photo);
        return d.waitFor("gift_card");
    }

    @Test
    public void giftWithOnePhotoReachesThePricedCart() {
        AppDriver d = mugOf(0);
        // Opens the photo editor and rotates. The wait ends when the rotate button reports
        // selected.
        d.click("btn_gift_eidt").click("img_gift_photo_edit_rotate");
        d.waitUntil(() -> d.view("img_gift_photo_edit_rotate").isSelected());
        // The first action-bar click leaves the photo editor back to the preview, and the second
        // goes on to the cart.
        d.click("txt_actionbar_right");
        d.waitFor("gift_card").click("txt_actionbar_right");
        assertEquals("$12.99", total(d));
    }

    @Test
    public void aPhotoTooSmallForTheGiftIsRefusedWhenBuying() throws Exception {
        // A 40 by 30 pixel RGB image written as a JPEG to a temp file, then added next to the two
        // photos from setUp.
        java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File file = File.createTempFile("small", ".jpg");
        javax.imageio.ImageIO.write(small, "jpg", file);
        MediaStoreStandIn.addPhoto(app, file);
        // Buys straight from the preview with the first photo of the first album, without opening
        // the photo editor.
        AppDriver d = mugOf(0).click("txt_actionbar_right");
        d.waitFor("txt_general_message");
        // the gifting service refuses the photo and the phone shows its reason
        assertTrue(text(d, "txt_general_message").startsWith("This photo is too small for a "));
        // After the dialog is dismissed the gift preview stays current and the cart has no items.
        d.click("btn_dialog_positive");
        assertTrue(d.current() instanceof MGiftEditPreviewActivity);
        assertTrue(ShoppingCartManager.getInstance().getShoppingCartItems().isEmpty());
    }
}
