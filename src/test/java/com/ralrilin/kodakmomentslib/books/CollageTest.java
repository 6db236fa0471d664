/*
 * Robolectric tests with native graphics that build collages in the app's editor from three photos
 * put into the media store, and check how layout, shuffle, shake, text and background changes end
 * up on the current collage's page. setUp resets the application and the collage manager, loads
 * the start data, then adds the photos. settled holds a test until no program task is queued or
 * running and no waiting view is shown, which is why most steps are wrapped in it. tearDown waits
 * for leftover background work before the next test starts. One test runs the image loader
 * directly against a socket that never answers.
 */
package com.ralrilin.kodakmomentslib.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;
import com.ralrilin.kodakmomentslib.activity.collagereview.MCollageReviewActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.ColorRgb;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.LoadImageTask;
import com.ralrilin.kodakmomentslib.util.productloader.ProductLoaderFileUtils;
import com.ralrilin.kodakmomentslib.widget.mobile.CollagePageView;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import standin.media.MediaStoreStandIn;

/** Make a collage: three photos, another layout, a shuffle, saved to the phone, into the cart in two sizes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageTest {
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        // Resets the application and the collage manager, including its background photos, so no
        // collage from an earlier test is carried into this one.
        app.startOver();
        CollageManager.getInstance().startOver();
        CollageManager.getInstance().setBackgroundPhotos(null);
        LaunchApp.loadStartData();
        MediaStoreStandIn.install();
        // Adds three photos, so the picker offers the three items that collageOfThreePhotos
        // selects.
        for (String name : new String[]{"beach", "garden", "party"}) {
            MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/" + name + ".jpg").toURI()));
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits for background work started by this test, so it does not run on into the next one.
        PhotobookTest.awaitBackgroundWork();
    }

    private static Collage collage() {
        return CollageManager.getInstance().getCurrentCollage();
    }

    /** Waits until the screen's background work (the program's tasks, their waiting dialogs) is done. */
    private static AppDriver settled(AppDriver d) {
        // The screen counts as settled only when all three hold: no program task is busy, and
        // neither the full-screen progress nor the waiting message is shown.
        return d.waitUntil(() -> !tasksRunning() && d.find("full_screen_progress") == null && d.find("txt_waiting_message") == null);
    }

    /**
     * A queued task counts as busy. Otherwise a thread counts only if its name starts with
     * AsyncTask and its stack has a frame from a com.ralrilin class. An idle pool thread waiting
     * for work shows only library frames, so it gives false.
     */
    private static boolean tasksRunning() {
        if (!((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty()) return true;
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getName().startsWith("AsyncTask")) {
                for (StackTraceElement e : t.getValue()) if (e.getClassName().startsWith("com.ralrilin")) return true;
            }
        }
        return false;
    }

    /** The Shop's collage with the three phone photos, in its editor. */
    static AppDriver collageOfThreePhotos() {
        AppDriver d = LaunchApp.shopAction("collage-workflow");
        // Opens the first album and picks its first three photos, one for each photo added in
        // setUp.
        d.waitFor("lineLy_album_select_item#0").click("lineLy_album_select_item#0").click("img_image_selection_photo#0").click("img_image_selection_photo#1").click("img_image_selection_photo#2");
        d.click("btn_image_selection_next");
        d.waitUntil(() -> d.current() instanceof MCollageEditActivity);
        return settled(d);
    }

    /** The sizes the size dialog offers; the checked one first. */
    private static String[] sizes(AppDriver d) {
        ViewGroup group = (ViewGroup) d.view("radio_sizes");
        List<String> all = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RadioButton) {
                RadioButton b = (RadioButton) group.getChildAt(i);
                // The checked button goes to index 0 and the rest are appended. For example, 5x7,
                // then 8x10 checked, then 11x14 give [5x7], then [8x10, 5x7], then [8x10, 5x7,
                // 11x14].
                all.add(b.isChecked() ? 0 : all.size(), b.getText().toString());
            }
        }
        return all.toArray(new String[0]);
    }

    @Test
    public void collageGetsALayoutAShuffleIsSavedAndGoesToTheCartInTwoSizes() throws Exception {
        AppDriver d = collageOfThreePhotos();
        // the user has a cart already and came back for more, shipping home
        ShoppingCartManager.getInstance().isShipToHome = true;
        ShoppingCartManager.getInstance().updateCart(new GeneralAPI(app));
        // Three layers, one for each chosen photo.
        assertEquals(3, collage().page.layers.size());

        String layout = collage().page.layoutType;
        d.click("img_collage_edit_edit").click("img_collage_edit_collage_layout");
        ((ViewGroup) d.view("list_collage_layout")).getChildAt(1).performClick();
        settled(d.waitUntil(() -> !layout.equals(collage().page.layoutType)));
        d.click("img_collage_edit_layout_tray_chk").click("img_collage_edit_menu_tray_chk");

        // Records the layout style id joined with the background tint, to tell later whether the
        // shuffle changed the look.
        String style = collage().page.layoutStyle.id + collage().page.backgroundThint;
        settled(d.click("img_collage_edit_collage_shuffle"));
        d.view("img_shuffle_undo");

        // saving keeps the shuffled look
        File saved = new File(app.getmCameraAlbumPath(), collage().id + ".jpg");
        settled(d.click("img_collage_edit_save"));
        assertNotEquals(style, collage().page.layoutStyle.id + collage().page.backgroundThint);
        settled(d.click("btn_dialog_positive"));
        // length() is 0 for a missing file, so this checks both that the file exists and that it
        // has content.
        assertTrue("saved to the gallery", saved.length() > 0);

        d.click("txt_actionbar_right");
        // the size it was made in, then another one added on the review
        String[] sizes = sizes(d);
        // sizes puts the checked size first, so this is the size the collage was made in.
        assertEquals("8x10", sizes[0]);
        d.click("btn_dialog_positive");
        d.waitUntil(() -> d.current() instanceof MCollageReviewActivity);
        // Adds the second size the dialog offers, which the review then shows as line #1.
        d.click("item_btn_addsize_collage_review").click("chkbox#1").click("btn_dialog_positive");
        settled(d.waitUntil(() -> d.find("item_tv_size_collage_review#1") != null));
        assertEquals("11x14", ((TextView) d.view("item_tv_size_collage_review#1")).getText().toString());

        d.click("txt_actionbar_right");
        d.waitUntil(() -> d.current() instanceof MShoppingCartActivity && d.find("txt_waiting_message") == null);
        assertEquals("8x10 Collage", ((TextView) d.view("txt_shopping_cart_line_name#0")).getText().toString());
        assertEquals("11x14 Collage", ((TextView) d.view("txt_shopping_cart_line_name#1")).getText().toString());
        // The total covers both cart lines, the 8x10 and the 11x14.
        assertEquals("$14.98", ((TextView) d.view("shoppingcart_product_order_toptotal")).getText().toString());
    }

    /** A move of the phone, in m/s² along x (gravity alone is about 9.8). */
    private static void shake(AppDriver d, float x) {
        SensorManager sensors = (SensorManager) d.current().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Sends a single accelerometer reading with the given x and zero on the other axes,
        // straight to the registered listeners.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 0}).setTimestamp(1).build());
        settled(d);
    }

    private static long buzz(AppDriver d) {
        // The length of the last vibration the shadow recorded, or 0 if there was none.
        return shadowOf((Vibrator) d.current().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /** A page picture whose server takes the request and answers nothing fails, after the read limit. */
    @Test
    public void aPagePictureFromAServerThatAnswersNothingFails() throws Exception {
        // The socket is bound but never accepts, so the connection completes through the backlog
        // and no reply ever comes; only the loader's read limit can end the request.
        try (ServerSocket silent = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/page.jpg";
            ImageLoadRequest request = new ImageLoadRequest.Builder("page", url, ProductLoaderFileUtils.getDesFilePath(url)).build();
            FutureTask<ImageLoadResponse> loading = new FutureTask<ImageLoadResponse>(new LoadImageTask(request));
            new Thread(loading).start();
            // get throws a TimeoutException if the loader is still blocked after 45 seconds, which
            // fails the test.
            assertFalse(loading.get(45, TimeUnit.SECONDS).isSucceed());
        }
    }

    @Test
    public void aShakeShufflesOnlyThePreviewAndNextKeepsTheShuffledLook() throws Exception {
        // Registers an accelerometer, so getDefaultSensor in shake finds one.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppDriver d = collageOfThreePhotos();
        // A reading of 9.8 is about gravity alone; together with the shake in edit mode, it must
        // leave the vibration count at 0.
        shake(d, 9.8f);
        d.click("img_collage_edit_edit");
        shake(d, 25);
        assertEquals("no shuffle while editing", 0, buzz(d));
        d.click("img_collage_edit_menu_tray_chk");
        assertNull(d.find("img_shuffle_undo"));

        // shakes closer than 0.7 s count as one
        Thread.sleep(800);
        shake(d, 25);
        // A shuffle from a shake gives a 500 ms vibration.
        assertEquals(500, buzz(d));
        d.view("img_shuffle_undo");
        // the shuffled look is the page's once the screen goes on
        d.click("txt_actionbar_right");
        settled(d).view("radio_sizes");
        // After moving on, the page keeps the style and background the shuffle picked.
        assertEquals("ls-tight", collage().page.layoutStyle.id);
        assertEquals("bg-linen", collage().page.themeBackground);
    }

    /** Text added to the collage is tapped and typed in its editor: the page's text block holds it. */
    @Test
    public void textIsAddedAndTyped() throws Exception {
        AppDriver d = collageOfThreePhotos();
        d.click("img_collage_edit_edit");
        d.click("img_collage_edit_collage_texture");
        // The page view is the first child of collgae_view, named as in the layout.
        CollagePageView page = (CollagePageView) ((ViewGroup) d.view("collgae_view")).getChildAt(0);
        // Adding text appends a fourth layer after the three photo layers.
        settled(d.waitUntil(() -> page.getPage().layers.size() == 4));
        CollageLayer text = page.getPage().layers.get(3);
        assertEquals("TextBlock", text.type);
        RectF at = page.getLayerRect(text);
        // Taps the centre of the text layer's rectangle: a down event, then an up event 50 ms
        // later at the same point.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        settled(d);
        settled(d.type("etxt_textEdit_edit", "Summer at the sea"));
        settled(d.click("img_textEdit_save"));
        assertTrue(d.current() instanceof MCollageEditActivity);
        // text is the layer object read before the edit, so this shows the save updated that same
        // layer.
        assertEquals("Summer at the sea", text.getTextBlock().text);
    }

    /** A finger on the last picture the background tray shows: the tray turns to it and the page gets it as background. */
    @Test
    public void aPictureTouchedInTheBackgroundTrayBecomesThePagesBackground() throws Exception {
        AppDriver d = collageOfThreePhotos();
        d.click("img_collage_edit_edit").click("img_collage_edit_collage_background");
        Gallery tray = (Gallery) d.view("collage_edit_collage_bgpicture_select");
        // The last child is the last picture the tray shows; getPositionForView turns it into an
        // adapter position.
        View picture = tray.getChildAt(tray.getChildCount() - 1);
        int position = tray.getPositionForView(picture);
        PhotoInfo photo = (PhotoInfo) tray.getItemAtPosition(position);
        touch(tray, picture);
        settled(d.waitUntil(() -> photo.getImageResource().id.equals(collage().page.backgroundImageId)));
        assertEquals(position, tray.getSelectedItemPosition());
    }

    /** A finger on the colour beside the chosen one in the background tray: the page gets that colour. */
    @Test
    public void aColourTouchedInTheBackgroundTrayBecomesThePagesBackground() throws Exception {
        AppDriver d = collageOfThreePhotos();
        d.click("img_collage_edit_edit").click("img_collage_edit_collage_background");
        Gallery tray = (Gallery) d.view("collage_edit_collage_bgcolor_select");
        // The colour just after the selected one; this expects such a position to exist.
        int next = tray.getSelectedItemPosition() + 1;
        ColorRgb colour = (ColorRgb) tray.getItemAtPosition(next);
        // Children are indexed from the first visible position, so that position is subtracted
        // from the adapter position.
        touch(tray, tray.getChildAt(next - tray.getFirstVisiblePosition()));
        settled(d.waitUntil(() -> colour.toHexString().equals(collage().page.backgroundThint)));
    }

    /** A finger down and up in the middle of the item's part inside the tray. */
    private static void touch(Gallery tray, View item) {
        // x is the middle of the part of the item inside the tray. For example, left 300, right
        // 420 and tray width 360 give (300 + 360) / 2 = 330.
        float x = (item.getLeft() + Math.min(item.getRight(), tray.getWidth())) / 2f, y = tray.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tray.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tray.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
