/*
 * Describes one asset of a moment to create: its uri, optional crop region and geolocation, read
 * from JSON by Gson. The crop region is cloned both going in and coming out.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.SocialROI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AssetInfosEntity implements Cloneable {
    private String uri;
    private SocialROI crop_roi;
    private String geolocation;

    /**
     * Parses a JSON array into a list of assets; Gson writes fields directly, bypassing the
     * cloning setter.
     */
    public static List<AssetInfosEntity> arrayAssetInfosEntityFromData(String str) {
        Type listType = new TypeToken<ArrayList<AssetInfosEntity>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns a clone so callers cannot change the stored region; with no region, the
     * NullPointerException is caught and null is returned.
     */
    public SocialROI getCrop_roi() {
        SocialROI new_crop_roi = null;
        try {
            new_crop_roi = (SocialROI) crop_roi.clone();
        } catch (Exception e) {
        }
        return new_crop_roi;
    }

    /**
     * Stores a clone of the argument; a null argument throws inside the try, so the previous
     * region is kept.
     */
    public void setCrop_roi(SocialROI crop_roi) {
        try {
            this.crop_roi = (SocialROI) crop_roi.clone();
        } catch (Exception e) {
        }
    }

    public String getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }
}
