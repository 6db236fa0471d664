/*
 * Serializable collage page built on the generic Page of CollageLayer items. It adds a page type,
 * image-count limits, layout type and style, background settings and alternate layouts. The FLAG
 * constants hold key names matching these fields.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.collage;

import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;

import java.util.List;

public class CollagePage extends Page<CollageLayer> {

    private static final long serialVersionUID = 1L;
    public static final String FLAG_PAGE_TYPE = "PageType";
    public static final String FLAG_LAYOUT_TYPE = "LayoutType";
    public static final String FLAG_LAYOUT_STYLE_ID = "LayoutStyleId";
    public static final String FLAG_THEMEBG = "ThemeBackground";
    public static final String FLAG_BGTINT = "BackgroundTint";
    public static final String FLAG_BGIMGID = "BackgroundImageId";
    public static final String FLAG_AlternateLayouts = "AlternateLayouts";
    public String pageType = "";
    /**
     * Both image-count limits stay 0 until they are assigned.
     */
    public int minNumberOfImages;
    public int maxNumberOfImages;
    public String layoutType = "";
    public String themeBackground = "";
    public String backgroundThint = "";
    public String backgroundImageId = "";
    public LayoutStyle layoutStyle;
    public List<AlternateLayout> alternateLayouts;



}
