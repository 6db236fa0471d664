/*
 * Banner entry that extends a shop menu action with a preferred retailer, an image URL, a subtitle
 * and a nested expanded slide.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

public class KMShopMenuBannerEntry extends KMShopMenuAction {
    public static final String FLAG_PreferredRetailer = "PreferredRetailer";
    public static final String FLAG_ImageURL = "ImageURL";
    public static final String FLAG_ExpandedBannerSlide = "ExpandedBannerSlide";
    public static final String FLAG_LocalizedSubtitle = "LocalizedSubtitle";

    public String preferredRetailer;
    public String imageURL;
    /**
     * The slide is itself an action.
     */
    public KMShopMenuExpandedBannerSlide expandedBannerSlide;
    public String localizedSubtitle;

}
