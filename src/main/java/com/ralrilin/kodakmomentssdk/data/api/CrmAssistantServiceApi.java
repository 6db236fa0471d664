/*
 * Retrofit interface with one POST that sends the opt-in status request as its body and emits the
 * parsed response once.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.request.OptInStatusRequest;
import com.ralrilin.kodakmomentssdk.data.api.response.OptInStatusResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CrmAssistantServiceApi {

    @POST("api/CRMProfile/OptInStatus")
    Single<OptInStatusResponse> getOptInStatus(@Body OptInStatusRequest body);

}
