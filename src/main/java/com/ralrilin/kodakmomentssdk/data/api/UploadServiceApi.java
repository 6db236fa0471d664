/*
 * Retrofit interface for the upload service, in which two calls send raw bytes to upload and two
 * ask the service to fetch a URL through webcopy. All four set the Accept header to JSON.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.response.UploadResponse;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UploadServiceApi {

    /**
     * The body goes out as given, so its content type comes from the RequestBody the caller
     * builds.
     */
    @POST("PhotocoUpload/Service.svc/web/upload")
    @Headers("Accept: application/json")
    Single<UploadResponse> upload(@Body RequestBody body);

    /**
     * The second argument is sent as replace, and Retrofit leaves a null value out of the URL.
     */
    @POST("PhotocoUpload/Service.svc/web/upload")
    @Headers("Accept: application/json")
    Single<UploadResponse> uploadHighResolution(@Body RequestBody body, @Query("replace") String travelMomentsId);

    @POST("PhotocoUpload/Service.svc/web/webcopy")
    @Headers("Accept: application/json")
    Single<UploadResponse> uploadHighResolutionUrl(@Query("urlToCopy") String urlToCopy, @Query("replace") String travelMomentsId);

    @POST("PhotocoUpload/Service.svc/web/webcopy")
    @Headers("Accept: application/json")
    Single<UploadResponse> uploadUrl(@Query("urlToCopy") String urlToCopy);
}
