/*
 * Retrofit interface for Instagram in which one call trades an authorization code for an access
 * token and the other pages through the user's recent media.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.response.InstagramPhotosResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.InstagramTokenResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InstagramServiceApi {

    /**
     * FormUrlEncoded sends the five fields as an application/x-www-form-urlencoded body rather
     * than in the URL.
     */
    @FormUrlEncoded
    @POST("oauth/access_token")
    Single<InstagramTokenResponse> getAccessToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("redirect_uri") String redirectUri, @Field("code") String code);

    /**
     * Passing a null maxId leaves max_id out of the URL.
     */
    @GET("v1/users/self/media/recent/")
    Single<InstagramPhotosResponse> getPhotos(@Query("access_token") String token, @Query("max_id") String maxId);

}
