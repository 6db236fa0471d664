/*
 * Robolectric tests drive the photo book flow through the app's screens with AppDriver and check
 * the book that PhotobookManager holds after each gesture. setUp resets the application and the
 * book manager, loads start data and installs three phone photos. bookOfThreePhotos builds a
 * titled book from those photos, and both screen tests start from it. Drags are replayed as raw
 * touch events on the window. standard re-reads the current book's pages on each call. tearDown
 * waits for the app's background threads before the next test starts.
 */
package com.ralrilin.kodakmomentslib.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookPreviewActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.culumus.parse.PhotobookParse;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** Build a photo book: photos, title, pages moved, pictures added, into the cart; the page-move rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotobookTest {
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        // KM2Application and PhotobookManager are singletons reached through getInstance, so their
        // state outlives a test in the same JVM; both are started over before the start data
        // loads.
        app.startOver();
        PhotobookManager.getInstance().startOver();
        LaunchApp.loadStartData();
        MediaStoreStandIn.install();
        // getResource returns null for a missing photo file, so a renamed resource fails here at
        // toURI rather than later in the picker.
        for (String name : new String[]{"beach", "garden", "party"}) {
            MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/" + name + ".jpg").toURI()));
        }
    }

    /** The book's uploads and tasks end within the test: left running they write into the next test's phone. */
    @After
    public void tearDown() throws InterruptedException {
        awaitBackgroundWork();
    }

    /**
     * Polls every thread's stack until none shows a frame from the app's package, or until 20
     * seconds pass; on timeout it returns without failing.
     */
    static void awaitBackgroundWork() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // The calling thread is skipped because this test class sits under the same
                // package prefix and would count as busy.
                if (t.getKey() == Thread.currentThread()) continue;
                // With |= a single matching frame marks the pass busy; a pool thread parked with
                // no app frame on its stack counts as idle.
                for (StackTraceElement e : t.getValue()) busy |= e.getClassName().startsWith("com.ralrilin.kodakmomentslib.");
            }
            if (!busy) return;
        }
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private static Photobook book() {
        return PhotobookManager.getInstance().getCurrentPhotobookItem().getPhotobook();
    }

    /** The Shop's photo books: the first book, the three phone photos, a title; waits for the preview. */
    private AppDriver bookOfThreePhotos() {
        // clickItem takes row 0 of the book list, so the first book offered is the one built.
        AppDriver d = LaunchApp.shopAction("photobooks-workflow").clickItem("list_photobook_select", 0);
        // the book is made on the server first, then the picker opens
        d.waitFor("lineLy_album_select_item#0").click("lineLy_album_select_item#0").click("img_image_selection_photo#0").click("img_image_selection_photo#1").click("img_image_selection_photo#2");
        d.click("btn_image_selection_next");
        d.type("etxt_title", "Summer").click("txt_actionbar_right");
        // The preview opens after a server round trip, so the driver waits on the activity class
        // instead of assuming it right after the click.
        d.waitUntil(() -> d.current() instanceof MPhotobookPreviewActivity);
        return d.click("ibtn_dismiss");
    }

    /** Holds a finger on one page of the spreads view and lets go on another. */
    private static void drag(AppDriver d, View from, View to) {
        View root = d.current().getWindow().getDecorView();
        int[] a = center(from), b = center(to);
        // All three events share this down time, which makes them one gesture.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        // Advancing the main looper 600 ms with the finger down lets delayed tasks run, so the
        // press is held before the move starts.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b[0], b[1], 0));
        d.settle();
    }

    private static void turn(AppDriver d, int orientation) {
        Configuration c = new Configuration(d.current().getResources().getConfiguration());
        c.orientation = orientation;
        // onConfigurationChanged is called on the running activity instead of recreating it, so
        // the swap between layouts must happen inside that one instance; only the view lookups
        // that follow check it.
        d.current().onConfigurationChanged(c);
        d.settle();
    }

    private static int[] center(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Screen-space center: a view at (40, 100) that is 120 wide and 200 high gives (100, 200).
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** The book's n-th page after the cover and title pages. */
    private static PhotobookPage standard(int n) {
        for (PhotobookPage p : book().pages) {
            // Because of the &&, n counts down only on Standard pages: with two other pages first
            // and then Standard pages A and B, standard(1) returns B, and asking past the last one
            // returns null.
            if ("Standard".equals(p.pageType) && n-- == 0) return p;
        }
        return null;
    }

    @Test
    public void bookGetsPhotosATitleAMovedPageAndMorePicturesThenGoesToTheCart() throws Exception {
        // the user has a cart already and came back for more, shipping home
        ShoppingCartManager.getInstance().isShipToHome = true;
        // The cart is read from the server before the book is started, so the book joins a cart
        // that already exists.
        ShoppingCartManager.getInstance().updateCart(new GeneralAPI(app));
        AppDriver d = bookOfThreePhotos();
        assertEquals("Summer", book().title);
        // too few photos: the book is not bought
        d.click("txt_actionbar_right");
        // The message is compared with the string resource rather than with fixed text.
        assertEquals(app.getString(R.string.collage_TooFewImages2_Title), text(d, "txt_general_message"));
        d.click("btn_dialog_positive");

        // the filled page goes behind the next one
        PhotobookPage filled = standard(0);
        assertEquals(3, filled.layers.size());
        // Dropping the filled right page of spread 1 on that spread's left page moves it one place
        // back: it becomes the second Standard page, and the empty page behind it becomes the
        // first.
        drag(d, d.view("relaLy_page_right#1"), d.view("relaLy_page_left#1"));
        d.waitUntil(() -> standard(1).id.equals(filled.id));
        assertTrue(standard(0).layers.isEmpty());

        // turned sideways the book shows as a flip book, and back as spreads
        turn(d, Configuration.ORIENTATION_LANDSCAPE);
        d.view("view_landscape_preview");
        turn(d, Configuration.ORIENTATION_PORTRAIT);
        d.view("photobook_spreads_view");

        // three more pictures, each on a page of its own
        int pictures = PhotobookManager.getInstance().getImageLayers(book()).size();
        int pages = book().pages.size();
        for (int i = 0; i < 3; i++) {
            // Each pass opens the picker from the preview and picks photo i, so the three phone
            // photos are added again in order.
            d.click("btn_photobook_edit_add_image").waitFor("lineLy_album_select_item#0").click("lineLy_album_select_item#0").click("img_image_selection_photo#" + i);
            d.waitUntil(() -> d.current() instanceof MPhotobookPreviewActivity && d.find("full_screen_progress") == null);
            // Only the first addition answers a dialog; later passes go straight back to the
            // preview.
            if (i == 0) {
                d.waitFor("btn_dialog_positive").click("btn_dialog_positive");
            }
        }
        assertEquals(pictures + 3, PhotobookManager.getInstance().getImageLayers(book()).size());
        assertEquals(pages + 3, book().pages.size());

        d.click("txt_actionbar_right");
        assertTrue(d.current() instanceof MShoppingCartActivity);
        PhotobookItem item = PhotobookManager.getInstance().getCurrentPhotobookItem();
        assertTrue(ShoppingCartManager.getInstance().getShoppingCartItems().contains(item));
        d.waitUntil(() -> d.find("txt_waiting_message") == null);
        assertEquals("8x8 Photo Book", text(d, "txt_shopping_cart_line_name"));
        // the base book and its three added pages at $0.99
        assertEquals("$22.96 each · $22.96", text(d, "txt_shopping_cart_line_price"));
    }

    private static List<String> pageIds() {
        List<String> ids = new ArrayList<String>();
        for (PhotobookPage p : book().pages) ids.add(p.id);
        return ids;
    }

    @Test
    public void theTitlePageStaysAndAPageDroppedOnItGivesItsPicture() throws Exception {
        AppDriver d = bookOfThreePhotos();
        List<String> order = pageIds();
        // Dragging the title page, the left page of spread 0, onto spread 1 leaves the list of
        // page ids unchanged.
        drag(d, d.view("relaLy_page_left#0"), d.view("relaLy_page_left#1"));
        assertEquals("the title page is not moved", order, pageIds());

        // The picture is read before the drop so that the title page's clone source can be
        // compared with it afterwards.
        String picture = standard(0).layers.get(0).contentId;
        drag(d, d.view("relaLy_page_right#1"), d.view("relaLy_page_left#0"));
        // Dropping the page on the title page copies its picture: the item's clone source id
        // becomes the picture's content id, while the page order and that page's three layers stay
        // as they were.
        d.waitUntil(() -> picture.equals(PhotobookManager.getInstance().getCurrentPhotobookItem().getTitlePageImageCloneSrcId()));
        assertEquals("no page moved", order, pageIds());
        assertEquals(3, standard(0).layers.size());
    }

    /** The server's photobook configs: one sent without ConfigData is kept, and so are those after it. */
    @Test
    public void aPhotobookConfigWithoutConfigDataIsKeptWithTheOthers() throws Exception {
        // The first config has no ConfigData at all and the second has one, so parsing must carry
        // on past the missing field and keep both configs in order.
        List<PhotobookConfig> configs = new PhotobookParse().parseConfigs(
                "{\"Config\":[{\"ConfigID\":\"a\"},{\"ConfigID\":\"b\",\"ConfigData\":{\"ID\":\"d\"}}]}");
        assertEquals(2, configs.size());
        assertEquals("a", configs.get(0).id);
        assertEquals("d", configs.get(1).configData.id);
    }
}
