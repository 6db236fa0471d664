/*
 * Starts the main activity with the shop home chosen and taps its action bar ten times. Before
 * each tap it checks that the back door activity is not yet on top, and after the tenth tap it
 * checks that it is.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrilin.kodakmomentslib.activity.BackDoorActivity;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back door opens after ten quick taps on the shop home's bar, not before. */
@RunWith(RobolectricTestRunner.class)
public class BackDoorEntryTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();

    @Test
    public void tenQuickTapsOnTheShopBarOpenTheBackDoor() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "US");
        app.setHomeIndex(KM2Application.HomeIndex.Shop);
        AppDriver d = AppDriver.start(new Intent(app, MMainActivity.class));
        View bar = d.view("homepage_mActionBar");
        for (int tap = 1; tap <= 10; tap++) {
            assertFalse(d.current() instanceof BackDoorActivity);
            long now = SystemClock.uptimeMillis();
            // Down and up carry the same time, so the tap has no duration; both go through
            // dispatchTouchEvent, as a finger's touch would.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            // Settling lets AppDriver push any activity the tap started, so current() returns it.
            d.settle();
        }
        assertTrue(d.current() instanceof BackDoorActivity);
    }
}
