package com.ralrilin.kodakmomentslib.bean.items;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo book being made or in the cart: the server's book, its product, the user's photos and
 * the photos whose copies serve as backgrounds or on the title page.
 */
public class PhotobookItem implements ShoppingCartItem {
    private static final long serialVersionUID = 1L;

    private Photobook photobook;
    private final RssEntry entry;
    private List<PhotoInfo> selectedPhotos;
    private List<PhotoInfo> backgroundPhotos;
    /** The image the title page's picture was copied from, or null. */
    private String titlePageImageCloneSrcId;
    /** Images the cover and title pages take beyond the book's own pages. */
    private int imageadjustment;
    private int count = 1;
    /** Whether the book was taken out of the cart; the preview clears it when it shows the book. */
    public boolean isDeleted;

    public PhotobookItem(Photobook photobook, RssEntry entry, List<PhotoInfo> selectedPhotos) {
        this.photobook = photobook;
        this.entry = entry;
        this.selectedPhotos = selectedPhotos;
    }

    public Photobook getPhotobook() {
        return photobook;
    }

    public void setPhotobook(Photobook photobook) {
        this.photobook = photobook;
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

    /** Drops these photos (e.g. those that failed to upload) from the book's selection. */
    public void removePhotos(List<PhotoInfo> photos) {
        selectedPhotos.removeAll(photos);
    }

    public List<PhotoInfo> getBackgroundPhotos() {
        return backgroundPhotos;
    }

    public void setBackgroundPhotos(List<PhotoInfo> backgroundPhotos) {
        this.backgroundPhotos = backgroundPhotos;
    }

    public void addBackgroundPhoto(PhotoInfo photo) {
        if (backgroundPhotos == null) {
            backgroundPhotos = new ArrayList<PhotoInfo>();
        }
        backgroundPhotos.add(photo);
    }

    public void addBackgroundPhotos(List<PhotoInfo> photos) {
        for (PhotoInfo photo : photos) {
            addBackgroundPhoto(photo);
        }
    }

    public String getTitlePageImageCloneSrcId() {
        return titlePageImageCloneSrcId;
    }

    public void setTitlePageImageCloneSrcId(String titlePageImageCloneSrcId) {
        this.titlePageImageCloneSrcId = titlePageImageCloneSrcId;
    }

    public int getImageadjustment() {
        return imageadjustment;
    }

    public void setImageadjustment(int imageadjustment) {
        this.imageadjustment = imageadjustment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getContentId() {
        return photobook.id;
    }

    @Override
    public boolean isServerImage() {
        return true;
    }

    @Override
    public String thumbContentId() {
        return photobook.pages.get(0).id;
    }

    @Override
    public String thumbUri() {
        return photobook.pages.get(0).baseURI;
    }
}
