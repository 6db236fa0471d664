package com.ralrilin.kodakmomentslib;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants and the small enums the screens pass around.
 */
public class AppConstants {
    /** Set while a collage is built from a soft (shareable) collage instead of the shop flow. */
    public static boolean isFromSoftCollage = false;

    /** Read permissions asked of Facebook at log-in. */
    public static final List<String> facebook_permissions = Arrays.asList("public_profile", "email", "user_photos");

    /**
     * The workflow the user is in; it decides what the photo picker and the screens after it do.
     * The product type is the word a shop-menu action ("prints-workflow", "cards-workflow", ...)
     * and a catalog entry's type are matched against.
     */
    public enum FlowType {
        PRINT("print"),
        KIOSK("kiosk"),
        PRINT_HUB("printhub"),
        CARD("card"),
        COLLAGE("collage"),
        PHOTOBOOK("photobook"),
        GIFT("gift"),
        GALLERY("gallery"),
        CREATE_MOMENT("moment"),
        KAACCOUNT("account");

        private final String productType;

        FlowType(String productType) {
            this.productType = productType;
        }

        public String getProductType() {
            return productType;
        }

        public boolean isKioskWorkFlow() {
            return this == KIOSK;
        }

        public boolean isPrintHubWorkFlow() {
            return this == PRINT_HUB;
        }

        public boolean isPrintWorkFlow() {
            return this == PRINT;
        }

        public boolean isGalleryWorkFlow() {
            return this == GALLERY;
        }
    }

    /** Colour scheme of a screen; dialogs opened from it follow it. */
    public enum ActivityTheme {
        DARK, LIGHT
    }

    public enum ActivityState {
        CREATED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    public enum FollowType {
        FOLLOWING, FOLLOWER, SUGGEST;

        public boolean isFollowing() {
            return this == FOLLOWING;
        }

        public boolean isFollower() {
            return this == FOLLOWER;
        }

        public boolean isSuggest() {
            return this == SUGGEST;
        }
    }

    public enum FollowButtonState {
        FOLLOW, FOLLOWING, REQUESTED, WATTING, MYSELF;

        public boolean isFollow() {
            return this == FOLLOW;
        }

        public boolean isFollowing() {
            return this == FOLLOWING;
        }

        public boolean isRequested() {
            return this == REQUESTED;
        }

        public boolean isWatting() {
            return this == WATTING;
        }

        public boolean isMyself() {
            return this == MYSELF;
        }
    }

    public enum PhotoUploadingState {
        INITIAL, UPLOADING, UPLOADED_SUCCESS, UPLOADED_FAILED;

        public boolean isUploading() {
            return this == UPLOADING;
        }

        public boolean isUploadedSuccess() {
            return this == UPLOADED_SUCCESS;
        }

        public boolean isUploadedFailed() {
            return this == UPLOADED_FAILED;
        }
    }

    /** Where a photo comes from; the name goes into the file names of edited copies. */
    public enum PhotoSource {
        PHONE_CAMERA("camera"),
        PHONE_ALBUM("album"),
        GOOGLE_INPUT("google"),
        FACEBOOK_PHOTO_OF_YOU("facebook"),
        FACEBOOK_ALBUM("facebook"),
        INSTAGRAM("instagram");

        private final String sourceName;

        PhotoSource(String sourceName) {
            this.sourceName = sourceName;
        }

        public String getSourceName() {
            return sourceName;
        }

        public boolean isFromPhone() {
            return this == PHONE_CAMERA || this == PHONE_ALBUM;
        }

        public boolean isFromInstagram() {
            return this == INSTAGRAM;
        }
    }

    /**
     * Shape of a photo; the factor is its share of a gallery title row (a row closes once the
     * factors add up to more than 4).
     */
    public enum PhotoSizeType {
        PORTRAIT(1.0), LANDSCAPE(1.5), PANAROMA(3.0);

        private final double sizeFactor;

        PhotoSizeType(double sizeFactor) {
            this.sizeFactor = sizeFactor;
        }

        public double getSizeFactor() {
            return sizeFactor;
        }
    }

    /** Largest size a product page preview is asked in. */
    public enum ProductImageResoulution {
        LOW(512, 512);

        public final int maxW;
        public final int maxH;

        ProductImageResoulution(int maxW, int maxH) {
            this.maxW = maxW;
            this.maxH = maxH;
        }
    }
}
