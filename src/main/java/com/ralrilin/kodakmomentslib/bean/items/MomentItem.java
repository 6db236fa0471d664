/*
 * Keeps a photo placed in a moment together with its catalog entry, its crop region and a rotation
 * in degrees. The photo and entry stay fixed, while the crop and rotation can change as the user
 * edits.
 */
package com.ralrilin.kodakmomentslib.bean.items;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.io.Serializable;

/** A photo placed in a moment being made: its crop and turn. */
public class MomentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final PhotoInfo image;
    private final RssEntry entry;
    /**
     * May be null when none was given at construction.
     */
    private ROI roi;
    /**
     * Starts at 0, the photo unturned.
     */
    public int rotateDegree;

    public MomentItem(PhotoInfo image, ROI roi, RssEntry entry) {
        this.image = image;
        this.roi = roi;
        this.entry = entry;
    }

    public PhotoInfo getImage() {
        return image;
    }

    public RssEntry getEntry() {
        return entry;
    }

    public ROI getRoi() {
        return roi;
    }

    public void setRoi(ROI roi) {
        this.roi = roi;
    }
}
