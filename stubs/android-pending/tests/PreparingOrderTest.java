package com.ralrilin.kodakmomentslib.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.kioskmanualconnect.MKioskManualConnectActivity;
import com.ralrilin.kodakmomentslib.activity.preparingorder.MPreparingOrderActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J15 "send to kiosk" from the cart's delivery tab: the preparing screen saves the order, then the phone joins the kiosk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreparingOrderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void sendToKioskPreparesTheOrderThenGoesToTheKiosk() throws Exception {
        KM2Application app = KM2Application.getInstance();
        RssEntry size = new RssEntry();
        size.proDescription = new ProductDescription();
        size.proDescription.id = "print-4x6";
        File photo = Files.copy(new File(getClass().getResource("/standin/media/beach.jpg").toURI()).toPath(),
                tmp.getRoot().toPath().resolve("beach.jpg")).toFile();
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(photo.getPath());
        info.setPhotoSource(AppConstants.PhotoSource.PHONE_ALBUM);
        PrintManager.getInstance(app).startOver();
        PrintManager.getInstance(app).createPrintItem(info, size);
        // (set the cart up so that ShoppingCartManager.isShowSaveOrderOrSTK() is true: prints only)

        AppDriver d = AppDriver.start(new Intent(app, MPreparingOrderActivity.class).putExtra("IS_SEND_TO_KIOSK", true));
        d.waitUntil(() -> d.current() instanceof MKioskManualConnectActivity);
        assertTrue(SavedOrderManager.getInstance().isSavedOrderExist());
        assertEquals(1, SavedOrderManager.getInstance().getFullResImagesInOrderFile().size());
    }
}
