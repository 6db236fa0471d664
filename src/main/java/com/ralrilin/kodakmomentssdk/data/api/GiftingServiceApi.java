/*
 * Retrofit interface whose create posts a gifting product request body and emits the service's
 * create response once, or an error.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.request.GiftingProductCreateRequest;
import com.ralrilin.kodakmomentssdk.data.api.response.GiftingProductCreateResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GiftingServiceApi {

    @POST("PhotocoGifting/Service.svc/web/giftingproducts")
    Single<GiftingProductCreateResponse> create(@Body GiftingProductCreateRequest request);

}
