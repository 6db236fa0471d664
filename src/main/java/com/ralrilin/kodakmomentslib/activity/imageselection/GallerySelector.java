/*
 * Selects gallery photos with no count limits. Its temporary selection starts by draining
 * GalleryManager's selected-photos map, and each tap toggles the photo in and out of the
 * selection, updates its view and refreshes the activity's image tray.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.content.Context;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GallerySelector extends ImageSelector {

    public GallerySelector(Context context) {
        mTempSelectedPhotos.addAll(getSelectedPhotos(context));
    }

    @Override
    public void selectPhoto(Context context, KMImageView kmImageView, PhotoInfo photoInfo) {
        // The toggle mirrors CollageImageSelector without the min/max checks; context must be an
        // MImageSelectionMainActivity for the tray refresh.
        if (photoInfo.isSelected()) {
            removePhotoFromTempSelectedList(photoInfo);
            photoInfo.setSelected(photoInfo.isSelected() ? false : true);
            removeImageViewChecked(photoInfo);
            kmImageView.setmSelected(photoInfo.isSelected());
            ((MImageSelectionMainActivity) context).refreshImageTray();
        } else {
            addPhotoToTempSelectedList(photoInfo);
            photoInfo.setSelected(photoInfo.isSelected() ? false : true);
            addKMImageViewToList(kmImageView);
            kmImageView.setmSelected(photoInfo.isSelected());
            ((MImageSelectionMainActivity) context).refreshImageTray();
        }
    }

    @Override
    public List<PhotoInfo> getSelectedPhotos(Context context) {
        Map<String, PhotoInfo> selectedPhotoMap = GalleryManager.getInstance().getSelectedPhotosMap();
        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
        // Each entry is removed from the shared map as it is copied, so the map is empty
        // afterwards, and a second call returns an empty list unless new photos were added in
        // between.
        Iterator<Map.Entry<String, PhotoInfo>> iterator = selectedPhotoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PhotoInfo> entry = iterator.next();
            list.add(entry.getValue());
            iterator.remove();
        }
        return list;
    }
}
