/*
 * Keeps the photos the user has selected in one process-wide instance, keyed by photo id in
 * insertion order. Callers add photos as a batch and copy the ones allowed in the current flow
 * into their own list. The map is cleared when the flow starts over and pruned when a photo is
 * deleted. The map and a boot-screen flag are saved to and restored from a shared map under
 * prefixed keys.
 */
package com.ralrilin.kodakmomentslib.manager;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.interfaces.IGalleryInterface;
import com.ralrilin.kodakmomentslib.interfaces.IGeneralManager;
import com.ralrilin.kodakmomentslib.util.Log;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryManager implements IGeneralManager, IGalleryInterface {
    private final String TAG = "GalleryManager";
    private static GalleryManager sInstance;
    /**
     * LinkedHashMap keeps selection order; adding a photo whose id is already present replaces the
     * value but keeps its original position.
     */
    private Map<String, PhotoInfo> mSelectedPhotosMap = new LinkedHashMap<>();

    public boolean isStartFromBootScreen = false;

    private final String KEY_PREFIX = "GalleryManager_";

    private GalleryManager() {
    }

    public static GalleryManager getInstance() {
        if (sInstance == null) {
            sInstance = new GalleryManager();
        }
        return sInstance;
    }

    public Map<String, PhotoInfo> getSelectedPhotosMap() {
        return mSelectedPhotosMap;
    }

    /**
     * Copies selected photos into result in selection order. Kiosk and print-hub flows take only
     * photos whose source is the phone, while other flows take all of them. Each photo taken gets
     * the current flow type stamped on it, and photos already in result are not added twice.
     */
    public void addSelectedPhotoToList(List<PhotoInfo> result) {
        for (PhotoInfo obj : getSelectedPhotosMap().values()) {
            AppConstants.FlowType flowType = KM2Application.getInstance().getFlowType();

            if ((!flowType.isKioskWorkFlow() && !flowType.isPrintHubWorkFlow()) || obj.getPhotoSource().isFromPhone()) {
                obj.setFlowType(KM2Application.getInstance().getFlowType());
                if (!result.contains(obj)) {
                    result.add(obj);
                }
            }
        }
    }


    public void addSelectPhotos(List<PhotoInfo> photosList) {
        // A null list is ignored.
        if (null == photosList) {
            return;
        }
        for (PhotoInfo photoInfo : photosList) {
            photoInfo.setSelected(true);
            mSelectedPhotosMap.put(photoInfo.getPhotoId(), photoInfo);
        }
    }

    /**
     * The null check is defensive; a missing map is restored as empty.
     */
    public boolean hasSelectedSet() {
        return null != mSelectedPhotosMap && !mSelectedPhotosMap.isEmpty();
    }

    public void clearSelectedPhotos() {
        mSelectedPhotosMap.clear();
    }

    @Override
    public void saveGlobalVariables(Map<String, Serializable> opData) {
        opData.put(KEY_PREFIX + "mSelectedPhotosMap", (Serializable) mSelectedPhotosMap);
        opData.put(KEY_PREFIX + "isStartFromBootScreen", isStartFromBootScreen);
    }

    @Override
    public void restoreGlobalVariables(Map<String, Serializable> opData) {
        // A missing key leaves an empty map.
        try {
            // A missing key gives null, which is swapped for an empty map so that later calls can
            // use the map.
            mSelectedPhotosMap = (Map<String, PhotoInfo>) opData.get(KEY_PREFIX + "mSelectedPhotosMap");
            if (mSelectedPhotosMap == null) {
                mSelectedPhotosMap = new LinkedHashMap<>();
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            // A missing flag unboxes null and throws NullPointerException, which is caught and
            // logged, leaving the field as it was.
            isStartFromBootScreen = (Boolean) opData.get(KEY_PREFIX + "isStartFromBootScreen");
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void startOver() {
        if (mSelectedPhotosMap != null)
            mSelectedPhotosMap.clear();
    }
    @Override
    public void onPhotoDelete(PhotoInfo info) {
        if (mSelectedPhotosMap != null)
            mSelectedPhotosMap.remove(info.getPhotoId());
    }

}
