/*
 * Shop menu action that also carries an image URL.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

public class KMShopMenuExpandedBannerSlide extends KMShopMenuAction {
    public static final String FLAG_ImageURL = "ImageURL";
    public String imageURL;
}
