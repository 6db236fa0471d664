/*
 * Retrofit interface for retailer catalogs, shipping options and startup data, in which every call
 * is a GET returning a Single. The three catalog calls share catalog3 and fix productTypes to
 * print and gift.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.response.RetailerCatalogResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.ShippingOptionsResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.StartupResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetailerServiceApi {

    /**
     * Uses the literal msrp in place of a retailer id and filters by country code instead.
     */
    @GET("PhotocoRetailerCatalog/Service.svc/web/retailers/msrp/catalog3?productTypes=print,gift")
    Single<RetailerCatalogResponse> getMsrpRetailerCatalog(@Query("countryCode") String countryCode, @Query("languageCultureName") String languageCultureName);

    @GET("PhotocoRetailerCatalog/Service.svc/web/retailers/{retailerId}/catalog3?productTypes=print,gift")
    Single<RetailerCatalogResponse> getRetailerCatalog(@Path("retailerId") String retailerId, @Query("languageCultureName") String languageCultureName);

    /**
     * Same path as getRetailerCatalog, adding countryCode and storeId to narrow the catalog to one
     * shop.
     */
    @GET("PhotocoRetailerCatalog/Service.svc/web/retailers/{retailerId}/catalog3?productTypes=print,gift")
    Single<RetailerCatalogResponse> getSelectedShopRetailerCatalog(@Path("retailerId") String retailerId, @Query("countryCode") String countryCode, @Query("languageCultureName") String languageCultureName, @Query("storeId") String storeId);

    @GET("PhotocoRetailerCatalog/Service.svc/web/retailers/{retailerId}/shipping-options")
    Single<ShippingOptionsResponse> getShippingOptions(@Path("retailerId") String retailerId, @Query("languageCultureName") String languageCultureName);

    /**
     * Scope, property and end_user_id are fixed in the path, and country, language and the pending
     * flag are appended.
     */
    @GET("PhotocoRetailerCatalog/Service.svc/web/Startup?scope=all&property=Attributes&end_user_id=YOUR_END_USER_ID")
    Single<StartupResponse> getStartupData(@Query("country") String country, @Query("language") String language, @Query("pending") boolean pending);

}
