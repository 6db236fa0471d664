/*
 * Manages orders saved to disk. Each order lives in its own folder under the saved order root and
 * is marked by an OrderFile.xml, and the most recently modified folder holding that file is
 * treated as the current order. The manager parses that XML into SavedOrder objects, finds the
 * order lines that use a given photo, lists the full-resolution images kept beside the order,
 * converts stored crop values to ROI, and deletes order folders. An in-memory map keyed by XML
 * file path is checked before parsing, and the canClearData flag gates both deletion and the
 * clearing of that map.
 */
package com.ralrilin.kodakmomentslib.manager;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.SavedOrder;
import com.ralrilin.kodakmomentslib.culumus.parse.SavedOrderParser;
import com.ralrilin.kodakmomentslib.interfaces.IGeneralManager;
import com.ralrilin.kodakmomentslib.util.Base64URL;
import com.ralrilin.kodakmomentslib.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When the user has saved order, the manager is used for deal the business.
 */
public class SavedOrderManager implements IGeneralManager {
    /**
     * Prefix that asset ids carry before their Base64URL-encoded file name; getPhotoOrderInfo
     * strips it before decoding.
     */
    public static final String BASE64_PREFIX = "b64u_";
    public static final String XML_FILE_NAME = "OrderFile.xml";
    private static SavedOrderManager sInstance = null;
    /**
     * Keyed by full XML file path, which is the folder + "/" + XML_FILE_NAME. The getters check it
     * before parsing, and the clear methods remove entries from it.
     */
    private Map<String, SavedOrder> mOrderMap = new HashMap<String, SavedOrder>();
    /**
     * When false, both clearSavedOrder overloads and startOver leave the files and the map
     * untouched.
     */
    private boolean canClearData = true;

    /**
     * Creates the saved order root once, so later listings and new order folders have a parent.
     */
    private SavedOrderManager() {
        // check the folder for saved order.
        File folder = new File(getSavedOrderRootPath());
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
    }


    public static SavedOrderManager getInstance() {
        if (sInstance == null) {
            sInstance = new SavedOrderManager();
        }
        return sInstance;
    }

    /**
     * Whether the saved order exist.
     */
    public boolean isSavedOrderExist() {
        boolean result = false;
        // Checks the XML of the newest order folder only; getSavedOrderXmlFilePath returns null
        // when no folder holds the XML file.
        if (getSavedOrderXmlFilePath() != null) {
            result = new File(getSavedOrderXmlFilePath()).exists();
        }

        return result;
    }

    /**
     * Whether the saved order exist in the given folder
     */
    public boolean isSavedOrderExist(String folderPath) {
        // Takes the folder path, not the XML path; the result is false when either the folder or
        // its OrderFile.xml is missing.
        File folder = new File(folderPath);
        boolean result = folder.exists();
        if (result) {
            result = new File(folder.getAbsolutePath() + "/" + XML_FILE_NAME).exists();
        }

        return result;
    }

    public String getSavedOrderXmlFilePath() {
        return (getSavedOrderDirectory() == null) ? null : getSavedOrderDirectory() + "/" + XML_FILE_NAME;
    }

    /**
     * @return the most recently modified order folder that contains an order xml file, or null if there is none
     */
    public String getSavedOrderDirectory() {
        // Scans the root's direct children for folders holding OrderFile.xml and keeps the one
        // with the largest lastModified. On a tie the earlier entry in the listing stays, and a
        // folder whose time reads as 0 is never picked. A missing root gives null.
        long result = 0;
        int index = -1;
        File[] files = new File(getSavedOrderRootPath()).listFiles();
        if (files == null) {
            return null;
        }

        for (int i = 0, size = files.length; i < size; i++) {
            File tFile = files[i];
            File f = new File(tFile.getAbsolutePath() + "/" + XML_FILE_NAME);
            if (f.exists()) {
                if (tFile.lastModified() > result) {
                    index = i;
                    result = tFile.lastModified();
                }
            }
        }

        return index == -1 ? null : files[index].getAbsolutePath();
    }

    /**
     * [dataFolderPath]/.saveorder
     */
    public String getSavedOrderRootPath() {
        return KM2Application.getInstance().getDataFolderPath() + "/.saveorder";
    }

    public String generateNewOrderFolderPath() {
        // Folder names are the current time in milliseconds, so two calls in the same millisecond
        // return the same path.
        return getSavedOrderRootPath() + "/" + System.currentTimeMillis();
    }

    /**
     * Parse the OrderFile.xml under [dataFolderPath]/.saveorder.
     */
    public SavedOrder getCurrentSavedOrder() {
        String xmlFilePath = getSavedOrderXmlFilePath();
        // The map is checked first, and the XML is parsed only when nothing is stored for this
        // path and the file exists.
        SavedOrder savedOrder = mOrderMap.get(xmlFilePath);
        if (savedOrder == null && isSavedOrderExist()) {
            savedOrder = SavedOrderParser.parseXmlFile(xmlFilePath);
        }

        return savedOrder;
    }

