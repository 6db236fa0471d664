/*
 * Retrofit interface for the Google Photos media search, which sends a request body and an
 * optional page token.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.request.SearchGooglePhotosRequest;
import com.ralrilin.kodakmomentssdk.data.api.response.GooglePhotosResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GooglePhotosApi {

    /**
     * The ./ prefix keeps the colon in mediaItems:search from being read as a URL scheme. The
     * token is sent verbatim as the Authorization header, and a null pageToken is left out.
     */
    @POST("./mediaItems:search")
    Single<GooglePhotosResponse> getPhotos(@Header("Authorization") String token, @Query("pageToken") String pageToken, @Body SearchGooglePhotosRequest body);

}
