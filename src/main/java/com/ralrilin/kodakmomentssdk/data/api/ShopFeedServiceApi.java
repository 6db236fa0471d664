/*
 * Retrofit interface for the shop feed: two GETs that take the same customer id, language and
 * country code.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.response.PickupShopMenuResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.ShopMenuResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShopFeedServiceApi {

    /**
     * The first argument is sent as CRMCustomerId, and the query names here are capitalized,
     * unlike those of the other services.
     */
    @GET("api/feed/shop")
    Single<PickupShopMenuResponse> getPickupShopMenus(@Query("CRMCustomerId") String oktaID, @Query("Language") String language, @Query("CountryCode") String countryCode);

    @GET("api/feed/shopmenus")
    Single<ShopMenuResponse> getShopMenus(@Query("CRMCustomerId") String oktaID, @Query("Language") String language, @Query("CountryCode") String countryCode);

}
