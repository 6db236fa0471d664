/*
 * Exercises shared widgets inside a Robolectric activity: a tab bar, an auto-flipping carousel, a
 * switch, a tab indicator bound to a ViewPager, a pull-to-load layout and a validated form field.
 * Listeners append strings to the events list. Each test compares that list, along with selection,
 * visibility and counts, after a sequence of clicks, setter calls or main-looper time. Timed
 * behaviour is driven by idling the main looper for fixed durations instead of waiting.
 */
package com.ralrilin.kodakmomentslib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.FragmentHomeShopCardAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.SimpleCarouselAdapter;
import com.ralrilin.kodakmomentslib.bean.items.EditAndVerifyItem;
import com.ralrilin.kodakmomentslib.interfaces.social.OnLoadMoreListener;
import com.ralrilin.kodakmomentslib.interfaces.social.OnRefreshListener;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomTabView;
import com.ralrilin.kodakmomentslib.widget.mobile.EditAndVerifyItemView;
import com.ralrilin.kodakmomentslib.widget.mobile.SwitchView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the shared views that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private BaseActivity activity;
    private LinearLayout root;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Reads the count badge of the tab at position. A hidden badge reads as empty, so "" means no
     * badge is shown, whatever its text.
     */
    private static String badge(CustomTabView tabs, int position) {
        TextView b = (TextView) tabs.getChildAt(position).findViewById(R.id.txt_tab_count);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    @Test
    public void tabBarReportsTagsRepeatsAndBadges() {
        CustomTabView tabs = new CustomTabView(activity);
        root.addView(tabs);
        List<CustomTabView.TabViewData> data = new ArrayList<>();
        // The first tab is built with four arguments and the second with five. The listener
        // reports tags 0 and 4 for them, and the second tab also shows the count 3.
        data.add(tabs.new TabViewData(R.drawable.imageerror, R.drawable.imagewait97x97, R.string.Common_OK, 0));
        data.add(tabs.new TabViewData(R.drawable.imageerror, R.drawable.imagewait97x97, R.string.Common_Cancel, 3, 4));
        tabs.setData(data);
        tabs.setOnTabClickListener((view, tag) -> events.add("tab " + tag));
        tabs.setOnSameTabViewClickListener(position -> events.add("again " + position));
        // Selecting a tab from code fires neither listener.
        tabs.setSelectTab(0);
        assertTrue(events.isEmpty());
        assertEquals("3", badge(tabs, 1));
        assertEquals("", badge(tabs, 0));

        // Clicking the second tab twice reports its tag both times and, on the second click, also
        // its position through the same-tab listener. The final click on the first tab moves the
        // selection there.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        assertEquals("[tab 4, tab 4, again 1, tab 0]", events.toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());

        // A count of 120 shows as "99+", and a count of 0 hides the badge.
        tabs.setTabCount(1, 120);
        assertEquals("99+", badge(tabs, 1));
        tabs.setTabCount(1, 0);
        assertEquals("", badge(tabs, 1));
        // refilling with as many tabs keeps the user's tab
        tabs.setData(data);
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void carouselFlipsOnItsOwnAndWrapsAround() {
        Carousel carousel = new Carousel(activity);
        root.addView(carousel, new LinearLayout.LayoutParams(300, 200));
        SimpleCarouselAdapter adapter = new SimpleCarouselAdapter(activity,
                new int[]{R.drawable.imageerror, R.drawable.imagewait97x97, R.drawable.imageerror});
        carousel.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                events.add("page " + position);
            }
        });
        carousel.setAdapter(adapter);
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        CarouselPageIndicator dots = (CarouselPageIndicator) carousel.getChildAt(1);
        // Each interval of idle time moves one page: 0 to 1, 1 to 2, then from the last page back
        // to 0.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Carousel.AUTO_FLIP_INTERVAL));
        }
        assertEquals("[page 1, page 2, page 0]", events.toString());
        assertEquals(0, pager.getCurrentItem());

        // After stopAutoFlip, three more intervals leave the pager on page 0.
        carousel.stopAutoFlip();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * Carousel.AUTO_FLIP_INTERVAL));
        assertEquals(0, pager.getCurrentItem());

        // the banner's carousel is given its pages without flipping
        events.clear();
        // The false argument installs the adapter without starting the flip, so three intervals
        // select no page.
        carousel.setAdapter(new SimpleCarouselAdapter(activity, new int[]{R.drawable.imageerror, R.drawable.imageerror}), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * Carousel.AUTO_FLIP_INTERVAL));
        assertTrue(events.isEmpty());
        // setPageIndicatorVisibility reaches the dots view, which is the carousel's second child.
        carousel.setPageIndicatorVisibility(View.GONE);
        assertEquals(View.GONE, dots.getVisibility());
    }

    @Test
    public void switchAsksItsListenerAndMovesOnlyWhenTold() {
        SwitchView sv = new SwitchView(activity);
        root.addView(sv);
        // With no listener, a click flips the switch itself.
        sv.performClick();
        assertTrue("without a listener a tap toggles", sv.isOpened());

        sv.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                events.add("on?");
            }

            @Override
            public void toggleToOff(View view) {
                events.add("off?");
                // The off request is granted by calling toggleSwitch(false) from inside the
                // listener. The on request is not granted, so the next click leaves the switch
                // closed.
                sv.toggleSwitch(false);
            }
        });
        sv.performClick();
        assertFalse(sv.isOpened());
        sv.performClick();
        assertFalse("the listener did not switch it on", sv.isOpened());
        // setOpened changes the state directly and asks the listener nothing, so events still hold
        // only the two requests.
        sv.setOpened(true);
        assertTrue(sv.isOpened());
        assertEquals("[off?, on?]", events.toString());
    }

    @Test
    public void tabIndicatorShowsAdapterTitlesAndFollowsThePager() {
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        TabPageIndicator indicator = new TabPageIndicator(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator);
        root.addView(pager, new LinearLayout.LayoutParams(300, 300));
        FragmentHomeShopCardAdapter adapter = new FragmentHomeShopCardAdapter(activity, null);
        adapter.addFragmentTabs(Fragment.class, "Prints", null);
        adapter.addFragmentTabs(Fragment.class, "Cards", null);
        pager.setAdapter(adapter);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                events.add("page " + position);
            }
        });
        // Binding with initial item 1 moves the pager there and reports it as the first page
        // event.
        indicator.setViewPager(pager, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The indicator's first child is the row of title views, one per adapter page, in adapter
        // order.
        LinearLayout titles = (LinearLayout) indicator.getChildAt(0);
        assertEquals("Prints", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("Cards", ((TextView) titles.getChildAt(1)).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(titles.getChildAt(1).isSelected());

        // Clicking a title selects its page on the pager and moves the selected state to that
        // title.
        titles.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(titles.getChildAt(0).isSelected());
        assertFalse(titles.getChildAt(1).isSelected());
        assertEquals("[page 1, page 0]", events.toString());
    }

    @Test
    public void pullToLoadRunsOneLoadAtATimeAndOnlyWhenEnabled() {
        SwipeToLoadLayout layout = new SwipeToLoadLayout(activity);
        class Listener implements OnRefreshListener, OnLoadMoreListener {
            public void onRefresh() {
                events.add("refresh");
            }

            public void onLoadMore() {
                events.add("more");
            }
        }
        Listener l = new Listener();
        layout.setOnRefreshListener(l);
        layout.setOnLoadMoreListener(l);

        // While load more is disabled, setLoadingMore(true) is ignored.
        layout.setLoadMoreEnabled(false);
        layout.setLoadingMore(true);
        assertFalse(layout.isLoadingMore());
        layout.setLoadMoreEnabled(true);
        // Refreshing twice calls onRefresh once, and a load-more request during the refresh is
        // dropped.
        layout.setRefreshing(true);
        layout.setRefreshing(true);
        layout.setLoadingMore(true);
        assertFalse("no load more while refreshing", layout.isLoadingMore());
        layout.setRefreshing(false);
        // Once the refresh has stopped, the request goes through and onLoadMore runs.
        layout.setLoadingMore(true);
        assertTrue(layout.isLoadingMore());
        assertEquals("[refresh, more]", events.toString());
    }

    /** A form field's text must match every one of its patterns before its error row hides. */
    @Test
    public void editFieldShowsItsErrorUntilEveryPatternMatches() {
        EditAndVerifyItem item = new EditAndVerifyItem();
        item.addVerify("\\d+");
        item.addVerify("");
        EditAndVerifyItemView field = new EditAndVerifyItemView(activity, item, true);
        root.addView(field);
        EditText text = (EditText) field.findViewById(R.id.etxt_edit_verify);
        View error = field.findViewById(R.id.error_info);
        // "abc" fails the digit pattern, so the error row shows. With "123" the row becomes
        // INVISIBLE, not GONE.
        text.setText("abc");
        assertEquals(View.VISIBLE, error.getVisibility());
        text.setText("123");
        assertEquals(View.INVISIBLE, error.getVisibility());
    }
}
