/*
 * Gift-specific web calls built on GeneralAPI. One reads the gift carousel configuration through
 * the shared config path. The other creates a gift product by POSTing content ids and a
 * description id as JSON, retrying up to the inherited connTryTimes. Both share one GiftParse
 * instance to check and parse server responses.
 */
package com.ralrilin.kodakmomentslib.culumus.api;

import android.content.Context;

import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.Gift;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftCategory;
import com.ralrilin.kodakmomentslib.culumus.parse.GiftParse;
import com.ralrilin.kodakmomentslib.exception.KMConfigMatchException;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.GiftManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftAPI extends GeneralAPI {
    private GiftManager giftManager = GiftManager.getInstance();
    private GiftParse mGiftParse = new GiftParse();

    public GiftAPI(Context context) {
        super(context);
    }

    /**
     * Get Carousel Config By Gift
     *
     * @throws WebAPIException
     * @throws KMConfigMatchException
     */
    @Override
    public List<GiftCategory> getCarouselConfigTask(KMConfig.Property property) throws KMConfigMatchException, WebAPIException {
        // Delegates to GeneralAPI.getConfigData with the gift parser and task tag; the unchecked
        // cast relies on GiftParse yielding GiftCategory items for this property.
        return (List<GiftCategory>) getConfigData(property, mGiftParse, "getGiftCarouselsTask");
    }

    /**
     * create gift
     * @param contentIds - the contentId list
     * @param descriptionId - the descriptionId
     * @return the created gift, or null if none was parsed
     * @throws WebAPIException
     */
    public Gift createGiftTask(List<String> contentIds, String descriptionId) throws WebAPIException {
        String url = giftURL + "/giftingproducts";

        // For ids ["a","b"] and description "d" the body is an object with InputIds ["a","b"] and
        // ProductDescriptionId "d".
        JSONArray jsInputIds = new JSONArray(contentIds);
        JSONObject jsContent = new JSONObject();

        try {
            jsContent.put("InputIds", jsInputIds);
            jsContent.put("ProductDescriptionId", descriptionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsContent.toString();

        Gift gift = null;
        int tryTimes = 0;
        // With connTryTimes 3, a WebAPIException on attempts 1 and 2 is swallowed and the request
        // is sent again, while one on attempt 3 (tryTimes + 1 = 3) is rethrown. A null result from
        // parseGift also triggers a retry, so the method can still end by returning null. With
        // connTryTimes 0 or less, no request is sent and null is returned.
        while(gift == null && tryTimes < connTryTimes) {
            try {
                String strResult = httpPostTask(url, content, "createGiftTask");
                mGiftParse.checkError(strResult);
                gift = mGiftParse.parseGift(strResult);
            } catch (WebAPIException e) {
                if(tryTimes +1 >= connTryTimes){
                    throw  e;
                }
            }
            tryTimes++;
        }

        return  gift;

    }

}
