/*
 * Central singleton for product content. It looks up product descriptions in the application's
 * catalogs and builds preview URLs and URIs for pages, layers and content ids. It matches content
 * ids against layers and image resources, including their copy ids, and trims theme and background
 * lists to unique entries. It also filters products down to those that share an enabled retailer.
 * Its two pieces of state, the per-content local info set and the theme results map, are reached
 * through getters and are written to and read back from the global variables map under prefixed
 * keys.
 */
package com.ralrilin.kodakmomentslib.manager;

import android.util.Log;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfo;
import com.ralrilin.kodakmomentslib.bean.ProductContentLocalInfoSet;
import com.ralrilin.kodakmomentslib.culumus.bean.content.Theme;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Retailer;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.upload.ImageResource;
import com.ralrilin.kodakmomentslib.interfaces.IGalleryInterface;
import com.ralrilin.kodakmomentslib.interfaces.IGeneralManager;
import com.ralrilin.kodakmomentslib.interfaces.IProductImageContent;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProductManager implements IGeneralManager, IGalleryInterface {
    /**
     * Holds the single instance that getInstance creates on first use.
     */
    public static ProductManager sManager;

    private static final String TAG = "ProductManager";
    /**
     * Query strings that the three layer URL helpers append after "/preview?"; the high size is
     * exactly twice the low size on each side.
     */
    public static final String LOW_RES_URL_PARAMS = "maxWidth=358&maxHeight=258";
    public static final String HI_RES_URL_PARAMS = "maxWidth=716&maxHeight=516";
    public static final String SUPER_HIGH_RES_URL_PARAMS = "maxWidth=3000&maxHeight=2000";
    /**
     * Local info entries keyed by content id, which is a page id or a layer content id.
     * notifyImageContentChanged adds entries on demand, and the set is saved and restored with the
     * global variables.
     */
    private ProductContentLocalInfoSet mContentLocalInfoSet;
    /**
     * Theme results keyed by string. The map is exposed directly through getThemeResultsMap, so
     * callers fill and read it, and it is saved and restored along with the local info set.
     */
    private Hashtable<String, ThemeResults> mThemeResultsMap;


    // global variables save and restore list start
    private static final String KEY_PERFIX = "ProductManager_";
    // global variables save and restore list end

    public static ProductManager getInstance() {
        // Created on the first call and reused afterwards, so every caller shares the same local
        // info set and theme map.
        if (sManager == null) {
            sManager = new ProductManager();
        }
        return sManager;
    }



    private ProductManager() {
        // The folder is created once here, so later downloads into getDownloadImageDirectory can
        // rely on it; mkdirs also creates any missing parent folders.
        File f = new File(getDownloadImageDirectory());
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }

        mContentLocalInfoSet = new ProductContentLocalInfoSet();

        mThemeResultsMap = new Hashtable<String, ThemeResults>();
    }


    public Hashtable<String, ThemeResults> getThemeResultsMap() {
        return mThemeResultsMap;
    }

    /**
     * Notifies the local info of the given image content that its image has changed.
     * @param contentId
     */
    public void notifyImageContentChanged(String contentId) {
        // Only entries that implement IProductImageContent can be notified; an unknown id or
        // another kind of entry is ignored.
        ProductContentLocalInfo info = mContentLocalInfoSet.get(contentId);
        if (info != null && info instanceof IProductImageContent) {
            ((IProductImageContent) info).notifyImageChanged();
        }
    }

    public void notifyImageContentChanged(Page page) {
        // Registers the page first, so the lookup by page.id below finds an entry even the first
        // time the page changes; an existing entry is kept as is.
        mContentLocalInfoSet.putIfNotExist(page);
        notifyImageContentChanged(page.id);
    }

    public void notifyImageContentChanged(Layer layer) {
        // Works like the page overload but is keyed by layer.contentId.
        mContentLocalInfoSet.putIfNotExist(layer, false);
        notifyImageContentChanged(layer.contentId);
    }

    public ProductContentLocalInfoSet getContentLocalInfoSet() {
        return mContentLocalInfoSet;
    }

    public String getDownloadImageDirectory() {
        return KM2Application.getInstance().getTempImageFolderPath() + "/product_image";
    }

    /**
     * Does a linear search over every catalog and its RSS entries for the first entry whose
     * product description id equals proDescId. A null id or a null catalog list yields null, and
     * null entries or descriptions are skipped.
     */
    public RssEntry getRssEntry(String proDescId) {
        RssEntry rssEntry = null;
        if (proDescId != null) {
            boolean isJump = false;
            List<Catalog> catalogs = KM2Application.getInstance().getCatalogs();
            if (catalogs != null) {
                // isJump stops the outer catalog loop once the inner break has found a match, so
                // the first match in catalog order wins.
                for (int i = 0, size = catalogs.size(); i < size && !isJump; i++) {
                    Catalog catalog = catalogs.get(i);
                    if (catalog.rssEntries != null) {
                        for (int j = 0; j < catalog.rssEntries.size(); j++) {
                            RssEntry tempRssEntry = catalog.rssEntries.get(j);
                            if (tempRssEntry != null
                                    && tempRssEntry.proDescription != null
                                    && proDescId.equals(tempRssEntry.proDescription.id)) {
                                rssEntry = tempRssEntry;
                                isJump = true;
                                break;
                            }
                        }
                    }

                }
            }
        }

        return rssEntry;
    }

    public String getProductName(String proDescId) {
        String productName = null;
        RssEntry rssEntry = getRssEntry(proDescId);
        if (rssEntry != null) {
            // getRssEntry only returns entries with a non-null description, so reading the name
            // here cannot hit a null description.
            productName = rssEntry.proDescription.name;
        }
        return productName;
    }


    /**
     * Returns the page height divided by the page width, defaulting to 1 when the id is null or
     * unknown. A page 8 wide and 10 high gives 10 / 8 = 1.25.
     */
    public float getWHRation(String proDescId) {

        float wHRatio = 1;

        if (proDescId != null) {

            RssEntry rssEntry = getRssEntry(proDescId);

            if (rssEntry != null && rssEntry.proDescription != null) {
                ProductDescription proDescription = rssEntry.proDescription;
                float pageWidth = proDescription.pageWidth;
                float pageHeight = proDescription.pageHeight;


                // Non-positive sizes are replaced by 1 so the division never divides by zero; a
                // width of 0 with a height of 4 gives 4 / 1 = 4.
                pageWidth = pageWidth > 0 ? pageWidth : 1;
                pageHeight = pageHeight > 0 ? pageHeight : 1;

                wHRatio = pageHeight / pageWidth;

            }



        }

        return wHRatio;
    }

    public URI getURI(RssEntry rssEntry) {
        URI pictureURI = null;
        if (rssEntry != null && rssEntry.proDescription != null) {
            try {
                String url = rssEntry.proDescription.lgGlyphURL;
                // java.net.URI rejects raw spaces, so they are percent-encoded first; if parsing
                // still fails, the error is logged and null is returned.
                url = url.replaceAll(" ", "%20");
                pictureURI = new URI(url);
            } catch (URISyntaxException e) {
                Log.e(TAG, "parse URI error:" + e);
            }
        }
        return pictureURI;
    }
    public String getUrl(Page page, int width, int height){
        String url = null;
        // A blank page id gives a null URL. Otherwise the page's preview endpoint is requested
        // with both size limits always present: width 300 and height 200 give baseURI + id +
        // "/preview?maxWidth=300&maxHeight=200".
        if(page != null && !"".equals(page.id.trim())) {
            url = page.baseURI + page.id + "/preview?maxWidth=" + width + "&maxHeight="
                    + height;
            url = url.replaceAll(" ", "%20");
        }

        return url;
    }
    public URI getURI(Page page, int width, int height) {
        URI pictureURI = null;
        // Reuses getUrl, which already encodes spaces, so only the URI parse and its failure
        // handling remain here.
        String url = getUrl(page,width,height);
        if(url != null) {
            try {

                pictureURI = new URI(url);
            } catch (URISyntaxException e) {
                Log.e(TAG, "parse URI error:" + e);
            }
        }
        return pictureURI;
    }

    public URI getURI(Layer layer, int width, int height) {
        URI pictureURI = null;
        // Builds the same preview URL as getUrl, but from the layer's content base URI and content
        // id; a blank content id yields null.
        if (layer != null && !"".equals(layer.contentId.trim())) {
            try {
                String url = layer.contentBaseURI + layer.contentId + "/preview?maxWidth=" + width + "&maxHeight="
                        + height;
                url = url.replaceAll(" ", "%20");
                pictureURI = new URI(url);
            } catch (URISyntaxException e) {
                Log.e(TAG, "parse URI error:" + e);
            }
        }
        return pictureURI;
    }

    public String getLayerLowResUrl(Layer layer) {
        // The three layer URL helpers differ only in the size query; this low-resolution one ends
        // in "/preview?maxWidth=358&maxHeight=258". The layer must be non-null.
        return layer.contentBaseURI + layer.contentId + "/preview?" + LOW_RES_URL_PARAMS;
    }

    public String getLayerHighResUrl(Layer layer) {
        return layer.contentBaseURI + layer.contentId + "/preview?" + HI_RES_URL_PARAMS;
    }

    public String getLayerSuperHighResUrl(Layer layer) {
        return layer.contentBaseURI + layer.contentId + "/preview?" + SUPER_HIGH_RES_URL_PARAMS;
    }

    public String getContentUrl(String contentBaseURI, String contentId, int maxW, int maxH) {
        // Builds the plain preview URL first, then lets the sized overload add the query string.
        return getContentUrl(getContentUrl(contentBaseURI, contentId), maxW, maxH);
    }

    public String getContentUrl(String contentBaseURI, String contentId) {
        return contentBaseURI + contentId + "/preview";
    }

    public String getContentWithTextUrl(String contentBaseURI, String contentId) {
        // Points at the previewSampleText endpoint instead of preview; the sized overload below
        // adds limits the same way.
        return contentBaseURI + contentId + "/previewSampleText";
    }

    public String getContentWithTextUrl(String contentBaseURI, String contentId, int maxW, int maxH) {
        return getContentUrl(getContentWithTextUrl(contentBaseURI, contentId), maxW, maxH);

    }

    public String getContentUrl(String originalImageUrl, int maxW, int maxH) {
        StringBuilder builder = new StringBuilder(originalImageUrl);
        // A query is added only for positive limits, and the "&" only when both are present. (300,
        // 200) gives "?maxWidth=300&maxHeight=200", (0, 200) gives "?maxHeight=200", and (0, 0)
        // leaves the URL unchanged.
        if (maxW > 0 || maxH > 0) {

            builder.append("?");
            boolean appendMaxW = false;
            if (maxW > 0) {
                appendMaxW = true;
                builder.append("maxWidth=" + maxW);
            }

            if (maxH > 0) {
                if (appendMaxW) {
                    builder.append("&");
                }

                builder.append("maxHeight=" + maxH);
            }

        }

        return builder.toString();
    }

    /**
     * Compare whether two Id are same
     * @param Id
     * @param closenId
     * @return true if {@code Id} and {@code closenId} are both non-null and equal, otherwise false
     */
    public boolean isSymbiosis(String Id, String closenId) {
        boolean symbiosisFlag = false;
        // Two nulls do not count as a match; both ids must be non-null and equal.
        if (Id != null && closenId != null) {
            if (Id.equals(closenId)) {
                symbiosisFlag = true;
             }
        }

        return symbiosisFlag;
    }

    /**
     * Compares {@code Id} with the id of {@code imageResource} and with its copy ids; returns true if one of them matches
     * @param Id
     * @param imageResource
     */
    public boolean isSymbiosis(String Id, ImageResource imageResource) {
        boolean symbiosisFlag = false;
        if (imageResource == null) {
        } else {
            // The main id is tried first, and copy ids only when it does not match; the loop stops
            // at the first matching copy id. A null resource returns false.
            symbiosisFlag = isSymbiosis(Id, imageResource.id);

            if (!symbiosisFlag) {
                //check copyIds
                if (imageResource.copyIds != null && imageResource.copyIds.size() > 0) {
                    for (String tId : imageResource.copyIds) {
                        symbiosisFlag = isSymbiosis(Id, tId);
                        if (symbiosisFlag) {
                            break;
                        }
                    }
                }
            }
        }

        return symbiosisFlag;
    }

    /**
     * Compares {@code Id} with the content id of {@code layer} and with its copy ids; returns true if one of them matches
     * @param Id
     * @param layer
     */
    public boolean isSymbiosis(String Id, Layer layer) {
        boolean symbiosisFlag = false;
        if (layer == null) {
        } else {
            // Follows the same rule as the ImageResource overload, using the layer's content id
            // and copy ids.
            symbiosisFlag = isSymbiosis(Id, layer.contentId);

            if (!symbiosisFlag) {
                //check copyIds
                if (layer.copyIds != null && layer.copyIds.size() > 0) {
                    for (String tId : layer.copyIds) {
                        symbiosisFlag = isSymbiosis(Id, tId);
                        if (symbiosisFlag) {
                            break;
                        }
                    }
                }
            }
        }

        return symbiosisFlag;
    }
    /**
     * Returns the first chosen layer that shares layerInfo's content id, either as its own content
     * id or among its copy ids. It returns null when layerInfo has no content id, the list is
     * null, or nothing matches. layerInfo itself must be non-null.
     */
    public Layer getLayerInfo(Layer layerInfo, ArrayList<Layer> chosenLayers) {
        Layer returnLayer = null;

        if (layerInfo.contentId != null && chosenLayers != null) {
            for (int i = 0; i < chosenLayers.size(); i++) {
                Layer lInfo = chosenLayers.get(i);
                if (lInfo != null && isSymbiosis(layerInfo.contentId, lInfo)) {
                    returnLayer = lInfo;
                    break;
                }
            }
        }

        return returnLayer;
    }

    /**
     * Splits roi_w into imageNum equal slots after subtracting one gap per image, capped at width.
     * For roi_w 500, two images and a gap of 10, the slot is (500 - 20) / 2 = 240, which stays
     * below a width of 300. With imageNum below 1, the given width is returned as is.
     */
    public int getViewWidth(int width, int imageNum, float roi_w, int gap) {
        int width_ = width;
        if (imageNum >= 1) {
            width_ = (int) ((roi_w - imageNum * gap) / imageNum * 1.0f);
            if (width_ > width) {
                width_ = width;
            }
        }

        return width_;
    }

    /**
     * If the content has performed a crop then this will return its ROI, otherwise it will return NULL.
     * @param layer
     */
    public ROI getImageCropROI(Layer layer) {
        ROI roiVal = null;
        if (layer != null && layer.data != null) {
            for (int i = 0; i < layer.data.size(); i++) {
                // The crop is found by valueType "ROIVal", and the first such entry that casts is
                // returned. If a value cannot be cast to ROI, the error is logged and the scan
                // moves on to later entries.
                if ("ROIVal".equals(layer.data.get(i).valueType)) {
                    try {
                        roiVal = (ROI) layer.data.get(i).value;
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        }
        return roiVal;
    }

    /**
     * check whether a "CaptionText" data entry has been set on the layer
     *
     * @param layer
     */
    public boolean isLayerCaptionAdded(Layer layer) {
        // Matches data entries by name, not by valueType as getImageCropROI does. The layer must
        // be non-null, while null data simply means no caption.
        if (layer.data != null) {
            for (int i = 0; i < layer.data.size(); i++) {
                if ("CaptionText".equals(layer.data.get(i).name)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getLayerImageLowResCacheFilePath(Layer contentInfo) {
        // Cache files are hidden, dot-prefixed files in the temp image folder, one per content id;
        // the "l" and "sh" parts keep the low and super high resolution copies apart.
        return KM2Application.getInstance().getTempImageFolderPath() + "/.layer_cache_l_" + contentInfo.contentId + ".jpg";
    }

    public String getLayerImageSuperHighResCacheFilePath(Layer contentInfo) {
        return KM2Application.getInstance().getTempImageFolderPath() + "/.layer_cache_sh_" + contentInfo.contentId + ".jpg";
    }

    public List<Theme.BackGround> fillBackGrouds(List<Theme> themes) {
        List<Theme.BackGround> backGrounds = null;
        // A null theme list returns null rather than an empty list; an empty theme list returns an
        // empty one.
        if (themes == null) {
        } else {
            //calculate count
            int backgroundCount = 0;
            // The first pass only counts backgrounds to size the two lists. The second pass keeps
            // the first background seen for each id, in theme order, so themes {b1, b2} and {b2,
            // b3} give [b1, b2, b3].
            for (int i = 0; i < themes.size(); i++) {
                Theme theme = themes.get(i);
                if (theme != null && theme.backGrounds != null) {
                    backgroundCount += theme.backGrounds.length;
                }
            }

            backGrounds = new ArrayList<Theme.BackGround>(backgroundCount);
            List<String> bkIds = new ArrayList<String>(backgroundCount);
            for (int i = 0; i < themes.size(); i++) {
                Theme theme = themes.get(i);
                if (theme != null && theme.backGrounds != null) {
                    for (int j = 0; j < theme.backGrounds.length; j++) {
                        if (!bkIds.contains(theme.backGrounds[j].id)) {
                            bkIds.add(theme.backGrounds[j].id);
                            backGrounds.add(theme.backGrounds[j]);
                        }
                    }
                }
            }

        }
        return backGrounds;
    }

    public List<Theme> fillThemes(List<Theme> releaseThemes) {
        List<Theme> themes = null;
        if (releaseThemes == null) {
        } else {

            int listSize = releaseThemes.size();
            themes = new ArrayList<Theme>(listSize);
            List<String> themesId = new ArrayList<String>(listSize);
            for (int i = 0; i < listSize; i++) {
                Theme theme = releaseThemes.get(i);
                // Keeps only themes with a non-null id and exactly one background, and only the
                // first theme for each id; a theme with zero or two backgrounds is dropped.
                if (theme != null && theme.id != null && theme.backGrounds != null && theme.backGrounds.length == 1 && !themesId.contains(theme.id)) {
                    themesId.add(theme.id);
                    themes.add(theme);
                }
            }

        }
        return themes;
    }




    /**
     * Filters allEntries down to products that share at least one enabled retailer with every
     * selected product. Selected products with [R1, R2] and [R2, R3] leave R2, so an entry listing
     * [R2, R4] is kept while one listing only R4 is dropped.
     */
    public List<RssEntry> getEnableProducts(List<RssEntry> selectedProducts, List<RssEntry> allEntries) {
        List<RssEntry> retailsEnableProducts = new ArrayList<RssEntry>();
        List<String> enableRetailers = null;// all enable retailers

        if (selectedProducts != null) {
            for (RssEntry entry : selectedProducts) {//get all selected products' enable retailers
                // The first selected product seeds the set and each later one intersects it, so a
                // selected product without retailers empties the set.
                if (enableRetailers == null) {
                    enableRetailers = entry.proDescription.getEnableRetailers();
                } else {
                    enableRetailers.retainAll(entry.proDescription.getEnableRetailers());
                }
            }
        }
        if (enableRetailers == null ||enableRetailers.size() == 0) { //If the selected products have no enabled retailers, then all of the products are available for selection.
            // With no selection or an empty intersection, allEntries itself is returned, not a
            // copy.
            retailsEnableProducts = allEntries;
        } else {
            for (RssEntry entry : allEntries) {
                List<String> retailers = entry.proDescription.getEnableRetailers();
                // A product with no enabled retailers is treated as available at the shopping
                // cart's current retailer, if one is set.
                if (retailers.size() == 0) {//If the product has no retailers, then set The default in-use retailer as the default retailer
                    Retailer currentRetailer = ShoppingCartManager.getInstance().getCurrentRetailer();
                    if (currentRetailer != null) {
                        retailers.add(currentRetailer.id);
                    }
                }

                // After the intersection, a non-empty list means the product shares a retailer
                // with the whole selection.
                retailers.retainAll(enableRetailers);
                if (retailers.size() > 0) {
                    if (!retailers.contains(entry)) {
                        retailsEnableProducts.add(entry);
                    }
                }
            }
        }
        return retailsEnableProducts;
    }



    // global variables save and restore list start

    @Override
    public void startOver() {
    }


    /**
     * Both fields are stored under KEY_PERFIX-prefixed keys, and restoreGlobalVariables must read
     * them back under exactly the same names.
     */
    @Override
    public void saveGlobalVariables(Map<String, Serializable> saveMaps) {
        saveMaps.put(KEY_PERFIX + "mContentLocalInfoSet", mContentLocalInfoSet);
        saveMaps.put(KEY_PERFIX + "mThemeResultsMap", mThemeResultsMap);
    }

    @Override
    public void restoreGlobalVariables(Map<String, Serializable> restoreMaps) {
        // Each field is restored in its own try, so a failed cast of one does not stop the other,
        // and a field whose cast fails keeps its current value. A missing key sets the field to
        // null.
        try {
            mContentLocalInfoSet = (ProductContentLocalInfoSet) restoreMaps.get(KEY_PERFIX + "mContentLocalInfoSet");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mThemeResultsMap = (Hashtable<String, ThemeResults>) restoreMaps.get(KEY_PERFIX + "mThemeResultsMap");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // global variables save and restore list end


    @Override
    public void onPhotoDelete(PhotoInfo photo) {

    }
}
