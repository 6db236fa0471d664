package com.ralrilin.kodakmomentslib.culumus.api;

import android.content.Context;

import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarterCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.culumus.parse.GreetingCardParse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import java.util.List;

/**
 * The greeting card service: card designs are found through the content service (by occasion or
 * by id); a card made from a design has pages with holes for the user's images.
 */
public class GreetingCardAPI extends GeneralAPI {
    private final GreetingCardParse mGreetingCardParse = new GreetingCardParse();
    protected String greetingCardURL;

    public GreetingCardAPI(Context context) {
        super(context);
        greetingCardURL = cumulusURL + "PhotocoGreetingCard/Service.svc/web";
    }

    private GCPage page(String method, String pageId, String path, String tag) throws WebAPIException {
        return request(method, greetingCardURL + "/pages/" + enc(pageId) + path, null, tag, mGreetingCardParse::parseGreetingCardPage);
    }

    /** The occasions (search starters, by category) with designs for the products (comma separated ids). */
    public List<SearchStarterCategory> getGreetingCardsCategorizedTask(String proDescIds) throws WebAPIException {
        return request("GET", contentURL + "/search-starters?productIdentifiers=" + enc(proDescIds) + "&language=" + enc(localLanguage),
                null, "getGreetingCardsCategorizedTask", mGreetingCardParse::parseSearchStarterCategories);
    }

    /** The designs a search starter's filters find. */
    public List<GCCategory> getGreetingCardsForCategoryTask(String appId, String filters) throws WebAPIException {
        return request("GET", contentURL + "/contents?application=" + enc(appId) + "&filters=" + enc(filters)
                + "&language=" + enc(localLanguage), null, "getGreetingCardsForCategoryTask", mGreetingCardParse::parseGCCategory);
    }

    /** The designs of the ids, limited to the products ("" = any). */
    public List<GCCategory> getGreetingCardForDesignsTask(String designIds, String proDescIds) throws WebAPIException {
        return request("GET", contentURL + "/contents?ids=" + enc(designIds) + "&productIdentifiers=" + enc(proDescIds)
                + "&language=" + enc(localLanguage), null, "getGreetingCardForDesignsTask", mGreetingCardParse::parseGCCategory);
    }

    /** A new card of the product from the design. */
    public GreetingCard createGreetingCardTask(String contentId, String productIdentifier) throws WebAPIException {
        return request("POST", greetingCardURL + "/greetingcards?designId=" + enc(contentId) + "&productDescriptionId="
                + enc(productIdentifier), null, "createGreetingCardTask", mGreetingCardParse::parseGreetingCard);
    }

    /** Puts the image in the page's hole holeIndex (the n-th image layer). */
    public GCPage addImageToCardTask(String pageId, int holeIndex, String imageId) throws WebAPIException {
        return page("PUT", pageId, "/holes/" + holeIndex + "?imageId=" + enc(imageId), "addImageToCardTask");
    }

    /** Empties the hole that holds the content. */
    public GCPage deleteImageFromCardTask(String pageId, String layerId) throws WebAPIException {
        return page("DELETE", pageId, "/contents/" + enc(layerId), "deleteImageFromCardTask");
    }

    public GCPage layoutCardPageTask(String pageId) throws WebAPIException {
        return page("PUT", pageId, "/layout", "layoutCardPageTask");
    }
}
