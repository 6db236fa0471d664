/*
 * Robolectric tests that drive the camera screen through AppDriver. setUp writes a 32x24 JPEG to a
 * temporary file and points the camera.picture property at it, so a shutter press is expected to
 * store those exact bytes under DCIM/Camera. The first test checks the stored photo, the hand-off
 * to the picker, and that a camera not opened from home leaves no current activity. The second
 * cycles the flash icon, toggles grid lines through the pie menu and checks that the self-timer
 * takes the picture later. Helpers advance the main looper and reach private UI state by
 * reflection.
 */
package com.ralrilin.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/**
 * The camera screen with the camera stand-in, whose pictures are a file of this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Exact bytes of the JPEG written in setUp; the shutter test compares the stored photo to them
     * byte for byte.
     */
    private byte[] picture;

    @Before
    public void setUp() throws Exception {
        Bitmap b = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        File f = tmp.newFile("shot.jpg");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The file is read back after compression, so the comparison uses the bytes on disk and
        // needs no re-encoding.
        picture = Files.readAllBytes(f.toPath());
        System.setProperty("camera.picture", f.getPath());
        MediaStoreStandIn.install();
    }

    @After
    public void tearDown() {
        // Cleared after each test so the path set in setUp does not carry over.
        System.clearProperty("camera.picture");
    }

    private static AppDriver open(boolean fromHome) {
        Intent i = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.ralrilin.capture.CameraActivity"));
        // The from_home_screen extra is added only when fromHome is true; otherwise the intent has
        // no extras.
        if (fromHome) i.putExtra("from_home_screen", true);
        return AppDriver.start(i);
    }

    private static void pass(int ms) {
        // Advances the main looper's clock by ms, running delayed work due in that span, then lets
        // AppDriver idle as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppDriver.idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0. The event goes straight to the
        // given view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so a private field declared in
        // a parent is still found. The match nearest the runtime class wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** Opens the pie menu and taps its item number index. */
    private static void tapPieItem(AppDriver app, int index) throws Exception {
        app.click("menu");
        // Relies on the private field names mCurrentModule and mUI; renaming either breaks this
        // helper.
        Object ui = field(field(app.current(), "mCurrentModule"), "mUI");
        Object pie = field(ui, "mPieRenderer");
        Object open = pie.getClass().getMethod("getOpenItem").invoke(pie);
        // index counts from 0 in the open item's list. The tests use 1 for the grid and 2 for the
        // timer.
        Object item = ((List<?>) open.getClass().getMethod("getItems").invoke(open)).get(index);
        Rect r = (Rect) item.getClass().getMethod("getBounds").invoke(item);
        View overlay = app.view("render_overlay");
        // A down and an up at the item's centre on the render overlay act as a tap. The 400 ms
        // pass lets work posted by the tap run.
        touch(overlay, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(overlay, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        pass(400);
    }

    /** The photos in the camera folder. */
    private static File[] stored() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        // listFiles gives null for a missing folder; mapping it to an empty array lets tests
        // assert a count of 0.
        return files == null ? new File[0] : files;
    }

    @Test
    public void shutterStoresThePictureAndLeadsOnToThePicker() throws Exception {
        AppDriver app = open(true);
        app.click("shutter_button");
        assertEquals(1, stored().length);
        File photo = stored()[0];
        assertArrayEquals(picture, Files.readAllBytes(photo.toPath()));
        Activity picker = app.current();
        assertEquals("MImageSelectionMainActivity", picker.getClass().getSimpleName());
        // The picker gets the stored file's path under INTENT_KEY_VIEW_PHOTO.
        assertEquals(photo.getPath(), picker.getIntent().getStringExtra("INTENT_KEY_VIEW_PHOTO"));
        app.settle().view("gallery_img_edit");

        // started from elsewhere: the photo goes back to the caller and the camera closes
        Activity camera = open(false).click("shutter_button").current();
        // No current activity is expected here, unlike the picker seen in the home case.
        assertEquals(null, camera);
    }

    @Test
    public void flashGridAndTimerControlsChangeState() throws Exception {
        AppDriver app = open(true);
        // Expected icons in click order: from the initial state, three presses show on, then off,
        // then auto.
        int[] flash = {R.drawable.ic_flash_on, R.drawable.ic_flash_off, R.drawable.ic_flash_auto};
        for (int icon : flash) {
            app.click("flash_button");
            assertEquals(icon, shadowOf(((ImageView) app.view("flash_button")).getDrawable()).getCreatedFromResId());
        }

        tapPieItem(app, 1);
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.grid_lines).getVisibility());
        tapPieItem(app, 1);
        // A second tap hides the lines again; the state checked is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, app.current().findViewById(R.id.grid_lines).getVisibility());

        tapPieItem(app, 2);
        View timer = app.view("customTimerView");
        // Once the timer item is chosen, the shutter button is GONE and the timer view receives
        // the press instead.
        assertEquals(View.GONE, app.current().findViewById(R.id.shutter_button).getVisibility());
        touch(timer, MotionEvent.ACTION_DOWN, 10, 10);
        pass(300);
        touch(timer, MotionEvent.ACTION_UP, 10, 10);
        // Right after the 300 ms press nothing is stored yet; the picture waits for the countdown.
        assertEquals(0, stored().length);
        // Five more seconds let the countdown elapse, after which exactly one photo must be
        // stored.
        pass(5000);
        assertEquals("the timer took the picture", 1, stored().length);
    }
}
