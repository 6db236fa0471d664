/*
 * Moves a wrap-content ViewPager on one page every three seconds while it is neither touched nor
 * scrolling, wrapping from the last page to the first. Touch state comes from
 * onInterceptTouchEvent and idle state from a page change listener. Both feed BehaviorProcessors,
 * which are combined into (touching, idle) pairs while the view is attached. Each pair that allows
 * scrolling starts a fresh timer, and any later pair showing a touch or motion cancels it. The
 * subscription lives from attach to detach.
 */
package com.ralrilin.kodakmomentssdk.pickup.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rx.ReplayingShare;
import com.ralrilin.kodakmomentssdk.theme.ui.widget.WrapContentViewPager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

/**
 * Automatically scrolls this ViewPager through its pages every set amount of time, if no user
 * interaction has happened for some amount of time.
 */
public class AutoScrollWrapContentPager extends WrapContentViewPager {
    /**
     * Registered in the constructor; its idle processor is the second input to the combined state.
     */
    private final PageScrollStateListener pageListener = new PageScrollStateListener();
    /**
     * Holds its latest value, so combineLatest gets a touch value as soon as it subscribes.
     */
    private final FlowableProcessor<Boolean> touchStateProcessor = BehaviorProcessor.create();
    private Disposable scrollDisposable;

    public AutoScrollWrapContentPager(Context context) {
        this(context, null);
    }

    public AutoScrollWrapContentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this seed combineLatest would emit nothing until the first touch, and
        // auto-scroll would never start.
        touchStateProcessor.onNext(false);
        addOnPageChangeListener(pageListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // (touching, idle) pairs, shared so the scroll timer can watch the same state
        Flowable<Pair<Boolean, Boolean>> autoScrollState =
                Flowable.combineLatest(touchStateProcessor, pageListener.idleState,
                        Pair::new).compose(ReplayingShare.instance());

        // switchMap drops the previous timer whenever a new allowed pair arrives, so only the
        // newest can fire. Flowable.timer emits off the main thread, so observeOn moves the page
        // change back to it.
        scrollDisposable = autoScrollState
                .filter(AutoScrollWrapContentPager::shouldAutoScroll)
                .switchMap(scroll -> createScrollTimer(autoScrollState, scroll))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) scroll -> scrollToNextPage());
    }

    private static boolean shouldAutoScroll(Pair<Boolean, Boolean> touchAndIdleState) {
        final Boolean isTouching = touchAndIdleState.first;
        final Boolean isIdle = touchAndIdleState.second;
        // Example: (false, true) gives true and starts a timer; (true, true) and (false, false)
        // give false.
        return !isTouching && isIdle;
    }

    private static Publisher<Long> createScrollTimer(Flowable<Pair<Boolean, Boolean>> touchAndIdleState,
            Pair<Boolean, Boolean> s) {
        // Emits once after three seconds unless takeUntil sees a touch or a non-idle pager first.
        // The shared state replays its latest pair on subscribe, but that pair already passed
        // shouldAutoScroll, so it does not cancel.
        return Flowable.timer(3L, TimeUnit.SECONDS)
                .takeUntil(touchAndIdleState.filter(AutoScrollWrapContentPager::shouldCancelScroll));
    }

    private static boolean shouldCancelScroll(Pair<Boolean, Boolean> touchAndIdleState) {
        final Boolean isTouching = touchAndIdleState.first;
        final Boolean isIdle = touchAndIdleState.second;
        return isTouching || !isIdle;
    }

    private void scrollToNextPage() {
        final int currentPage = getCurrentItem();
        final int lastPage = getAdapter().getCount() - 1;

        // Example: with 4 pages, page 2 goes to 3 and page 3 wraps to 0.
        final int nextPage = currentPage == lastPage ? 0 : currentPage + 1;
        // If the change animates, the listener reports settling and then idle, and that idle pair
        // starts the next timer.
        setCurrentItem(nextPage);
    }

    @Override
    public void onDetachedFromWindow() {
        if (scrollDisposable != null && !scrollDisposable.isDisposed()) {
            // Stops any pending timer; the next attach builds a new subscription.
            scrollDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN, UP and CANCEL change the flag. Other actions leave it as it was.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A true value cancels any running timer, so pressing down pauses auto-scroll at once.
            touchStateProcessor.onNext(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touchStateProcessor.onNext(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    final class PageScrollStateListener implements ViewPager.OnPageChangeListener {
        /**
         * Seeded with true in the constructor, so a pager that has not scrolled counts as idle.
         */
        final FlowableProcessor<Boolean> idleState;

        private PageScrollStateListener() {
            this.idleState = BehaviorProcessor.create();
            idleState.onNext(true);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            // Only SCROLL_STATE_IDLE counts as idle, so dragging and settling both cancel the
            // timer.
            idleState.onNext(state == ViewPager.SCROLL_STATE_IDLE);
            // Once a drag starts the pager takes the gesture, and later events, the UP included,
            // go to onTouchEvent rather than onInterceptTouchEvent. Clearing the flag here keeps
            // it from staying true, and idle stays false until the page settles.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                touchStateProcessor.onNext(false);
            }
        }

        @Override
        public final void onPageSelected(int i) {

        }

        @Override
        public final void onPageScrolled(int i, float v, int i1) {

        }
    }
}
