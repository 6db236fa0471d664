/*
 * Request body for creating a moment, which Gson serialises field by field in
 * KAFeedAPI.createMomentTask. It holds the title, caption, access level, layout, coordinates and
 * the list of assets. The quote helpers split the caption on "|" through QuoteUtil.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilin.kodakmomentslib.util.QuoteUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CreateMomentRequest implements Cloneable {
    public static final String ACL_FOLLOWERS = "Followers";

    private String title;
    /**
     * Caption and layout start with defaults, so an unset caption is serialised as "" rather than
     * omitted.
     */
    private String caption = "";
    private String acl;
    private String layout_style = "layout1_light";
    private double latitude;
    private double location;
    /**
     * The list object is created once and never replaced by the setter, only refilled.
     */
    private List<AssetInfosEntity> asset_infos = new ArrayList<>();

    /**
     * Parses a JSON array of requests; Gson fills the fields directly, skipping the setters.
     */
    public static List<CreateMomentRequest> arrayCreateMomentRequestFromData(String str) {
        Type listType = new TypeToken<ArrayList<CreateMomentRequest>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public String getLayout_style() {
        return layout_style;
    }

    public void setLayout_style(String layout_style) {
        this.layout_style = layout_style;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLocation() {
        return location;
    }

    public void setLocation(double location) {
        this.location = location;
    }

    public List<AssetInfosEntity> getAsset_infos() {
        return asset_infos;
    }

    /**
     * Copies the elements into the existing list, so later changes to the caller's list do not
     * show here. A null argument throws after the clear has already emptied the list.
     */
    public void setAsset_infos(List<AssetInfosEntity> asset_infos) {
        this.asset_infos.clear();
        this.asset_infos.addAll(asset_infos);
    }

    /**
     * Object.clone is shallow, so the copy shares the same asset_infos list; setAsset_infos on
     * either object changes both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The three quote helpers pass the current caption to QuoteUtil with "|" as the separator and
     * return its result unchanged.
     */
    public List<String> getQuoteItems() {
        return QuoteUtil.getSentenceRanges(caption, "|");
    }

    public TreeMap<Integer, String> getQuoteItemsWithKey() {
        return QuoteUtil.getSentenceRangesWithKey(caption, "|");
    }

    public int getQuoteIndex() {
        return QuoteUtil.getRangeAndPlaintextIndex(caption, "|");
    }
}
