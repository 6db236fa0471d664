/*
 * Holds the gift flow's state in one process-wide instance: the loaded gift categories, the gift
 * item being made, its photos, and the product entry, gift entry and preview template taken from
 * that item when it is set. Gift configs and preview templates are parsed from strings stored in
 * shared preferences, and catalog checks use the first loaded catalog. The instance registers as a
 * photo source for the upload service when it is first created. It saves and restores its lists
 * and current item through a shared map under prefixed keys, and methods that read the first
 * category need the category list loaded first.
 */
package com.ralrilin.kodakmomentslib.manager;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.parse.GiftParse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IGalleryInterface;
import com.ralrilin.kodakmomentslib.interfaces.IGeneralManager;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftManager implements IGeneralManager, IGalleryInterface, PictureUploadService.PhotoSource {
    private final String TAG = GiftManager.class.getSimpleName();

    private static final String KEY_PREFIX = "GiftManager_";
    public static GiftManager gfManager = null;

    private List<GiftCategory> mGiftCategoryList = null;
    private List<GiftConfigEntry> giftConfigEntries = null;
    /**
     * Set through setCurrentGiftItem, which also refreshes the three selected fields below;
     * startOver clears only this field.
     */
    private GiftItem mCurrentGiftItem;
    private List<PhotoInfo> mGiftPhotos;

    /**
     * These three selected fields are neither saved nor restored; they are taken from the current
     * item.
     */
    private RssEntry mSelectedRssEntry;
    private GiftEntry mSelectedGiftEntry;
    private PreviewTemplateConfig.Template mSelectedTemplate;

    public static GiftManager getInstance() {
        // Creates the instance and registers it with the upload service on the first call only.
        if (gfManager == null) {
            gfManager = new GiftManager();
            PictureUploadService.addPhotoSource(gfManager);
        }
        return gfManager;
    }


    /**
     * Reads the stored string. An empty string means nothing is stored and gives null, and so does
     * a parse failure, which is printed.
     */
    public List<GiftCategory> getLocalConfigs(String dataName) {
        String data = SharedPreferrenceUtil.getString(KM2Application.getInstance(), dataName);
        if (!"".equals(data)) {
            try {
                GiftParse parse = new GiftParse();
                List<GiftCategory> configEntries = parse.parseConfigs(data);
                return configEntries;
            } catch (WebAPIException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public List<PreviewTemplateConfig.Template> getLocaleTemplates(String dataName) {
        String data = SharedPreferrenceUtil.getString(KM2Application.getInstance(), dataName);
        if (!"".equals(data)) {
            try {
                GiftParse parse = new GiftParse();
                PreviewTemplateConfig templates = parse.parsePreviewTemplateConfig(data);
                // Only the template groups of the parsed config are returned.
                return templates.configData.templateGroups;
            } catch (WebAPIException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public PreviewTemplateConfig.Template getGiftTemplate(String productIdentifier) {
        // Returns a template group whose productIdentifiers include the given identifier, or null
        // when none does.
        List<PreviewTemplateConfig.Template> templateGroups = getLocaleTemplates(KMConfig.Property.PREVIEW_TEMPLATES.contentDataKey);
        PreviewTemplateConfig.Template template = null;
        for (PreviewTemplateConfig.Template t : templateGroups) {
            for (String str : t.productIdentifiers) {
                if (str.equals(productIdentifier)) {
                    template = t;
                    break;
                }
                if (null != template)
                    break;
            }
        }
        return template;
    }

    /**
     * Gift products of the first catalog, or null when no catalogs are loaded.
     */
    public List<RssEntry> getGiftProducts() {
        List<RssEntry> products = null;
        List<Catalog> catalogs = KM2Application.getInstance().getCatalogs();
        if (catalogs != null && catalogs.size() > 0) {
            products = catalogs.get(0).getProducts("Gift");

        }

        return products;
    }

    public List<GiftCategory> getmGiftCategoryList() {
        return mGiftCategoryList;
    }

    public void setmGiftCategoryList(List<GiftCategory> mGiftCategoryList) {
        this.mGiftCategoryList = mGiftCategoryList;
    }

    @Override
    public void saveGlobalVariables(Map<String, Serializable> opData) {
        // The lists are stored as they are, so their runtime classes must implement Serializable
        // for these casts to pass.
        opData.put(KEY_PREFIX + "mGiftCategoryList", (Serializable) mGiftCategoryList);
        opData.put(KEY_PREFIX + "giftConfigEntries", (Serializable) giftConfigEntries);

        opData.put(KEY_PREFIX + "mCurrentGiftItem", mCurrentGiftItem);
        opData.put(KEY_PREFIX + "mGiftPhotos", (Serializable) mGiftPhotos);
    }

    @Override
    public void restoreGlobalVariables(Map<String, Serializable> opData) {
        // Each field is restored on its own: a wrong type is logged and keeps the old value, and a
        // missing key sets the field to null.
        try {
            mGiftCategoryList = (List<GiftCategory>) opData.get(KEY_PREFIX + "mGiftCategoryList");
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            giftConfigEntries = (List<GiftConfigEntry>) opData.get(KEY_PREFIX + "giftConfigEntries");
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            mCurrentGiftItem = (GiftItem) opData.get(KEY_PREFIX + "mCurrentGiftItem");
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            mGiftPhotos = (List<PhotoInfo>) opData.get(KEY_PREFIX + "mGiftPhotos");
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void onPhotoDelete(PhotoInfo info) {

    }

    @Override
    public void startOver() {
        // Only the current item is cleared; categories, photos, and the selected entries and
        // template stay.
        mCurrentGiftItem = null;
    }

    public GiftItem getCurrentGiftItem() {
        return mCurrentGiftItem;
    }

    /**
     * update current gift item, update the rss & gift entry & templates
     */
    public void setCurrentGiftItem(GiftItem mCurrentGiftItem) {
        // The item must be non-null, since its gift entry, product entry and template are read
        // right after it is stored.
        this.mCurrentGiftItem = mCurrentGiftItem;
        mSelectedGiftEntry = this.mCurrentGiftItem.getGiftEntry();
        mSelectedRssEntry = mCurrentGiftItem.getEntry();
        mSelectedTemplate = mCurrentGiftItem.getTemplate();
    }

    public List<GiftConfigEntry> getGiftConfigEntries() {
        // Reads the entries of the first loaded category, so the category list must be set and
        // non-empty.
        return mGiftCategoryList.get(0).configData.entries;
    }


    public List<PhotoInfo> getGiftPhotos() {
        return mGiftPhotos;
    }

    public void setGiftPhotos(List<PhotoInfo> mGiftPhotos) {
        this.mGiftPhotos = mGiftPhotos;
    }

    public RssEntry getSelectedRssEntry() {
        return mSelectedRssEntry;
    }

    public GiftEntry getSelectedGiftEntry() {
        return mSelectedGiftEntry;
    }

    public PreviewTemplateConfig.Template getSelectedTemplate() {
        return mSelectedTemplate;
    }

    /**
     * Copies the edit result into the current item. The edit path (none while the photo was not
     * changed at the image service) is copied only when it differs.
     */
    public void updateRoi(ROI roi, GiftItem editGift) {
        PhotoInfo mImage = editGift.getImage();
        Log.i(TAG, "1.pre:" + roi.toString());
        String editPath = mImage.getPhotoEditPath();
        if (editPath != null && !editPath.equals(mCurrentGiftItem.getImage().getPhotoEditPath())) {
            mCurrentGiftItem.getImage().setPhotoEditPath(mImage.getPhotoEditPath());
        }
        mCurrentGiftItem.setRoi(roi);
        Log.i(TAG, "2.late:" + mCurrentGiftItem.getRoi().toString());
        mCurrentGiftItem.isUseEnhance = editGift.isUseEnhance;
        mCurrentGiftItem.isUseRedEye = editGift.isUseRedEye;
        mCurrentGiftItem.rotateDegree = editGift.rotateDegree;
        // A null color effect in the edit leaves the current item's effect unchanged.
        if(editGift.colorEffect != null) {
            mCurrentGiftItem.colorEffect = editGift.colorEffect;
        }
        // The template orientation follows the crop size in pixels: roi.w times ContainerW and
        // roi.h times ContainerH, each truncated to int. Example: 0.5 of 1200 and 0.75 of 800 give
        // 600 by 600.
        int w = (int) (roi.w * roi.ContainerW);
        int h = (int) (roi.h * roi.ContainerH);
        mCurrentGiftItem.updateTemplateOrientation(w, h);
    }

    public GiftEntry getGiftEntry(String productIdentifier) {
        // Searches the first category's config entries in order and returns the first gift entry
        // that knows the identifier, or null when there are no entries or no match.
        List<GiftConfigEntry> configEntries = mGiftCategoryList.get(0).configData.entries;
        if (configEntries == null) {
            return null;
        }
        for (GiftConfigEntry configEntry : configEntries) {
            GiftEntry ge = configEntry.getGiftEntry(productIdentifier);
            if (ge != null) {
                return ge;
            }
        }
        return null;
    }

    /**
     * filter out gift which are not visible in the catalog
     */
    public List<GiftEntry> filterOutRemovedGifts(GiftConfigEntry configEntry) {
        List<GiftEntry> filterDatas = new ArrayList<>();
        List<Catalog> catalog = KM2Application.getInstance().getCatalogs();
        // A gift is kept when any of its product ids is found in the first catalog, and the output
        // follows the config order. The contains check stops a gift with two found ids, say [A,
        // B], from being added twice.
        for (GiftEntry gift : configEntry.giftEntrys) {
            List<String> ids = gift.productIdentifiers;
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i).toString();
                RssEntry entry = catalog.get(0).getProductEntry(id);
                if (entry != null && !filterDatas.contains(gift)) {
                    filterDatas.add(gift);
                }
            }
        }
        return filterDatas;
    }

    /** The photo of the gift being made. */
    @Override
    public List<PhotoInfo> getPhotosToUpload() {
        // Works like the collage source: it returns a fresh copy of the item's selected photos, or
        // an empty list when there is no item or no selection.
        GiftItem item = mCurrentGiftItem;
        return item == null || item.getSelectedPhotos() == null ? new ArrayList<PhotoInfo>() : new ArrayList<PhotoInfo>(item.getSelectedPhotos());
    }
}
