/*
 * Retrofit description of the configuration service, in which each method issues one GET and
 * returns a Single that emits the parsed response or an error. Language, country and the pending
 * flag are appended as query parameters after the fixed ones in the path.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.model.configuration.BaseConfigDataApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.configuration.retailgiftingcarousels.GiftingCarouselEntryApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.configuration.shopmenus.ShopMenusEntryApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.configuration.template.TemplateGroupConfigDataApiModel;
import com.ralrilin.kodakmomentssdk.data.api.response.BaseConfigurationResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigurationServiceApi {

    /**
     * The fixed parameters select the property and set useQA=false, so only language, country and
     * the pending flag vary.
     */
    @GET("PhotocoConfiguration/Service.svc/web/configuration3?property=retailgiftingcarousels&useQA=false")
    Single<BaseConfigurationResponse<BaseConfigDataApiModel<GiftingCarouselEntryApiModel>>> getRetailGiftingCarousels(@Query("language") String language, @Query("country") String country, @Query("pending") boolean pending);

    @GET("PhotocoConfiguration/Service.svc/web/configuration3?property=shopmenus&useQA=false")
    Single<BaseConfigurationResponse<BaseConfigDataApiModel<ShopMenusEntryApiModel>>> getShopMenus(@Query("language") String language, @Query("country") String country, @Query("pending") boolean pending);

    /**
     * Unlike the other two calls, this path sends no useQA parameter.
     */
    @GET("PhotocoConfiguration/Service.svc/web/configuration3?property=productpreviewtemplates")
    Single<BaseConfigurationResponse<TemplateGroupConfigDataApiModel>> getTemplateGroups(@Query("language") String language, @Query("country") String country, @Query("pending") boolean pending);

}
