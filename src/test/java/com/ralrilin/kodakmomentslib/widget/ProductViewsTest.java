/*
 * Drives the editor views of the product editors inside a Robolectric activity, with layouts sized
 * by hand and the main looper idled to run layout, long-press timeouts and animations. Helpers
 * build ROIs (a rectangle inside a container of given size), image layers and single-pointer touch
 * events. Listeners write strings into the shared events list, which each test compares at the
 * end. The collage test checks hit-testing, tap versus swipe, long-press drag and the edit zoom.
 * The crop test checks panning and clamping of the image ROI, and the card test checks page flips
 * by swipe and how they are suppressed while zoomed. The last test checks which item a background
 * gallery starts on.
 */
package com.ralrilin.kodakmomentslib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryCollageEditThemesAdapter;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.content.Theme;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.culumus.bean.upload.ImageResource;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.widget.mobile.CollageMainView;
import com.ralrilin.kodakmomentslib.widget.mobile.CollagePageView;
import com.ralrilin.kodakmomentslib.widget.mobile.GCPageMainView;
import com.ralrilin.kodakmomentslib.widget.mobile.ProductEditImageView;
import com.ralrilin.kodakmomentslib.widget.mobile.ProductMainPageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product views the collage, card and book editors are built from. */
@RunWith(RobolectricTestRunner.class)
public class ProductViewsTest {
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
     * Builds an ROI whose x, y, w and h lie in the same units as the container size cw by ch.
     */
    private static ROI roi(double x, double y, double w, double h, double cw, double ch) {
        ROI r = new ROI();
        r.x = x;
        r.y = y;
        r.w = w;
        r.h = h;
        r.ContainerW = cw;
        r.ContainerH = ch;
        return r;
    }

    /**
     * An image layer 100 by 100 at horizontal offset x in a 200 by 100 container; offsets 0 and
     * 100 put two layers side by side across the whole page.
     */
    private static CollageLayer layer(String id, double x) {
        CollageLayer l = new CollageLayer();
        l.type = "Image";
        l.contentId = id;
        l.location = roi(x, 0, 100, 100, 200, 100);
        return l;
    }

