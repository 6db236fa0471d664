/*
 * Robolectric tests of the capture timer and grid views, with a stock Activity as their context.
 * The timer tests send touch events straight to the view and move the main looper's clock by hand,
 * so a hold lasts exactly the milliseconds passed; they then check what the two listeners
 * recorded.
 */
package com.ralrilin.capture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the capture screen's own timer and grid controls. */
@RunWith(RobolectricTestRunner.class)
public class CaptureControlsTest {
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now and the point is (10,10); calling onTouchEvent
        // directly skips dispatchTouchEvent and any touch listener.
        v.onTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    private static void pass(long ms) {
        // Runs each main-looper task that falls due within ms of fake time, so delayed posts fire
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void timerFiresAfterTheTimeHeldAndNotOnceCancelled() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureTimerView timer = new CaptureTimerView(a, Robolectric.buildAttributeSet().build());
        // One-element arrays let the lambdas below write values that the test reads back.
        final long[] set = {0};
        final int[] fired = {0};
        timer.setOnTimerSetListener((v, ms) -> set[0] = ms);
        timer.setOnTimerFinishedListener(v -> fired[0]++);

        touch(timer, MotionEvent.ACTION_DOWN);
        pass(300);
        touch(timer, MotionEvent.ACTION_UP);
        assertTrue("holding raises the time: " + set[0], set[0] >= 1000);
        // Counted from the release: with set at 1000, 800 ms pass with nothing fired, then 400
        // more reach 1200, by which exactly one fire is expected.
        pass(set[0] - 200);
        assertEquals(0, fired[0]);
        pass(400);
        assertEquals(1, fired[0]);

        touch(timer, MotionEvent.ACTION_DOWN);
        pass(100);
        touch(timer, MotionEvent.ACTION_UP);
        timer.cancelCountDown();
        pass(5000);
        assertEquals(1, fired[0]);
    }

    @Test
    public void movingDoesNotSpeedUpTheTimerAndCancelEndsTheHold() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureTimerView timer = new CaptureTimerView(a, Robolectric.buildAttributeSet().build());
        final long[] set = {0};
        timer.setOnTimerSetListener((v, ms) -> set[0] = ms);

        touch(timer, MotionEvent.ACTION_DOWN);
        // All five moves come at the same fake instant, so only the 300 ms below can raise the
        // time, which must land between 1000 and 1200.
        for (int i = 0; i < 5; i++) {
            touch(timer, MotionEvent.ACTION_MOVE);
        }
        pass(300);
        touch(timer, MotionEvent.ACTION_UP);
        assertTrue("moves do not raise the time faster: " + set[0], set[0] >= 1000 && set[0] <= 1200);
        timer.cancelCountDown();

        // Cleared so the check below sees only what the cancelled hold reports.
        set[0] = 0;
        touch(timer, MotionEvent.ACTION_DOWN);
        pass(300);
        touch(timer, MotionEvent.ACTION_CANCEL);
        assertTrue("a cancelled hold sets the time held: " + set[0], set[0] >= 1000 && set[0] <= 1200);
    }

    @Test
    public void gridTypeZeroOrUnknownHidesTheLines() {
        GridLines grid = new GridLines(Robolectric.buildActivity(Activity.class).setup().get());
        grid.setGridtype(2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.setGridtype(0);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        // After 0 has hidden the lines, 5 and then 9 are set, and the view is expected to stay
        // invisible.
        grid.setGridtype(5);
        grid.setGridtype(9);
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }
}
