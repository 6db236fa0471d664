/*
 * Holds the collage flow's shared state in one process-wide instance: the collage item being
 * edited, theme and layout-style lookups, and a list of background photos. Collage items live in
 * the shopping cart, so listing and clearing them goes through the cart manager. Catalog lookups
 * take collage products from the first loaded catalog. The state is written to and read back from
 * a shared map under prefixed keys. The instance also registers itself as a photo source so the
 * upload service can ask for the current item's photos, and methods that reach the current collage
 * need that item set first.
 */
package com.ralrilin.kodakmomentslib.manager;

import android.support.annotation.Nullable;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.bean.items.ShoppingCartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.interfaces.IGalleryInterface;
import com.ralrilin.kodakmomentslib.interfaces.IGeneralManager;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;
import com.ralrilin.kodakmomentslib.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollageManager implements IGeneralManager, IGalleryInterface, PictureUploadService.PhotoSource {
    private final static String TAG = "CollageManager";

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private volatile static CollageManager instance;

    private CollageItem mCurrentCollageItem;

    /**
     * Theme results keyed by string; this class only hands the map out and saves and restores it,
     * so callers fill it through getThemesMap.
     */
    private HashMap<String, ThemeResults> mThemesMap = new HashMap<>();
    // layout styles of each layout group, key is group name
    private HashMap<String, List<LayoutStyle>> mLayoutStyleListMap = new HashMap<>();
    private List<PhotoInfo> mBgPhotos;// background Photos

    /**
     * Prefix for every key this manager writes to the shared save map, keeping its entries apart
     * from other managers' keys.
     */
    private static final String KEY_PREFIX = "CollageManager_";

    private CollageManager() {

    }

    public static CollageManager getInstance() {
        if (instance == null) {
            synchronized (CollageManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating and registering an instance, so registration happens once, together
                // with creation.
                if (instance == null) {
                    instance = new CollageManager();
                    PictureUploadService.addPhotoSource(instance);
                }
            }
        }
        return instance;
    }

    public HashMap<String, ThemeResults> getThemesMap() {
        return mThemesMap;
    }

    public HashMap<String, List<LayoutStyle>> getLayoutStyleListMap() {
        return mLayoutStyleListMap;
    }

    public CollageItem getCurrentCollageItem() {
        return mCurrentCollageItem;
    }

    public List<PhotoInfo> getBackgroundPhotos() {
        return mBgPhotos;
    }

    public void setBackgroundPhotos(List<PhotoInfo> mPhotos) {
        this.mBgPhotos = mPhotos;
    }

    /**
     * Filters the cart down to collage items in a new list, so adding to or removing from the
     * result does not change the list the cart manager returned; an empty cart gives an empty
     * list.
     */
    public List<CollageItem> getCollageItems() {
        List<ShoppingCartItem> scItems = ShoppingCartManager.getInstance().getShoppingCartItems();
        List<CollageItem> items = new ArrayList<>();
        for (ShoppingCartItem item : scItems) {
            if (item instanceof CollageItem) {
                items.add((CollageItem) item);
            }
        }

        return items;
    }

    /**
     * Each given photo is rebuilt against the product entry through builderPhotoWithRSSEntry
     * before it goes into the item, and a null list makes an item with no photos. The item is only
     * returned: it is neither made current nor added to the cart.
     */
    public CollageItem newCollageItem(Collage collage, RssEntry entry, @Nullable List<PhotoInfo> photos) {
        List<PhotoInfo> infos = new ArrayList<>();
        if (photos != null) {
            for (PhotoInfo info : photos) {
                PhotoInfo pi = info.builderPhotoWithRSSEntry(entry);
                infos.add(pi);
            }
        }

        CollageItem ci = new CollageItem(collage, entry, infos);
        return ci;
    }

    public void setCurrentCollageItem(CollageItem currentCollageItem) {
        this.mCurrentCollageItem = currentCollageItem;
    }

    @Override
    public void saveGlobalVariables(Map<String, Serializable> opData) {
        // These casts throw ClassCastException when the runtime object does not implement
        // Serializable; a null field passes and is stored as null.
        opData.put(KEY_PREFIX + "mCurrentCollageItem", (Serializable) mCurrentCollageItem);
        opData.put(KEY_PREFIX + "mThemesMap", mThemesMap);
        opData.put(KEY_PREFIX + "mLayoutStyleListMap", mLayoutStyleListMap);
        opData.put(KEY_PREFIX + "mBgPhotos", (Serializable) mBgPhotos);
    }

    @Override
    public void restoreGlobalVariables(Map<String, Serializable> opData) {
        // Each field is restored in its own try so one bad entry does not stop the rest. A wrong
        // type is logged and leaves that field as it was, while a missing key sets the field to
        // null, since casting null succeeds.
        try {
            this.mCurrentCollageItem = (CollageItem) opData.get(KEY_PREFIX + "mCurrentCollageItem");
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            // Only the raw HashMap type is checked at runtime; the generic parameters are not.
            this.mThemesMap = (HashMap<String, ThemeResults>) opData.get(KEY_PREFIX + "mThemesMap");
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            this.mLayoutStyleListMap = (HashMap<String, List<LayoutStyle>>) opData.get(KEY_PREFIX + "mLayoutStyleListMap");
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            this.mBgPhotos = (List<PhotoInfo>) opData.get(KEY_PREFIX + "mBgPhotos");
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void onPhotoDelete(PhotoInfo info) {

    }

    @Override
    public void startOver() {
        // In do-more mode only the current item is dropped and collage items stay in the cart;
        // otherwise every collage item is also removed from the list the cart manager returns.
        if (ShoppingCartManager.getInstance().isInDoMoreMode()) {
            mCurrentCollageItem = null;

        } else {
            mCurrentCollageItem = null;
            List<ShoppingCartItem> items = ShoppingCartManager.getInstance().getShoppingCartItems();
            // Removal goes through the iterator, because removing from a list inside a for-each
            // loop over it would typically throw ConcurrentModificationException.
            Iterator<ShoppingCartItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                ShoppingCartItem item = iterator.next();
                if (item instanceof CollageItem) {
                    iterator.remove();
                }
            }

        }
    }

    /**
     * Returns the Collages products of the first catalog, or null when no catalogs are loaded.
     */
    public List<RssEntry> getCollageProducts() {
        List<RssEntry> products = null;
        List<Catalog> catalogs = KM2Application.getInstance().getCatalogs();
        if (catalogs != null && catalogs.size() > 0) {
            products = catalogs.get(0).getProducts("Collages");

            int tem = products.size();
            for (int i = 0; i < tem; i++) {
                RssEntry temp = products.get(i);
            }
        }

        return products;
    }

    /**
     * fetch preferred product for soft share collage
     */
    public RssEntry getSoftCollageProduct() {
        // Picks the product whose description id equals the configured soft-share collage id and
        // falls back to the first product when none matches; it returns null when there are no
        // collage products. Example: with ids [c1, c2], a configured c2 returns c2 and a
        // configured c9 returns c1.
        List<RssEntry> products = getCollageProducts();
        String defaultCollageId = getDefaultSoftCollageProId();

        if (products != null && products.size() > 0) {
            for (RssEntry item : products) {
                if (item.proDescription.id.equals(defaultCollageId)) {
                    return item;
                }
            }
            return products.get(0);
        } else {
            return null;
        }

    }

    /**
     * Requires a current collage item; with none set, getCollage is called on null and throws
     * NullPointerException.
     */
    public Collage getCurrentCollage() {
        Collage collage = getCurrentCollageItem().getCollage();
        return collage;
    }

    public void deleteImageInfo(String tag, String identifier) {

    }

    /**
     * Replaces the current collage's page with the given one while holding the collage's lock, and
     * carries the old page's baseURI over so the new page keeps the same base. Returns false when
     * the current item holds no collage.
     */
    public boolean updatePageInCollage(CollagePage page, boolean isFlip, boolean isNew) {
        Collage collage = getCurrentCollage();
        if (collage != null) {
            synchronized (collage) {
                CollagePage current = collage.page;
                page.baseURI = current.baseURI;
                collage.page = page;
            }
            return true;
        } else {
            return false;
        }
    }

    public String getDefaultSoftCollageProId() {
        // The soft-share collage id comes from the first ATTRIBUTES config entry.
        KMConfig kmConfig = (KMConfig) KMConfigManager.getInstance().getConfigs(KMConfig.Property.ATTRIBUTES).get(0);
        String prefferedCollage = kmConfig.configData.softShareCollage;
        return prefferedCollage;
    }

    public void addBackgroundPhotos(List<PhotoInfo> photos) {
        // Appends each photo not already in the list, checked with contains (equals), and keeps
        // the order: existing [a, b] plus [b, c] gives [a, b, c]. The background list must already
        // be set, and it is changed in place.
        List<PhotoInfo> originLists = getBackgroundPhotos();
        for (int i = 0; i < photos.size(); i++) {
            if (!originLists.contains(photos.get(i)))
                originLists.add(photos.get(i));
        }
        setBackgroundPhotos(originLists);
    }

    /**
     * Get products which are enable to retailers of selected products
     */
    public List<RssEntry> getEnableProducts(List<RssEntry> selectedPro) {
        // Delegates to the product manager, passing this manager's collage products as the
        // candidates.
        return ProductManager.getInstance().getEnableProducts(selectedPro, getCollageProducts());
    }

    /** The photos of the collage being made. */
    @Override
    public List<PhotoInfo> getPhotosToUpload() {
        // Reads the field once into a local, then returns a fresh copy of the selected photos.
        // With no item or no selection it returns an empty list, so the upload service never gets
        // null or the item's own list.
        CollageItem item = mCurrentCollageItem;
        return item == null || item.getSelectedPhotos() == null ? new ArrayList<PhotoInfo>() : new ArrayList<PhotoInfo>(item.getSelectedPhotos());
    }
}
