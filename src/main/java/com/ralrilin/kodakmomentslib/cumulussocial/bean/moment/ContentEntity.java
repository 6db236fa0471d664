/*
 * Describes one content item with its id, asset URI, type, coordinates, location, capture time,
 * labeled size variants and crop region, plus a static Gson helper that parses a JSON array of
 * such items. The two getSourcePath methods work together to choose a displayable URL, and getRoi
 * converts the stored SocialROI into a ROI.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.moment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContentEntity implements Serializable, Cloneable {

    private String id;
    private String asseturi;
    private String type;
    private Double longitude;
    private Double latitude;
    private String location = "";
    private long capture_time;
    private List<SizesEntity> sizes = new ArrayList<>();
    private SocialROI roi;

    public static List<ContentEntity> arrayContentEntityFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would lose to erasure, so Gson builds ContentEntity elements instead of untyped
        // maps.
        Type listType = new TypeToken<ArrayList<ContentEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsseturi() {
        return asseturi;
    }

    public void setAsseturi(String asseturi) {
        this.asseturi = asseturi;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Each call builds a new ROI from the SocialROI fields, so changes to the returned object do
     * not reach this entity.
     */
    public ROI getRoi() {
        final ROI roi1 = new ROI();
        roi1.x = roi.getX();
        roi1.y = roi.getY();
        roi1.w = roi.getW();
        roi1.h = roi.getH();
        return roi1;
    }

    public void setRoi(SocialROI roi) {
        this.roi = roi;
    }

    public long getCapture_time() {
        return capture_time;
    }

    public void setCapture_time(long capture_time) {
        this.capture_time = capture_time;
    }

    public List<SizesEntity> getSizes() {
        return sizes;
    }

    public void setSizes(List<SizesEntity> sizes) {
        this.sizes = sizes;
    }

    /**
     * Tries Thumbnail, then Screen, then Original. Example: with sizes labeled screen and
     * original, the Thumbnail lookup returns "", the Screen lookup matches ignoring case and its
     * source is returned; if none of the three labels exist the result is "".
     */
    public String getSourcePath() {

        String url = getSourcePath("Thumbnail");
        if (url.equals("")) {
            url = getSourcePath("Screen");
            if (url.equals("")) {
                url = getSourcePath("Original");
            }
        }
        return url;
    }

    /**
     * Returns the source of the first entry whose label matches ignoring case, or "" when sizes is
     * null or nothing matches; an entry whose source is itself "" looks like a miss to the caller
     * above.
     */
    public String getSourcePath(String label) {
        if (sizes != null) {
            for (SizesEntity sizesEntity : sizes) {
                if (sizesEntity.getLabel().equalsIgnoreCase(label)) {
                    return sizesEntity.getSource();
                }
            }
        }
        return "";
    }
}
