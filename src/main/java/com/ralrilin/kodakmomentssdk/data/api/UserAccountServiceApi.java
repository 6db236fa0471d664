/*
 * Declares the account endpoints as a Retrofit interface, so a Retrofit instance builds the HTTP
 * calls from the annotations. Each path is relative and is resolved against that instance's base
 * URL, and its converter serializes the @Body arguments. Most methods return RxJava types, so a
 * request is sent only once the result is subscribed.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.model.account.UserAccountInfoApiModel;
import com.ralrilin.kodakmomentssdk.data.api.request.LoginWithEmailRequest;
import com.ralrilin.kodakmomentssdk.data.api.request.RefreshTokenRequest;
import com.ralrilin.kodakmomentssdk.data.api.request.SendPasswordRequest;
import com.ralrilin.kodakmomentssdk.data.api.request.SignUpWithEmailRequest;
import com.ralrilin.kodakmomentssdk.data.api.request.SocialLoginRequest;
import com.ralrilin.kodakmomentssdk.data.api.response.AccountTokenResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.BaseUserAccountResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.LocalAccountResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.NewIdentifierResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.UserAccountInfoResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserAccountServiceApi {

    @GET("api/NewIdentifier")
    Single<NewIdentifierResponse> getNewIdentifier();

    @POST("api/UserAccount/SignIn")
    Single<LocalAccountResponse> loginWithEmail(@Body LoginWithEmailRequest body);

    @POST("api/UserAccount/CreateLocalAccount")
    Single<LocalAccountResponse> signupWithEmail(@Body SignUpWithEmailRequest body);

    @POST("api/SocialMedia/SignIn")
    Single<LocalAccountResponse> loginSocial(@Body SocialLoginRequest body);

    @GET("api/UserAccount")
    Single<UserAccountInfoResponse> getUserAccountInfo(@Query("country") String country, @Query("language") String language);

    @PUT("api/UserAccount")
    Single<UserAccountInfoResponse> updateUserAccountInfo(@Body UserAccountInfoApiModel body);

    /**
     * The domain=offers pair is fixed in the path, and Retrofit appends the email query after it,
     * giving domain=offers&email=<encoded email>.
     */
    @PUT("api/UserPreferences/EmailUnsubscribe?domain=offers")
    Single<BaseUserAccountResponse> unsubscribeToEmailNotification(@Query("email") String userEmail);

    @PUT("api/UserPreferences/EmailResubscribe?domain=offers")
    Single<BaseUserAccountResponse> resubscribeToEmailNotification(@Query("email") String userEmail);

    /**
     * Completable signals only completion or an error, and any response body is dropped.
     */
    @POST("api/passwordreset/sendmail")
    Completable sendPasswordEmail(@Body SendPasswordRequest body);

    /**
     * Unlike the others this returns a plain Retrofit Call, which the caller runs itself, with
     * execute() on the current thread or with enqueue() for a callback.
     */
    @POST("api/refresh")
    Call<AccountTokenResponse> refreshAccessToken(@Body RefreshTokenRequest body);
}
