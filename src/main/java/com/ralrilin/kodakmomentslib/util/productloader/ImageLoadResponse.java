/*
 * Records the outcome of one ImageLoadRequest: the request, an optional error, whether it was
 * cancelled, whether a cached result was used, and the time the response was made. The shorter
 * constructors chain to the four-argument one, defaulting the error to null and both flags to
 * false. Success is derived rather than stored, and the file path and start time are read back
 * through the request.
 */
package com.ralrilin.kodakmomentslib.util.productloader;

public class ImageLoadResponse {
    private ImageLoadRequest request;
    private ProductLoaderException error;

    private long responseTime;

    private boolean isCancelled;

    private boolean isUseCached;

    public ImageLoadResponse(ImageLoadRequest request, ProductLoaderException error, boolean isCancelled, boolean isUseCached) {
        this.request = request;
        this.error = error;
        // Stamped at construction, so it marks when the outcome was recorded.
        this.responseTime = System.currentTimeMillis();
        this.isCancelled = isCancelled;
        this.isUseCached = isUseCached;
    }

    public ImageLoadResponse(ImageLoadRequest request, ProductLoaderException error, boolean isCancelled) {
        this(request, error, isCancelled, false);
    }

    public ImageLoadResponse(ImageLoadRequest request, ProductLoaderException error) {
        this(request, error, false, false);
    }

    public ImageLoadResponse(ImageLoadRequest request) {
        this(request, null, false, false);
    }

    public ImageLoadResponse(ImageLoadRequest request, boolean isUseCached) {
        this(request, null, false, isUseCached);
        // The cached-result path also stamps the request's start time, so the start and response
        // times end up almost equal; a null request throws here.
        request.setStartTime(System.currentTimeMillis());
    }

    public ImageLoadRequest getRequest() {
        return request;
    }

    /**
     * The value is stored as a ProductLoaderException but is exposed as a plain Exception.
     */
    public Exception getError() {
        return error;
    }

    public boolean isSucceed() {
        // Both conditions must hold: with no error but cancelled set to true, this returns false.
        return error == null && !isCancelled();
    }

    /**
     * Returns 0 if the request's start time was never set.
     */
    public long getRequestStartTime() {
        return getRequest().getStartTime();
    }

    public String getImageFilePath() {
        return getRequest().getFilePath();
    }

    public long getResponseTime() {
        return responseTime;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isUseCached() {
        return isUseCached;
    }

    @Override
    public String toString() {
        return "ImageDownloadResponse [request=" + request + ", error=" + error + ", responseTime=" + responseTime + ", isCancelled="
                + isCancelled + "]";
    }

}
