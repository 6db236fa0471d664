/*
 * Describes one image to load, keyed by its URI, with an id, a local file path, one main response
 * listener and any number of further listeners added later. Instances can only be made through the
 * nested Builder, whose constructor takes the three identifiers and whose build call stamps the
 * creation time. The start time is left at zero until some caller sets it.
 */
package com.ralrilin.kodakmomentslib.util.productloader;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadRequest {
    private String imageUri;
    private String imageId;
    private String filePath; //local file path to the image

    private OnResponseListener onResponseListener;

    private long createTime;
    private long startTime;
    /**
     * Further listeners added after construction; the list starts empty and is never null.
     */
    private List<OnResponseListener> mOtherOnResponseListenerList;

    private ImageLoadRequest(Builder builder) {
        this.imageUri = builder.imageUri;
        this.imageId = builder.imageId;
        this.filePath = builder.filePath;
        this.onResponseListener = builder.onResponseListener;
        // Wall-clock milliseconds at build time, which is distinct from the start time set later.
        this.createTime = System.currentTimeMillis();

        mOtherOnResponseListenerList = new ArrayList<ImageLoadRequest.OnResponseListener>();
    }

    public static interface OnResponseListener {
        void onResponsed(ImageLoadResponse response);
    }

    public static class Builder {
        private String imageUri;
        private String imageId;
        private String filePath;

        private OnResponseListener onResponseListener;

        /**
         * Note the argument order: id, then URI, then path.
         */
        public Builder(String imageId, String imageUri, String filePath) {
            this.imageId = imageId;
            this.imageUri = imageUri;
            this.filePath = filePath;
        }

        public Builder setOnResponseListener(OnResponseListener listener) {
            this.onResponseListener = listener;
            return this;
        }

        public ImageLoadRequest build() {
            return new ImageLoadRequest(this);
        }
    }

    @Override
    public String toString() {
        return "ImageLoadRequest [imageUri=" + imageUri + ", onResponseListener=" + onResponseListener + ", createTime=" + createTime
                + ", startTime=" + startTime + ", imageId=" + imageId + ", filePath=" + filePath + "]";
    }

    /**
     * Stays 0 until set; the cached-result ImageLoadResponse constructor sets it.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public long getStartTime() {
        return startTime;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getImageId() {
        return imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The URI doubles as the key, so two requests for the same URI share a key, and a null URI
     * yields a null key.
     */
    public String getKey() {
        return getImageUri();
    }

    public OnResponseListener getOnResponseListener() {
        return onResponseListener;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Locks on the list itself so that concurrent adds do not corrupt the ArrayList.
     */
    public void addOtherOnResponseListener(OnResponseListener otherListener) {
        synchronized (mOtherOnResponseListenerList) {
            mOtherOnResponseListenerList.add(otherListener);
        }
    }


    /**
     * Returns the live list rather than a copy, so iterating it without locking on it is not
     * guarded against concurrent adds.
     */
    public List<OnResponseListener> getOtherOnReponseListeners() {
        return mOtherOnResponseListenerList;
    }
}
