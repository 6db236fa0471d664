package com.ralrilin.kodakmomentslib.culumus.api;

import android.content.Context;

import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.culumus.parse.PhotobookParse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import java.util.List;

import org.json.JSONArray;

/**
 * The photo book service: a book of pages (cover, title page, standard pages) that the server
 * fills with the user's images and lays out.
 */
public class PhotobookAPI extends GeneralAPI {
    private final PhotobookParse mPhotobookParse = new PhotobookParse();
    protected String photobookURL;

    public PhotobookAPI(Context context) {
        super(context);
        photobookURL = cumulusURL + "PhotocoPhotoBook/Service.svc/web";
    }

    private Photobook book(String method, String path, String body, String tag) throws WebAPIException {
        return request(method, photobookURL + path, body, tag, mPhotobookParse::parsePhotoBook);
    }

    private PhotobookPage page(String method, String path, String tag) throws WebAPIException {
        return request(method, photobookURL + path, null, tag, mPhotobookParse::parsePhotobookPage);
    }

    private static String ids(List<String> contentIds) {
        return new JSONArray(contentIds).toString();
    }

    /** A new, empty book of the product. */
    public Photobook createPhotobookTask(String productIdentifier) throws WebAPIException {
        return book("POST", "/photobooks?productDescriptionId=" + enc(productIdentifier), null, "createPhotobookTask");
    }

    /** Fills the book's pages with the images, laid out in the layout type ("" = the book's). */
    public Photobook buildPhotobookTask(String bookId, String layoutType, List<String> contentIds) throws WebAPIException {
        return book("PUT", "/photobooks/" + enc(bookId) + "/build?layoutType=" + enc(layoutType), ids(contentIds), "buildPhotobookTask");
    }

    /** Gives the book more images (not yet on a page). */
    public boolean addPhotosToBookTask(String bookId, List<String> contentIds) throws WebAPIException {
        return book("PUT", "/photobooks/" + enc(bookId) + "/images", ids(contentIds), "addPhotosToBookTask") != null;
    }

    /** Puts the image on the page; answers the page laid out again. */
    public PhotobookPage addImageToPageTask(String bookId, PhotobookPage page, String contentId) throws WebAPIException {
        return page("PUT", "/photobooks/" + enc(bookId) + "/pages/" + enc(page.id) + "/images?imageId=" + enc(contentId),
                "addImageToPageTask");
    }

    /** Takes the image off its page; answers that page. */
    public PhotobookPage removePhotoFromPageTask(String bookId, String contentId) throws WebAPIException {
        return page("DELETE", "/photobooks/" + enc(bookId) + "/images/" + enc(contentId), "removePhotoFromPageTask");
    }

    /** A new page with the images after the page prevPageId. */
    public Photobook insertPageWithContent2Task(String bookId, String prevPageId, List<String> layerIds) throws WebAPIException {
        return book("POST", "/photobooks/" + enc(bookId) + "/pages?after=" + enc(prevPageId), ids(layerIds), "insertPageWithContent2Task");
    }

    /** Moves the page to where the page toPageId is. */
    public Photobook movePage2Task(String bookId, String fromPageId, String toPageId) throws WebAPIException {
        return book("PUT", "/photobooks/" + enc(bookId) + "/pages/" + enc(fromPageId) + "/move?to=" + enc(toPageId), null, "movePage2Task");
    }

    public Photobook deletePhotobookPageTask(String bookId, String pageId) throws WebAPIException {
        return book("DELETE", "/photobooks/" + enc(bookId) + "/pages/" + enc(pageId), null, "deletePhotobookPageTask");
    }

    /** Sets the book's author, title and subtitle; answers the title page. */
    public PhotobookPage setAuthorTitleSubtitleTask(String bookId, String author, String title, String subtitle) throws WebAPIException {
        return page("PUT", "/photobooks/" + enc(bookId) + "/title?author=" + enc(author) + "&title=" + enc(title)
                + "&subtitle=" + enc(subtitle), "setAuthorTitleSubtitleTask");
    }

    public PhotobookPage setPageLayoutStyleTask(String pageId, String styleId) throws WebAPIException {
        return page("PUT", "/pages/" + enc(pageId) + "/layout-style?layoutStyleId=" + enc(styleId), "setPageLayoutStyleTask");
    }

    /** Lays the page out again (after its images changed). */
    public PhotobookPage layoutPageTask(String pageId) throws WebAPIException {
        return page("PUT", "/pages/" + enc(pageId) + "/layout", "layoutPageTask");
    }

    /** A background of the book's theme on the page. */
    public Photobook setPhotobookBackgroundWithTheme(String pageId, String backgroundId) throws WebAPIException {
        return book("PUT", "/pages/" + enc(pageId) + "/background/theme?backgroundId=" + enc(backgroundId), null,
                "setPhotobookBackgroundWithTheme");
    }

    public Photobook setPhotobookBackgroundWithImage(String pageId, String imageId) throws WebAPIException {
        return book("PUT", "/pages/" + enc(pageId) + "/background/image?imageId=" + enc(imageId), null, "setPhotobookBackgroundWithImage");
    }

    /** A plain colour ("#rrggbb"; "" for white). */
    public Photobook setPhotobookBackgroundWithColor(String pageId, String color) throws WebAPIException {
        return book("PUT", "/pages/" + enc(pageId) + "/background/tint?color=" + enc(color), null, "setPhotobookBackgroundWithColor");
    }
}
