/*
 * Retrofit interface for edits applied by id to an image already on the service. Each Completable
 * only signals success or failure.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.model.ImageRoiApiModel;

import io.reactivex.Completable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ImageEditingServiceApi {

    /**
     * Rotation is a POST with the angle as an integer query value, while enhancement and crop are
     * PUTs.
     */
    @POST("PhotocoImageEditing/Service.svc/web/images/{id}/rotate")
    Completable rotate(@Path("id") String id, @Query("angle") int angle);

    @PUT("PhotocoImageEditing/Service.svc/web/images/{id}/kpt")
    Completable setEnhancementLevel(@Path("id") String id, @Query("level") float level);

    @PUT("PhotocoImageEditing/Service.svc/web/images/{id}/crop")
    Completable setCrop(@Path("id") String id, @Body ImageRoiApiModel body);

}
