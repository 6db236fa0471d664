package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.content.Context;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * How the picker treats a tapped photo in one flow, and which photos the flow starts with. The
 * photos picked so far are kept in mTempSelectedPhotos until the picker hands them on; the
 * thumbnails shown checked are kept so they can be unchecked when their photo leaves the list.
 */
public abstract class ImageSelector {
    protected List<PhotoInfo> mTempSelectedPhotos = new ArrayList<PhotoInfo>();
    private final List<KMImageView> mCheckedViews = new ArrayList<KMImageView>();

    /** Called when the user taps a photo in the picker. */
    public abstract void selectPhoto(Context context, KMImageView kmImageView, PhotoInfo photoInfo);

    /** The photos the flow already holds when the picker opens. */
    public abstract List<PhotoInfo> getSelectedPhotos(Context context);

    public List<PhotoInfo> getmTempSelectedPhotos() {
        return mTempSelectedPhotos;
    }

    /** Adds the photo unless the same photo is already picked. */
    public void addPhotoToTempSelectedList(PhotoInfo photo) {
        if (indexOf(photo) < 0) {
            mTempSelectedPhotos.add(photo);
        }
    }

    public void removePhotoFromTempSelectedList(PhotoInfo photo) {
        int index = indexOf(photo);
        if (index >= 0) {
            mTempSelectedPhotos.remove(index);
        }
    }

    /** Whether the same photo (whatever product it is meant for) is picked. */
    public boolean isPhotoSelected(PhotoInfo photo) {
        return indexOf(photo) >= 0;
    }

    private int indexOf(PhotoInfo photo) {
        for (int i = 0; i < mTempSelectedPhotos.size(); i++) {
            if (mTempSelectedPhotos.get(i).equalsNotConsiderDesId(photo)) {
                return i;
            }
        }
        return -1;
    }

    /** Remembers a thumbnail just shown checked; its tag is the photo it shows. */
    public void addKMImageViewToList(KMImageView view) {
        if (!mCheckedViews.contains(view)) {
            mCheckedViews.add(view);
        }
    }

    /** Unchecks the remembered thumbnails that show this photo. */
    public void removeImageViewChecked(PhotoInfo photo) {
        Iterator<KMImageView> it = mCheckedViews.iterator();
        while (it.hasNext()) {
            KMImageView view = it.next();
            Object shown = view.getTag();
            if (shown instanceof PhotoInfo && ((PhotoInfo) shown).equalsNotConsiderDesId(photo)) {
                view.setmSelected(false);
                it.remove();
            }
        }
    }
}
