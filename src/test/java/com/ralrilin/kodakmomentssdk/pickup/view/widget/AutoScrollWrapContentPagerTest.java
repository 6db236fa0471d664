/*
 * Checks the timed paging of AutoScrollWrapContentPager with RxJava's computation scheduler
 * replaced by a TestScheduler, so the pager's timers fire only when the test advances virtual
 * time. attachedPager builds a pager over a plain adapter with a given page count inside an
 * activity. pass advances the virtual clock, then works the main looper and the scroll steps so
 * that a page change finishes. The test walks forward through the pages, across the wrap from last
 * to first, and through a pause while a finger is down.
 */
package com.ralrilin.kodakmomentssdk.pickup.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pager moves on after 3 s without touch, wraps after the last page, and waits while touched. */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollWrapContentPagerTest {
    /**
     * The virtual clock that the pager's Rx timers run on once attachedPager installs it.
     */
    private final TestScheduler time = new TestScheduler();

    @After
    public void reset() {
        // Removes the scheduler hook so later tests get RxJava's normal schedulers.
        RxJavaPlugins.reset();
    }

    private AutoScrollWrapContentPager attachedPager(int pages) {
        // Installed before the pager is built and attached, so any timer the pager starts uses the
        // virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoScrollWrapContentPager pager = new AutoScrollWrapContentPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return pages; }
            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
            // Each page is a bare View added to the pager, which isViewFromObject matches by
            // identity.
            @Override public Object instantiateItem(ViewGroup c, int i) { View v = new View(c.getContext()); c.addView(v); return v; }
            @Override public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
        });
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private void pass(AutoScrollWrapContentPager pager, long seconds) {
        time.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // a smooth page change settles back to IDLE, which starts the next timer; Robolectric draws
        // no frames, so the scroll step a frame would take is called here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollsWhenIdleWrapsAndWaitsWhileTouched() {
        AutoScrollWrapContentPager pager = attachedPager(3);
        // Two seconds are not enough; the third second moves to page 1.
        pass(pager, 2);
        assertEquals(0, pager.getCurrentItem());
        pass(pager, 1);
        assertEquals(1, pager.getCurrentItem());
        // From page 1, three seconds reach page 2 and three more wrap to page 0.
        pass(pager, 3);
        pass(pager, 3);
        assertEquals("wraps to the first page", 0, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // The down event goes straight to onInterceptTouchEvent. Ten seconds then pass with no
        // page change until the up event, after which three seconds move to page 1.
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pass(pager, 10);
        assertEquals("no scroll while a finger is down", 0, pager.getCurrentItem());
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        pass(pager, 3);
        assertEquals(1, pager.getCurrentItem());
    }
}
