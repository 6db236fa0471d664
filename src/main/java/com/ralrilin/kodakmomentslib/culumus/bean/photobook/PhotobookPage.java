package com.ralrilin.kodakmomentslib.culumus.bean.photobook;

import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;

/** A page of a photo book ("Cover", "Title", "Standard", "BackCover") and its background. */
public class PhotobookPage extends Page<PhotobookLayer> {
    private static final long serialVersionUID = 1L;

    public String pageType = "";
    public String layoutType = "";
    public LayoutStyle layoutStyle;
    public String backgroundImageBaseURI;
    public String backgroundImageId;
    /** The theme background's id. */
    public String themeBackGround;
    public String backgroundTint;

    /** Whether the page's picture fills the whole page (the full-bleed layout style) rather than fitting in it. */
    public boolean isFullBleed() {
        return layoutStyle != null && "SuperGluFullbleedResizing".equals(layoutStyle.id);
    }
}
