/*
 * Cart line for prints of one photo at one size, with its crop, count and edits (rotation, colour
 * effect, enhance, red-eye). Before upload the thumbnail is the phone file; once the photo has an
 * ImageResource, content id and thumbnail come from the server.
 */
package com.ralrilin.kodakmomentslib.bean.items;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

/** Prints of one photo at one size, with the photo's edits. */
public class PrintItem implements ShoppingCartItem {
    private static final long serialVersionUID = 1L;

    private PhotoInfo image;
    private final RssEntry entry;
    private ROI roi;
    /**
     * A new print line starts at one copy.
     */
    private int count = 1;
    public int rotateDegree;
    public ColorEffect colorEffect;
    public boolean isUseEnhance;
    public boolean isUseRedEye;

    public PhotoInfo getImage() {
        return image;
    }

    public void setImage(PhotoInfo image) {
        this.image = image;
    }

    public PrintItem(PhotoInfo image, RssEntry entry) {
        this.image = image;
        this.entry = entry;
    }

    @Override
    public RssEntry getEntry() {
        return entry;
    }

    public ROI getRoi() {
        return roi;
    }

    public void setRoi(ROI roi) {
        this.roi = roi;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    /** Whether the photo was changed beyond its default crop (turned, effects, enhanced, red-eye). */
    public boolean isPhotoEdited() {
        // Full turns count as unedited: 360 or -360 give 0 here, 90 does not; a colour effect with
        // id 0 counts as none.
        return rotateDegree % 360 != 0 || (colorEffect != null && colorEffect.id != 0) || isUseEnhance || isUseRedEye;
    }

    /** Whether the photo has fewer pixels on its long side than the size asks for. */
    public boolean isLowResolution() {
        // A minimum of 0 or less turns the check off below.
        int min = entry.proDescription.getMinImageSizeLongDim();
        // Uses the longer stored side, so orientation does not matter. Example: minimum 1800 and a
        // 1600x1200 photo give 1600 < 1800, so low resolution.
        return min > 0 && Math.max(image.getWidth(), image.getHeight()) < min;
    }

    @Override
    public String getContentId() {
        // Same as the thumbnail id: null until the photo is uploaded.
        return thumbContentId();
    }

    @Override
    public boolean isServerImage() {
        return image.getImageResource() != null;
    }

    @Override
    public String thumbContentId() {
        return image.getImageResource() == null ? null : image.getImageResource().id;
    }

    @Override
    public String thumbUri() {
        // After upload the server's base URI, before it the local photo path.
        return isServerImage() ? image.getImageResource().baseURI : image.getPhotoPath();
    }
}
