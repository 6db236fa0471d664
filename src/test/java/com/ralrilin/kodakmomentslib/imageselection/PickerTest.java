/*
 * Tests the picker on the phone's media store, which MediaStoreStandIn fills from the test images,
 * and the photo editor's turn, crop and colour effects. setUp clears the flow type and the
 * selected photos, so each test adds its photos and opens the picker from a clean state. Deletions
 * and edits are checked through mediaRows against the media store itself. gardenInTheEditor and
 * drag are shared by the editor tests: drag sends a down, move and up touch, and with equal end
 * points it acts as a tap.
 */
package com.ralrilin.kodakmomentslib.imageselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.InitialLoad;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.LaunchApp;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.photoedit.MImageEditActivity;
import com.ralrilin.kodakmomentslib.activity.printsizeselection.MPrintSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.db.KioskImageSelectionDatabase;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.widget.mobile.ImageCropSurfaceView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.media.MediaStoreStandIn;

/** Pick photos from the phone's media store, and edit one (turn and crop) at the image service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickerTest {
    @Rule
    public WebStandInRule web = new WebStandInRule();
    private KM2Application app;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        // A null flow type gives the plain picker; the kiosk test sets its own.
        app.setFlowType(null);
        GalleryManager.getInstance().clearSelectedPhotos();
        MediaStoreStandIn.install();
    }

    private void addPhotos(String... names) throws Exception {
        // Each name is looked up as /standin/media/<name>.jpg on the test classpath; a missing
        // file makes getResource return null and the call fails.
        for (String name : names) {
            MediaStoreStandIn.addPhoto(app, new File(getClass().getResource("/standin/media/" + name + ".jpg").toURI()));
        }
    }

    private static AppDriver openPicker() {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MImageSelectionMainActivity.class));
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private int mediaRows() {
        // Counts every image row in external storage; finally closes the cursor even if getCount
        // throws.
        Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void emptyPhoneShowsThePickersEmptyState() {
        AppDriver d = openPicker();
        // With no photos there is the empty text but no album list and no tray.
        assertNotNull(d.find("txt_album_select_empty"));
        assertEquals(null, d.find("list_album_select_albums"));
        assertEquals(null, d.find("lineLy_image_selection_tray"));
    }

    @Test
    public void galleryPicksTogglesDeletesAndHandsTheSelectionOn() throws Exception {
        addPhotos("beach", "garden", "party");
        InitialLoad.of(web, "US");
        AppDriver d = openPicker();
        assertEquals("All photos", text(d, "txt_album_select_item_name#0"));
        assertEquals("Camera", text(d, "txt_album_select_item_name#1"));
        d.click("lineLy_album_select_item#0");
        // Two taps on the same photo select it and then unselect it; with nothing picked there is
        // no tray.
        d.click("img_image_selection_photo#0").click("img_image_selection_photo#0");
        assertEquals("a second tap unpicks", null, d.find("lineLy_image_selection_tray"));
        d.click("img_image_selection_photo#0").click("img_image_selection_photo#2");
        assertEquals("2 photos selected", text(d, "txt_image_selection_tray_count"));

        // delete the third photo from the phone in the viewer: it leaves the album and the selection
        PhotoInfo deleted = (PhotoInfo) d.view("img_image_selection_photo#2").getTag();
        d.longClick("img_image_selection_photo#2").click("gallery_img_del").click("btn_dialog_positive");
        assertFalse(new File(deleted.getPhotoPath()).exists());
        // Three photos were added, so the delete leaves two rows; the selection drops from two to
        // one.
        assertEquals(2, mediaRows());
        assertEquals("1 photo selected", text(d, "txt_image_selection_tray_count"));
        // Leaves the viewer, and the grid no longer has a third photo.
        d.back();
        assertEquals(null, d.find("img_image_selection_photo#2"));

        PhotoInfo kept = (PhotoInfo) d.view("img_image_selection_photo#0").getTag();
        d.click("btn_image_selection_next");
        // Next hands on the selection: its map keys are exactly the one photo still picked.
        assertEquals(Collections.singletonList(kept.getPhotoId()),
                new ArrayList<String>(GalleryManager.getInstance().getSelectedPhotosMap().keySet()));
    }

    /** The screen turned while a photo shows full screen: the picker comes back, on its albums, without the viewer. */
    @Test
    public void aTurnWhileAPhotoShowsFullScreenLeavesThePicker() throws Exception {
        addPhotos("beach");
        AppDriver d = openPicker();
        d.click("lineLy_album_select_item#0").longClick("img_image_selection_photo#0");
        assertNotNull(d.find("gallery_viewpager"));
        // Recreating the activity stands in for a turn of the screen; settle lets the new instance
        // finish starting.
        d.current().recreate();
        d.settle();
        assertEquals(null, d.find("gallery_viewpager"));
        assertNotNull(d.find("lineLy_album_select_item#0"));
    }

    /** A screen restored from a state saved without a selection: photos tapped afterwards are picked. */
    @Test
    public void aRestoreWithoutASelectionStillTakesNewPicks() throws Exception {
        addPhotos("beach");
        // An empty map restores a state with no selection in it.
        GalleryManager.getInstance().restoreGlobalVariables(new HashMap<String, Serializable>());
        AppDriver d = openPicker();
        d.click("lineLy_album_select_item#0").click("img_image_selection_photo#0");
        assertEquals("1 photo selected", text(d, "txt_image_selection_tray_count"));
    }

    @Test
    public void kioskFlowOffersThePhotosTaggedBefore() throws Exception {
        addPhotos("beach", "garden");
        app.setFlowType(AppConstants.FlowType.KIOSK);
        AppDriver d = openPicker();
        // In the kiosk flow the tray shows even before any pick, with a count of 0.
        assertEquals("the kiosk flow shows its tray at once", "0 photos selected", text(d, "txt_image_selection_tray_count"));
        d.back();

        List<PhotoInfo> tagged = new ArrayList<PhotoInfo>();
        d = openPicker();
        d.click("lineLy_album_select_item#0");
        tagged.add((PhotoInfo) d.view("img_image_selection_photo#1").getTag());
        // The second photo is stored in the kiosk selection table; the two backs close the grid
        // and then the picker.
        new KioskImageSelectionDatabase(app).batchInsertOrUpdateUriWIFI(tagged);
        d.back().back();

        d = openPicker();
        // The next picker first asks whether to use the stored set; accepting it selects that one
        // photo.
        assertEquals(app.getString(com.ralrilin.kodakmomentslib.R.string.ImageSelection_kiosk_use_selected_set), text(d, "txt_dialog_title"));
        d.click("btn_dialog_positive");
        assertEquals("1 photo selected", text(d, "txt_image_selection_tray_count"));
        d.click("lineLy_album_select_item#0");
        assertTrue(((PhotoInfo) d.view("img_image_selection_photo#1").getTag()).isSelected());
    }

    @Test
    public void viewerEditsAPhotoTurnedAndCroppedIntoANewPhoto() throws Exception {
        AppDriver d = gardenInTheEditor();
        assertTrue(d.current() instanceof MImageEditActivity);

        // The rotate button counts as done only once it shows selected, so the turn is waited for.
        d.click("img_photo_edit_rotate").waitUntil(() -> d.find("img_photo_edit_rotate").isSelected());
        d.click("img_photo_edit_crop");
        ImageCropSurfaceView crop = (ImageCropSurfaceView) d.view("img_photo_edit_crop_picture");
        // Settles layout before the view's size is read for the off-screen bitmap; crop.rect is
        // read only after this draw.
        d.settle();
        crop.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(crop.getWidth(), crop.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        float x = crop.rect.right, y = crop.rect.bottom, w = crop.rect.width();
        // Starts 2 px inside the box's bottom-right corner and pulls in by half the box width on
        // both axes; a 200 px box ends about 100 px in from that corner.
        drag(crop, x - 2, y - 2, x - w / 2, y - w / 2);
        d.click("img_photo_edit_crop");
        // Save asks for confirmation in a dialog; accepting it writes a new photo and returns to
        // the picker.
        d.click("txt_actionbar_right").waitFor("btn_dialog_positive").click("btn_dialog_positive");
        assertTrue(d.current() instanceof MImageSelectionMainActivity);

        // The original photo plus the saved edit makes two rows; ordering by _id and taking the
        // last row gives the one with the largest id.
        assertEquals(2, mediaRows());
        Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "_id");
        c.moveToLast();
        String saved = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
        c.close();
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight come back without loading the
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, size);
        // the 80 x 120 photo turned a quarter is 120 x 80; the box kept that shape at about half the size
        assertEquals(1.5, (double) size.outWidth / size.outHeight, 0.1);
        // About half of the 120 px width, with room for rounding in the crop.
        assertTrue(size.outWidth + " wide", size.outWidth > 40 && size.outWidth < 90);
    }

    /** The upright garden photo turned a quarter shows across in crop (as in the preview, which loads it alike). */
    @Test
    public void turnedPhotoShowsTurnedInCrop() throws Exception {
        AppDriver d = gardenInTheEditor();
        d.click("img_photo_edit_rotate").waitUntil(() -> d.find("img_photo_edit_rotate").isSelected());
        d.click("img_photo_edit_crop");
        ImageCropSurfaceView crop = (ImageCropSurfaceView) d.view("img_photo_edit_crop_picture");
        // After a quarter turn the bitmap shown for cropping must be wider than it is tall.
        assertTrue(crop.img.getWidth() + " x " + crop.img.getHeight(), crop.img.getWidth() > crop.img.getHeight());
    }

    /** The photo garden.jpg, held in the picker and opened in the photo editor (with the shop's colour effects). */
    private AppDriver gardenInTheEditor() throws Exception {
        web.useCountry("US");
        // The colour effects come from the US shop data; the filter test indexes into this list.
        app.setColorEffects(new GeneralAPI(app).getColorEffectsTask());
        addPhotos("garden");
        AppDriver d = openPicker();
        d.click("lineLy_album_select_item#0").longClick("img_image_selection_photo#0");
        // A long-click opens the viewer, whose edit button leads to the editor; the editor is
        // ready once the rotate button exists.
        return d.click("gallery_img_edit").waitFor("img_photo_edit_rotate");
    }

    /** The Shop tab's gallery row: its Make prints goes on to the print sizes with the picked photos. */
    @Test
    public void shopTabsGalleryMakesPrintsOfThePickedPhotos() throws Exception {
        addPhotos("beach", "garden");
        InitialLoad.of(web, "US");
        // Clears any photos already held for prints, so exactly the two picked here are counted.
        PrintManager.getInstance(app).startOver();
        AppDriver d = LaunchApp.shopAction("gallery-workflow");
        d.click("lineLy_album_select_item#0").click("img_image_selection_photo#0").click("img_image_selection_photo#1");
        // Next opens a dialog of choices; its first item goes on to the print sizes.
        d.click("btn_image_selection_next").click("txt_gallery_dialog_item#0");
        assertTrue(d.current() instanceof MPrintSizeSelectionActivity);
        assertEquals(2, PrintManager.getInstance(app).getPhotos().size());
    }

    /** A finger on the effect beside the chosen one in the editor's strip: the strip turns to it and it is applied. */
    @Test
    public void colourEffectTouchedInTheStripIsApplied() throws Exception {
        AppDriver d = gardenInTheEditor().click("img_photo_edit_filters");
        Gallery strip = (Gallery) d.view("gallery_photo_edit_pinkish_filter");
        int next = strip.getSelectedItemPosition() + 1;
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted from the adapter position.
        View effect = strip.getChildAt(next - strip.getFirstVisiblePosition());
        float x = (effect.getLeft() + effect.getRight()) / 2f, y = effect.getHeight() / 2f;
        // Equal start and end points make the drag a tap at the effect's centre.
        drag(strip, x, y, x, y);
        PrintItem item = (PrintItem) d.current().getIntent().getSerializableExtra("printItem");
        // The edited item comes from the activity's "printItem" extra; the effect is applied
        // later, so the test waits until it is set.
        d.waitUntil(() -> item.colorEffect != null);
        assertEquals(next, strip.getSelectedItemPosition());
        assertEquals(app.getColorEffects().get(next).id, item.colorEffect.id);
    }

    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and are 50 ms apart, with no meta keys held.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
