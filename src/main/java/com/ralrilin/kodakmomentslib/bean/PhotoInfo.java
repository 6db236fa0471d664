package com.ralrilin.kodakmomentslib.bean;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.upload.ImageResource;
import com.ralrilin.kodakmomentslib.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photo the user picked (from the phone or the web) for a product: where it is, its size and
 * orientation, the product description it is meant for (desId), and its upload to the shop.
 */
public class PhotoInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String photoId;
    private String photoPath;
    private String photoEditPath;
    private String localUri;
    private String sourceUrl;
    private String thumbnailUrl;
    private String description;
    private String bucketId;
    private String bucketName;
    private String desId;
    private String productId;
    private int width;
    private int height;
    private int orientation;
    private boolean selected;
    private long uploadOriginalTime;
    private AppConstants.PhotoSource photoSource;
    private AppConstants.PhotoSizeType photoSizeType;
    private AppConstants.FlowType flowType;
    private ImageResource imageResource;
    private AppConstants.PhotoUploadingState photoUploadingState = AppConstants.PhotoUploadingState.INITIAL;
    private AppConstants.PhotoUploadingState thumbnailUploadingState = AppConstants.PhotoUploadingState.INITIAL;

    /** A copy of the photo meant for the entry's product. */
    public PhotoInfo builderPhotoWithRSSEntry(RssEntry entry) {
        PhotoInfo photo = clone();
        photo.desId = entry == null || entry.proDescription == null ? null : entry.proDescription.id;
        return photo;
    }

    /** The same photo (same id and source) meant for the same product. */
    public boolean equals(PhotoInfo other) {
        return equalsNotConsiderDesId(other) && same(desId, other.desId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoInfo && equals((PhotoInfo) o);
    }

    @Override
    public int hashCode() {
        return (photoId == null ? 0 : photoId.hashCode()) * 31 + (photoPath == null ? 0 : photoPath.hashCode());
    }

    /** The same photo, whatever product it is meant for. */
    public boolean equalsNotConsiderDesId(PhotoInfo other) {
        return other != null && same(photoId, other.photoId) && same(photoPath, other.photoPath) && same(sourceUrl, other.sourceUrl);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A copy whose upload (ImageResource) can be changed without touching this one. */
    @Override
    public PhotoInfo clone() {
        try {
            PhotoInfo photo = (PhotoInfo) super.clone();
            if (imageResource != null) {
                ImageResource copy = new ImageResource();
                copy.id = imageResource.id;
                copy.baseURI = imageResource.baseURI;
                copy.copyIds = new ArrayList<String>(imageResource.copyIds);
                photo.imageResource = copy;
            }
            return photo;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stored pixels are turned a quarter (EXIF 90 or 270), so width and height swap on screen. */
    public boolean isNeedSwapWidthAndHeightForCalculate() {
        return orientation == 90 || orientation == 270;
    }

    public int getWidthBaseOnOrientation() {
        return isNeedSwapWidthAndHeightForCalculate() ? height : width;
    }

    public int getHeightBaseOnOrientation() {
        return isNeedSwapWidthAndHeightForCalculate() ? width : height;
    }

    /** The file name (no suffix) the photo gets in a saved order; "" for a photo with no file. */
    public String getSaveOrderName() {
        if (photoPath == null || photoPath.length() == 0) {
            return "";
        }
        return FileUtil.getFileNameWithoutSuffix(photoPath) + "_" + Integer.toHexString(photoPath.hashCode());
    }

    public String getPhotoId() { return photoId; }
    public void setPhotoId(String photoId) { this.photoId = photoId; }
    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
    /** The photo as edited: the edited copy, or the photo itself while it is unedited. */
    public String getPhotoEditPath() { return photoEditPath != null ? photoEditPath : photoPath; }
    public void setPhotoEditPath(String photoEditPath) { this.photoEditPath = photoEditPath; }
    public String getLocalUri() { return localUri; }
    public void setLocalUri(String localUri) { this.localUri = localUri; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public String getBucketId() { return bucketId; }
    public void setBucketName(String bucketName) { this.bucketName = bucketName; }
    public String getBucketName() { return bucketName; }
    public void setDesId(String desId) { this.desId = desId; }
    public String getDesId() { return desId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductId() { return productId; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public long getUploadOriginalTime() { return uploadOriginalTime; }
    public void setUploadOriginalTime(long uploadOriginalTime) { this.uploadOriginalTime = uploadOriginalTime; }
    public AppConstants.PhotoSource getPhotoSource() { return photoSource; }
    public void setPhotoSource(AppConstants.PhotoSource photoSource) { this.photoSource = photoSource; }
    public AppConstants.PhotoSizeType getPhotoSizeType() { return photoSizeType; }
    public void setPhotoSizeType(AppConstants.PhotoSizeType photoSizeType) { this.photoSizeType = photoSizeType; }
    public AppConstants.FlowType getFlowType() { return flowType; }
    public void setFlowType(AppConstants.FlowType flowType) { this.flowType = flowType; }
    public ImageResource getImageResource() { return imageResource; }
    public void setImageResource(ImageResource imageResource) { this.imageResource = imageResource; }
    public AppConstants.PhotoUploadingState getPhotoUploadingState() { return photoUploadingState; }
    public void setPhotoUploadingState(AppConstants.PhotoUploadingState state) { this.photoUploadingState = state; }
    public AppConstants.PhotoUploadingState getThumbnailUploadingState() { return thumbnailUploadingState; }
    public void setThumbnailUploadingState(AppConstants.PhotoUploadingState state) { this.thumbnailUploadingState = state; }
}
