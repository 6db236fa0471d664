package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralrilin.kodakmomentslib.activity.help.MHelpActivity;
import com.ralrilin.kodakmomentslib.activity.home.MHomeActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.menu.MMenuActivity;
import com.ralrilin.kodakmomentslib.activity.orderhistory.MOrderHistoryActivity;
import com.ralrilin.kodakmomentslib.activity.profile.MProfileActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer home (J29): each drawer row opens its screen or clears what it names. */
@RunWith(RobolectricTestRunner.class)
public class DrawerHomeTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();

    private static View row(AppDriver d, String id) {
        return d.current().findViewById(AppDriver.id(id));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndClearTheSelection() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "US");
        GalleryManager.getInstance().clearSelectedPhotos();
        AppDriver d = AppDriver.start(new Intent(app, MHomeActivity.class));

        Object[][] rows = {{"relaLy_menu_cart", MShoppingCartActivity.class}, {"relaLy_menu_order", MOrderHistoryActivity.class},
                {"relaLy_menu_profile", MProfileActivity.class}, {"relaLy_menu_settings", MMenuActivity.class},
                {"relaLy_menu_help", MHelpActivity.class}, {"relaLy_menu_gallery", MImageSelectionMainActivity.class}};
        for (Object[] r : rows) {
            row(d, (String) r[0]).performClick();
            d.settle();
            assertEquals(r[1], d.current().getClass());
            d.back();
            assertTrue(d.current() instanceof MHomeActivity);
        }

        assertEquals(View.GONE, row(d, "relaLy_menu_clear_selected").getVisibility());
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoId("p1");
        GalleryManager.getInstance().addSelectPhotos(Collections.singletonList(photo));
        ((MHomeActivity) d.current()).refreshUI();
        row(d, "relaLy_menu_clear_selected").performClick();
        d.settle();
        d.click("btn_dialog_positive");
        assertFalse(GalleryManager.getInstance().hasSelectedSet());
        assertEquals(View.GONE, row(d, "relaLy_menu_clear_selected").getVisibility());
    }
}
