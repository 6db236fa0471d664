/*
 * Fetches the privacy and EULA pages as raw String bodies, with language and country added as
 * query parameters after the fixed application value.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WebDocumentApi {

    @GET("mob/privacy.aspx?application=CUMMOBANDKOD3")
    Single<String> getPrivacy(@Query("language")String language, @Query("country")String country);

    @GET("mob/eula.aspx?application=CUMMOBANDKOD3")
    Single<String> getEula(@Query("language")String language, @Query("country")String country);
}
