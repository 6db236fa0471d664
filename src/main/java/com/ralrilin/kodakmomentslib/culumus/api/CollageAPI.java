package com.ralrilin.kodakmomentslib.culumus.api;

import android.content.Context;

import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;
import com.ralrilin.kodakmomentslib.culumus.parse.CollageParse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import java.util.List;

import org.json.JSONArray;

/**
 * The collage service: a collage is one page of the user's images laid out in a theme. Calls
 * whose last argument is "alternates" also ask for the page's alternate layouts.
 */
public class CollageAPI extends GeneralAPI {
    private final CollageParse mCollageParse = new CollageParse();
    protected String collageURL;

    public CollageAPI(Context context) {
        super(context);
        collageURL = cumulusURL + "PhotocoCollage/Service.svc/web";
    }

    private Collage collage(String method, String path, String tag) throws WebAPIException {
        return request(method, collageURL + path, null, tag, mCollageParse::parseCollage);
    }

    private CollagePage page(String method, String pageId, String path, String body, String tag) throws WebAPIException {
        return request(method, collageURL + "/pages/" + enc(pageId) + path, body, tag, mCollageParse::parseCollagePage);
    }

    /** A new collage of the product; empty theme or motif take the product's own. */
    public Collage createCollageTask(String proDescId, String themeId, String motifId, boolean alternates) throws WebAPIException {
        return collage("POST", "/collages?productDescriptionId=" + enc(proDescId) + "&themeId=" + enc(themeId)
                + "&motifId=" + enc(motifId) + "&alternates=" + alternates, "createCollageTask");
    }

    public Collage getCollageTask(String collageId, boolean alternates) throws WebAPIException {
        return collage("GET", "/collages/" + enc(collageId) + "?alternates=" + alternates, "getCollageTask");
    }

    /** A copy of the collage made as another product (size). */
    public Collage cloneCollagesTask(String collageId, String proDescId, boolean alternates) throws WebAPIException {
        return collage("POST", "/collages/" + enc(collageId) + "/clone?productDescriptionId=" + enc(proDescId)
                + "&alternates=" + alternates, "cloneCollagesTask");
    }

    public Collage rotateCollageTask(String collageId, boolean isPortrait, boolean alternates) throws WebAPIException {
        return collage("PUT", "/collages/" + enc(collageId) + "/orientation?portrait=" + isPortrait + "&alternates=" + alternates,
                "rotateCollageTask");
    }

    public Collage setCollageThemeTask(String collageId, String themeId, boolean alternates) throws WebAPIException {
        return collage("PUT", "/collages/" + enc(collageId) + "/theme?themeId=" + enc(themeId) + "&alternates=" + alternates,
                "setCollageThemeTask");
    }

    /** Puts the contents (images, text blocks) on the page; the page is laid out again. */
    public CollagePage insertContentTask(String pageId, List<String> contentIds, boolean alternates) throws WebAPIException {
        return page("PUT", pageId, "/contents?alternates=" + alternates, new JSONArray(contentIds).toString(), "insertContentTask");
    }

    public CollagePage removeCollageContentTask(String pageId, String contentId, boolean alternates) throws WebAPIException {
        return page("DELETE", pageId, "/contents/" + enc(contentId) + "?alternates=" + alternates, null, "removeCollageContentTask");
    }

    /** The two contents change places. */
    public CollagePage swapCollageContentTask(String pageId, String srcId, String dstId, boolean alternates) throws WebAPIException {
        return page("PUT", pageId, "/contents/swap?first=" + enc(srcId) + "&second=" + enc(dstId) + "&alternates=" + alternates, null,
                "swapCollageContentTask");
    }

    /** Turns the content's place on the page by angle degrees. */
    public CollagePage rotateCollageContentTask(String pageId, String contentId, Float angle, boolean alternates) throws WebAPIException {
        return page("PUT", pageId, "/contents/" + enc(contentId) + "/rotate?angle=" + angle + "&alternates=" + alternates, null,
                "rotateCollageContentTask");
    }

    /** The look a shuffle picked: layout style, background colour ("#rrggbb") and background. */
    public CollagePage setCollageShuffleParams(String pageId, String styleId, String tintColor, String textureId, boolean alternates)
            throws WebAPIException {
        return page("PUT", pageId, "/shuffle-params?layoutStyleId=" + enc(styleId) + "&backgroundColor=" + enc(tintColor)
                + "&backgroundId=" + enc(textureId) + "&alternates=" + alternates, null, "setCollageShuffleParams");
    }

    /** One of the page's alternate layouts. */
    public CollagePage setCollagePageLayoutTask(String pageId, String layoutId, boolean alternates) throws WebAPIException {
        return page("PUT", pageId, "/layout?layoutId=" + enc(layoutId) + "&alternates=" + alternates, null, "setCollagePageLayoutTask");
    }

    public CollagePage setPageLayoutStyleTask(String pageId, String styleId, boolean alternates) throws WebAPIException {
        return page("PUT", pageId, "/layout-style?layoutStyleId=" + enc(styleId) + "&alternates=" + alternates, null,
                "setPageLayoutStyleTask");
    }

    /** A background of the collage's theme. */
    public CollagePage setBackgroundFromThemeTask(String pageId, String bgId) throws WebAPIException {
        return page("PUT", pageId, "/background/theme?backgroundId=" + enc(bgId), null, "setBackgroundFromThemeTask");
    }

    /** One of the user's images as the background. */
    public CollagePage setCollageBackgroundImageTask(String pageId, String imageId) throws WebAPIException {
        return page("PUT", pageId, "/background/image?imageId=" + enc(imageId), null, "setCollageBackgroundImageTask");
    }

    /** A plain colour ("#rrggbb") as the background. */
    public CollagePage SetBackgroundUserTintTask(String pageId, String hexColor) throws WebAPIException {
        return page("PUT", pageId, "/background/tint?color=" + enc(hexColor), null, "SetBackgroundUserTintTask");
    }

    /** The layout styles of a motif. */
    public List<LayoutStyle> getMotifTask(String motifId) throws WebAPIException {
        return request("GET", contentURL + "/motifs/" + enc(motifId), null, "getMotifTask", mParse::parseLayoutStyles);
    }
}