    /**
     * Down time and event time are equal and the pointer carries no meta state. dispatchTouchEvent
     * passes the event through the view's touch listeners and onTouchEvent, as a real touch would.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Advances the main looper's clock, running messages due within ms, such as pending layouts,
     * long-press checks and animation steps.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void collagePageReportsTappedLayerAndDragsItOntoAnother() {
        CollagePage page = new CollagePage();
        page.id = "p";
        page.width = 200;
        page.height = 100;
        page.layers = new ArrayList<>();
        page.layers.add(layer("a", 0));
        page.layers.add(layer("b", 100));
        Collage collage = new Collage();
        collage.page = page;
        CollageMainView main = new CollageMainView(activity);
        root.addView(main, new LinearLayout.LayoutParams(400, 400));
        main.setCollage(collage);
        main.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        main.setOnLayerClickListener((ProductMainPageView.OnLayerClickListener<CollagePageView, CollagePage, CollageLayer>)
                (pv, p, l, rect) -> events.add("tap " + l.contentId + " " + rect.toShortString()));
        main.setOnLayerDragListener(new ProductMainPageView.OnLayerDragListener<CollagePageView, CollagePage, CollageLayer>() {
            public void onStartDrag(MotionEvent e, CollagePageView pv, CollagePage p, CollageLayer l, Bitmap b) {
                events.add("start " + l.contentId + " " + b.getWidth() + "x" + b.getHeight());
            }

            public void onDragging(MotionEvent e, CollagePageView pv, CollagePage p, CollageLayer l, Bitmap b) {
                events.add("drag " + l.contentId + " " + (int) e.getX());
            }

            public void OnDrop(MotionEvent e, CollagePageView pv, CollagePage p, CollageLayer l, Bitmap b) {
                events.add("drop " + l.contentId);
            }
        });
        // Runs the pending layout so the page view has its size before it is measured and touched.
        idle(0);
        CollagePageView pageView = main.getPageView();
        // The page of 200 by 100 units is shown at 400 by 200 pixels, a scale of 2, so layer a
        // covers x 0 to 200 and layer b covers x 200 to 400.
        assertEquals("the page fits at its shape", 400, pageView.getWidth());
        assertEquals(200, pageView.getHeight());

        // x 300 lies in layer b, hence the reported rectangle from 200 to 400 across the full
        // 200-pixel height.
        touch(pageView, MotionEvent.ACTION_DOWN, 300, 50);
        touch(pageView, MotionEvent.ACTION_UP, 300, 50);
        // This down, move and up travels 70 pixels, from 50 to 120, and yields no tap event, so
        // only the first pair is reported.
        touch(pageView, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pageView, MotionEvent.ACTION_MOVE, 120, 50);
        touch(pageView, MotionEvent.ACTION_UP, 120, 50);
        assertEquals("a swipe is no tap", "[tap b [200.0,0.0][400.0,200.0]]", events.toString());

        events.clear();
        touch(pageView, MotionEvent.ACTION_DOWN, 50, 50);
        // Waiting past the long-press timeout with the finger still down starts the drag of layer
        // a. Its bitmap is 200 by 200, the 100 by 100 layer at the scale of 2.
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        touch(pageView, MotionEvent.ACTION_MOVE, 300, 60);
        touch(pageView, MotionEvent.ACTION_UP, 300, 60);
        assertEquals("[start a 200x200, drag a 300, drop a]", events.toString());
        int[] at = new int[2];
        pageView.getLocationOnScreen(at);
        // pointToPosition takes screen coordinates, so the page's screen offset is added. The
        // point (300, 60) lies in layer b, the drop target, which is at index 2 of the returned
        // array.
        Object[] hit = main.pointToPosition(at[0] + 300, at[1] + 60);
        assertSame(page.layers.get(1), hit[2]);
        // y 300 is past the page's 200-pixel height, so no layer is found and null comes back.
        assertNull("off the page", main.pointToPosition(at[0] + 300, at[1] + 300));

        // editing a layer zooms it into the middle; taps then follow the zoom
        main.enterLayerEditMode(pageView, page.layers.get(0), new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                events.add("zoomed");
            }
        });
        // One second covers the zoom animation, so its end listener has run by the checks below.
        idle(1000);
        RectF zoomed = pageView.getLayerRect(page.layers.get(0));
        // After the zoom the 100-pixel-wide layer is 320 pixels wide and centred at x 200 of the
        // 400-pixel main view. Layer a now covers the point (200, 100), which before the zoom was
        // on the boundary between a and b.
        assertEquals(320, zoomed.width(), 1);
        assertEquals(200, zoomed.centerX() + pageView.getLeft(), 1);
        assertTrue(events.contains("zoomed"));
        assertSame(page.layers.get(0), pageView.getLayerAt(200, 100));
    }

    @Test
    public void editImageKeepsTheCropInsideThePicture() {
        ProductEditImageView edit = new ProductEditImageView(activity);
        root.addView(edit, new LinearLayout.LayoutParams(100, 100));
        // The crop starts as 400 by 400 units at x 200, y 0 of an 800 by 400 container, shown in a
        // 100 by 100 frame. The first check confirms that nothing moves it before any touch.
        edit.setBasicParams(roi(200, 0, 400, 400, 800, 400), 100, 100, true);
        edit.setEditBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        idle(0);
        assertEquals(roi(200, 0, 400, 400, 800, 400).toString(), edit.getImageROI().toString());
        assertFalse(edit.isEdited());

        // a finger moving right by 50 px moves the crop left by 50 frame px = 200 container units
        touch(edit, MotionEvent.ACTION_DOWN, 50, 50);
        touch(edit, MotionEvent.ACTION_MOVE, 100, 50);
        assertEquals(0, edit.getImageROI().x, 0.001);
        // A further 50 pixels right and 40 down would carry x and y below 0, so both stay at 0 and
        // the width stays 400.
        touch(edit, MotionEvent.ACTION_MOVE, 150, 90);
        touch(edit, MotionEvent.ACTION_UP, 150, 90);
        ROI moved = edit.getImageROI();
        assertEquals("stops at the picture's edge", 0, moved.x, 0.001);
        assertEquals(0, moved.y, 0.001);
        assertEquals(400, moved.w, 0.001);
        assertTrue(edit.isEdited());
    }

    @Test
    public void cardTurnsByStepAndIgnoresSwipesWhileEditing() {
        GreetingCard card = new GreetingCard();
        card.pages = new GCPage[4];
        for (int i = 0; i < 4; i++) {
            card.pages[i] = new GCPage();
            card.pages[i].id = "page" + i;
            card.pages[i].width = 100;
            card.pages[i].height = 150;
        }
        GCPageMainView cardView = new GCPageMainView(activity);
        root.addView(cardView, new LinearLayout.LayoutParams(300, 300));
        // With the second argument true the view builds two page views, so index 2 gives null;
        // each page view is 200 pixels wide in the 300-pixel view.
        cardView.setGreetingCard(card, true);
        cardView.setmMode(5);
        cardView.setOnPageLayerFlipListener(direction -> events.add(direction));
        idle(0);
        assertEquals("a double-sided card shows two pages", null, cardView.getPageView(2));
        assertEquals(200, cardView.getPageView(0).getWidth());
        // flipTo(2) plus one second of animation hides page view 0 and shows page view 1.
        cardView.flipTo(2);
        idle(1000);
        assertEquals(View.GONE, cardView.getPageView(0).getVisibility());
        assertEquals(View.VISIBLE, cardView.getPageView(1).getVisibility());

        View page = cardView.getPageView(1);
        // A swipe from x 150 to 20 moves left and is reported as "flip left".
        touch(page, MotionEvent.ACTION_DOWN, 150, 100);
        touch(page, MotionEvent.ACTION_MOVE, 20, 100);
        touch(page, MotionEvent.ACTION_UP, 20, 100);
        // While the card is zoomed by this edit animation, the rightward swipe that follows yields
        // no event.
        cardView.cardEditAnimation(new RectF(0, 0, 50, 50), GCPageMainView.CARD_BIG, "photo edit",
                () -> events.add("zoomed"));
        idle(1000);
        touch(page, MotionEvent.ACTION_DOWN, 20, 100);
        touch(page, MotionEvent.ACTION_MOVE, 150, 100);
        touch(page, MotionEvent.ACTION_UP, 150, 100);
        // After the return to normal size, even with no looper idle, the same rightward swipe is
        // reported as "flip right".
        cardView.cardEditAnimationToNormal(null);
        touch(page, MotionEvent.ACTION_DOWN, 20, 100);
        touch(page, MotionEvent.ACTION_MOVE, 150, 100);
        touch(page, MotionEvent.ACTION_UP, 150, 100);
        assertEquals("[flip left, zoomed, flip right]", events.toString());
    }

    @Test
    public void backgroundGalleryShowsThemeAndPhotoBackgroundsAndStartsOnThePagesOwn() {
        // A theme background and a photo whose image resource id is img7 make up the two-item
        // list.
        Theme.BackGround bg = new Theme.BackGround();
        bg.id = "bg1";
        bg.glyphURL = "http://localhost/none.png";
        PhotoInfo photo = new PhotoInfo();
        ImageResource resource = new ImageResource();
        resource.id = "img7";
        photo.setImageResource(resource);
        List<Object> list = new ArrayList<>();
        list.add(bg);
        list.add(photo);
        GalleryCollageEditThemesAdapter adapter = new GalleryCollageEditThemesAdapter(activity, list, 1);
        Gallery gallery = new Gallery(activity);
        root.addView(gallery, new LinearLayout.LayoutParams(300, 100));
        gallery.setAdapter(adapter);
        // getDefaultSelectedPosition maps an id to an adapter position. The test reduces it modulo
        // the list size, so positions may run past the list's length, and img7 lands on item 1,
        // the photo.
        int start = adapter.getDefaultSelectedPosition("img7");
        gallery.setSelection(start);
        idle(0);
        assertEquals(1, start % list.size());
        assertSame(photo, gallery.getSelectedItem());
        // The selected photo's item view holds an ImageView under the layoutstyle id.
        assertTrue(gallery.getSelectedView().findViewById(com.ralrilin.kodakmomentslib.R.id.layoutstyle) instanceof ImageView);
        assertSame(bg, adapter.getItem(adapter.getDefaultSelectedPosition("bg1")));
        assertSame("an unknown id starts on the first", bg, adapter.getItem(adapter.getDefaultSelectedPosition("x")));
    }
}
