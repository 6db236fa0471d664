/*
 * Retrofit interface for store lookup, covering checks of one store's product support and searches
 * for stores near a coordinate. Distance, store count and coordinates are sent as strings, so
 * callers choose their formatting.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.response.CheckShopResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.ShopLocatorResponse;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShopLocatorServiceApi {

    /**
     * Retrofit repeats the products parameter once per list element, for example
     * products=a&products=b.
     */
    @GET("PhotocoStoreLocator/Service.svc/web/check-store")
    Single<CheckShopResponse> checkShop(@Query("retailerid") String retailerId, @Query("storeid") String storeId, @Query("products") List<String> products);

    /**
     * Filters by the fixed connect_wifi capability and takes no product list.
     */
    @GET("PhotocoStoreLocator/Service.svc/web/store-locator-by-capability?capabilities=connect_wifi")
    Single<ShopLocatorResponse> getKioskShops(@Query("maximummiles") String maximumMiles, @Query("maximumstores") String maximumStores, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("country") String country, @Query("includeTestStores") boolean includeTestStores);

    @GET("PhotocoStoreLocator/Service.svc/web/store-locator")
    Single<ShopLocatorResponse> getShops(@Query("maximummiles") String maximumMiles, @Query("maximumstores") String maximumStores, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("country") String country, @Query("products") List<String> products, @Query("includeTestStores") boolean includeTestStores);

}
