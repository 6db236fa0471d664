package com.ralrilin.kodakmomentslib.manager;

import android.content.Context;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.SavedOrder;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The prints being made: one print item per photo and size. */
public class PrintManager implements PictureUploadService.PhotoSource {
    private static PrintManager instance;

    private final List<PrintItem> mPrintItems = new ArrayList<PrintItem>();

    public static synchronized PrintManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrintManager();
            PictureUploadService.addPhotoSource(instance);
        }
        return instance;
    }

    /** The prints' photos. */
    @Override
    public List<PhotoInfo> getPhotosToUpload() {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        for (PrintItem item : new ArrayList<PrintItem>(mPrintItems)) {
            photos.add(item.getImage());
        }
        return photos;
    }

    public List<PrintItem> getPrintItems() {
        return mPrintItems;
    }

    /** Adds prints of the photo at the product's size. */
    public PrintItem createPrintItem(PhotoInfo photo, RssEntry product) {
        PrintItem item = new PrintItem(photo, product);
        mPrintItems.add(item);
        return item;
    }

    /** The prints of the photo at the size, or null. */
    public PrintItem getPrintItem(PhotoInfo photo, RssEntry size) {
        for (PrintItem item : mPrintItems) {
            if (item.getImage().equalsNotConsiderDesId(photo) && item.getEntry().proDescription.id.equals(size.proDescription.id)) {
                return item;
            }
        }
        return null;
    }

    /** The photos being printed, each once, in the order they came. */
    public List<PhotoInfo> getPhotos() {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        for (PrintItem item : mPrintItems) {
            boolean known = false;
            for (PhotoInfo photo : photos) {
                known |= photo.equalsNotConsiderDesId(item.getImage());
            }
            if (!known) {
                photos.add(item.getImage());
            }
        }
        return photos;
    }

    /**
     * Prints exactly these photos: the prints of photos left out go, a photo new to the prints
     * gets one print at the size. Answers the prints made.
     */
    public List<PrintItem> setPhotos(List<PhotoInfo> photos, RssEntry size) {
        Iterator<PrintItem> items = mPrintItems.iterator();
        while (items.hasNext()) {
            PhotoInfo printed = items.next().getImage();
            boolean kept = false;
            for (PhotoInfo photo : photos) {
                kept |= photo.equalsNotConsiderDesId(printed);
            }
            if (!kept) {
                items.remove();
            }
        }
        List<PhotoInfo> printed = getPhotos();
        List<PrintItem> made = new ArrayList<PrintItem>();
        for (PhotoInfo photo : photos) {
            boolean known = false;
            for (PhotoInfo p : printed) {
                known |= p.equalsNotConsiderDesId(photo);
            }
            if (!known) {
                made.add(createPrintItem(photo, size));
            }
        }
        return made;
    }

    /** The catalog's print products (sizes), in catalog order; empty while no catalog is loaded. */
    public List<RssEntry> getPrintProducts() {
        List<RssEntry> products = KM2Application.getInstance().getProductsByType("print");
        return products == null ? new ArrayList<RssEntry>() : products;
    }

    /** The size new photos get: the catalog's first print product, or null. */
    public RssEntry getDefaultPrintSize() {
        List<RssEntry> products = getPrintProducts();
        return products.isEmpty() ? null : products.get(0);
    }

    /** Whether the saved order holds prints of a size this country's catalog sells. */
    public boolean hasSupportPhotosInSavedOrder() {
        SavedOrder order = SavedOrderManager.getInstance().getCurrentSavedOrder();
        if (order == null || order.body == null || order.body.orderLineList == null) {
            return false;
        }
        for (SavedOrder.OrderLine line : order.body.orderLineList) {
            for (RssEntry entry : getPrintProducts()) {
                if (entry.proDescription.id.equalsIgnoreCase(line.productCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void startOver() {
        mPrintItems.clear();
    }
}
