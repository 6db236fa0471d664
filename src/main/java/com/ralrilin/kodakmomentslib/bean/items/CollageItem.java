/*
 * Cart line for a collage: it holds the server's collage, its catalog entry, the photos put into
 * it and an optional background photo. Content id and thumbnail all come from the collage and its
 * page, so the picture is always treated as a server image.
 */
package com.ralrilin.kodakmomentslib.bean.items;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.util.List;

/** A collage being made or in the cart: the server's collage, its product, its photos. */
public class CollageItem implements ShoppingCartItem {
    private static final long serialVersionUID = 1L;

    private Collage collage;
    private final RssEntry entry;
    private List<PhotoInfo> selectedPhotos;
    /** The photo whose copy is the page background, or null. */
    private PhotoInfo mBgPhoto;
    /**
     * A new collage line starts at one copy.
     */
    private int count = 1;

    public CollageItem(Collage collage, RssEntry entry, List<PhotoInfo> selectedPhotos) {
        this.collage = collage;
        this.entry = entry;
        this.selectedPhotos = selectedPhotos;
    }

    public Collage getCollage() {
        return collage;
    }

    public void setCollage(Collage collage) {
        this.collage = collage;
    }

    @Override
    public RssEntry getEntry() {
        return entry;
    }

    public List<PhotoInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setSelectedPhotos(List<PhotoInfo> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public PhotoInfo getmBgPhoto() {
        return mBgPhoto;
    }

    public void setmBgPhoto(PhotoInfo bgPhoto) {
        this.mBgPhoto = bgPhoto;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Reads collage.id directly, so the collage must be set before the cart asks for its content.
     */
    @Override
    public String getContentId() {
        return collage.id;
    }

    @Override
    public boolean isServerImage() {
        // Always true: the thumbnail is never a phone file, but the collage page below.
        return true;
    }

    @Override
    public String thumbContentId() {
        // Needs both the collage and its page; the page's id and base URI form the thumbnail.
        return collage.page.id;
    }

    @Override
    public String thumbUri() {
        return collage.page.baseURI;
    }
}