    /**
     * Parse xml file to orderSaved
     *
     * @param filePath
     */
    public SavedOrder getSavedOrder(String filePath) {
        SavedOrder savedOrder = mOrderMap.get(filePath);
        // Performs the same lookup as getCurrentSavedOrder for any XML path; a path that does not
        // exist gives null.
        if (savedOrder == null && new File(filePath).exists()) {
            savedOrder = SavedOrderParser.parseXmlFile(filePath);
        }

        return savedOrder;
    }

    /**
     * Delete the order folder.
     *
     * @param folderPath
     */
    public void clearSavedOrder(String folderPath) {
        if (canClearData) {
            // The map key is rebuilt from the folder path so it matches the XML path used by the
            // getters.
            mOrderMap.remove(folderPath + "/" + XML_FILE_NAME);
            FileUtil.deleteDirectory(folderPath);
        }

    }

    public File[] getAllSavedOrderFolder() {
        return new File(getSavedOrderRootPath()).listFiles();
    }

    /**
     * Clear all the saved orders.
     */
    public void clearSavedOrder() {
        if (canClearData) {
            mOrderMap.clear();
            FileUtil.deleteAllFilesInFolder(getSavedOrderRootPath());
        }

    }

    /**
     * filePath's image is in order or not, return List<Pair<OrderLine, AssetItem>>. If return's size()
     * is equal or greater to 1 then the image is in the order.
     *
     * @param filePath
     */
    @NonNull
    public List<Pair<SavedOrder.OrderLine, SavedOrder.AssetItem>> getPhotoOrderInfo(SavedOrder savedOrder, String filePath) {
        List<Pair<SavedOrder.OrderLine, SavedOrder.AssetItem>> result = new ArrayList<Pair<SavedOrder.OrderLine, SavedOrder.AssetItem>>();
        // The photo's name is the text between the last "/" and the last ".", so "/a/IMG_1.jpg"
        // gives "IMG_1"; filePath must contain a "." after its last "/".
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
                filePath.lastIndexOf("."));
        for (SavedOrder.OrderLine tOrderLine : savedOrder.body.orderLineList) {
            if (tOrderLine.assetItems != null) {
                for (SavedOrder.AssetItem tAssetItem : tOrderLine.assetItems) {
                    // Each asset id is stripped of BASE64_PREFIX and then decoded. Every matching
                    // asset is added, so a photo used in several lines yields several pairs.
                    String assetName = tAssetItem.assetID.substring(SavedOrderManager.BASE64_PREFIX.length());
                    assetName = Base64URL.decode(assetName);
                    if (fileName.equals(assetName)) {
                        result.add(new Pair<SavedOrder.OrderLine, SavedOrder.AssetItem>(tOrderLine, tAssetItem));
                    }
                }
            }
        }

        return result;
    }

    /**
     * @return To get the images which is taken from the orderSaved file.
     */
    public List<File> getFullResImagesInOrderFile() {
        List<File> list = new ArrayList<File>();
        String orderDirectory = getSavedOrderDirectory();
        if (orderDirectory == null) {
            return list;
        }
        File root = new File(orderDirectory);
        if (root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            // Each .json file marks an image: its path with the extension swapped, e.g.
            // "x/123.json" to "x/123.jpg", is added only when that JPEG exists.
            for (File tFile : files) {
                String fileName = tFile.getAbsolutePath();
                if (fileName.endsWith(".json")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".jpg";
                    tFile = new File(fileName);
                    if (tFile.exists()) {
                        list.add(tFile);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Converts AssetLabCropping to ROI
     */
    public ROI convertToROI(SavedOrder.AssetLabCropping assetLabCropping) {
        ROI roi = null;
        if (assetLabCropping == null) {
        } else {

            // Stored crop values are divided by one million, so a width of 500000 becomes 0.5.
            double scaleValue = 1E06;
            roi = new ROI();
            roi.w = assetLabCropping.w / scaleValue;
            roi.h = assetLabCropping.h / scaleValue;
            roi.x = assetLabCropping.x1 / scaleValue;
            roi.y = assetLabCropping.y1 / scaleValue;
        }

        return roi;
    }

    /**
     * Checks whether the photo is from saved order.
     */
    public boolean isSavedOrderPhoto(PhotoInfo photoInfo) {
        // A photo counts only when its path starts with the newest order folder's path, so photos
        // in older order folders return false.
        return photoInfo != null
                && photoInfo.getPhotoPath() != null
                && getSavedOrderDirectory() != null
                && photoInfo.getPhotoPath().startsWith(getSavedOrderDirectory());
    }

    @Override
    public void saveGlobalVariables(Map<String, Serializable> saveMaps) {
    }

    @Override
    public void restoreGlobalVariables(Map<String, Serializable> restoreMaps) {
    }

    @Override
    public void startOver() {
        // Only the in-memory map is cleared here; the saved files on disk stay.
        if (canClearData) {
            mOrderMap.clear();
        }
    }

    public boolean isCanClearData() {
        return canClearData;
    }

    public void setCanClearData(boolean canClearData) {
        this.canClearData = canClearData;
    }


}
