/*
 * Retrofit interface for the shopping cart service, covering cart creation, changes to its items,
 * store, customer, discount and shipping, conversion to an order, and payment. Most calls address
 * a cart by id in the path and emit the updated cart response. Assignment and payment calls are
 * Completables that only report success or failure, and the payment calls address an order id
 * instead of a cart id.
 */
package com.ralrilin.kodakmomentssdk.data.api;

import com.ralrilin.kodakmomentssdk.data.api.model.ShippingAddressApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.cart.CartProductItemApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.cart.ChangeQuantityProductItemApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.cart.ConvertToOrderApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.cart.CustomerApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.cart.PlaceholderImageAssignmentApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.cart.PrintPlaceholderItemApiModel;
import com.ralrilin.kodakmomentssdk.data.api.request.ShoppingCartCreateRequest;
import com.ralrilin.kodakmomentssdk.data.api.request.VerifyPaymentRequest;
import com.ralrilin.kodakmomentssdk.data.api.response.CreatePrintPlaceholderResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.OrderResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.PaymentProvidersResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.ShoppingCartAddProductsResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.ShoppingCartResponse;
import com.ralrilin.kodakmomentssdk.data.api.response.VerifyShippingAddressResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShoppingCartServiceApi {

    /**
     * A PUT on the cart resource itself adds the listed products and returns a dedicated
     * add-products response.
     */
    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}")
    Single<ShoppingCartAddProductsResponse> addProducts(@Path("cartId") String cartId, @Body List<CartProductItemApiModel> body);

    /**
     * Completable, so the updated cart is not returned. To see the cart afterwards, call refresh.
     */
    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/assign-placeholders")
    Completable assignImagesToPlaceholders(@Path("cartId") String cartId, @Body List<PlaceholderImageAssignmentApiModel> data);

    @PUT("PhotocoShoppingCart/Service.svc/web/orders/{orderId}/cancel-payment")
    Completable cancelPayment(@Path("orderId") String orderId);

    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/item")
    Single<ShoppingCartResponse> changeQuantity(@Path("cartId") String cartId, @Body List<ChangeQuantityProductItemApiModel> body);

    /**
     * Moves the cart to another retailer and store, both sent as query values.
     */
    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/store")
    Single<ShoppingCartResponse> changeShop(@Path("cartId") String cartId, @Query("retailerId") String retailerId, @Query("storeId") String storeId);

    /**
     * The boolean argument is sent as isTestOrder.
     */
    @POST("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/convert-to-order5")
    Single<OrderResponse> convertToOrder(@Path("cartId") String cartId, @Query("isTestOrder") boolean setCsrToFalse, @Body ConvertToOrderApiModel body);

    @POST("PhotocoShoppingCart/Service.svc/web/shopping-carts/")
    Single<ShoppingCartResponse> createCart(@Body ShoppingCartCreateRequest body);

    @POST("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/placeholders")
    Single<CreatePrintPlaceholderResponse> createPrintPlaceholder(@Path("cartId") String cartId, @Body List<PrintPlaceholderItemApiModel> body);

    /**
     * Empties the cart with a PUT rather than a DELETE.
     */
    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/remove-all-items")
    Single<ShoppingCartResponse> deleteAllProducts(@Path("cartId") String cartId);

    @HTTP(method = "DELETE", path = "PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/item", hasBody = true)
    Single<ShoppingCartResponse> deleteProducts(@Path("cartId") String cartId, @Body List<CartProductItemApiModel> body);

    /**
     * A literal segment under shopping-carts with no cart id, because providers are looked up by
     * retailer.
     */
    @GET("PhotocoShoppingCart/Service.svc/web/shopping-carts/payment-providers")
    Single<PaymentProvidersResponse> getPaymentProviders(@Query("retailerId") String retailerId);

    @GET("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}")
    Single<ShoppingCartResponse> refresh(@Path("cartId") String cartId);

    /**
     * removeDiscount and setDiscount share a path and differ only in the HTTP method, DELETE
     * versus PUT.
     */
    @DELETE("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/discount")
    Single<ShoppingCartResponse> removeDiscount(@Path("cartId") String cartId, @Query("discountCode") String discount);

    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/customer")
    Single<ShoppingCartResponse> setCustomerInformation(@Path("cartId") String cartId, @Body CustomerApiModel body);

    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/discount")
    Single<ShoppingCartResponse> setDiscount(@Path("cartId") String cartId, @Query("discountCode") String discount);

    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/{cartId}/shipping")
    Single<ShoppingCartResponse> setShippingOption(@Path("cartId") String cartId, @Query("shippingLevel") String shippingOptionLevel);

    /**
     * Checks an address on its own, outside any cart.
     */
    @PUT("PhotocoShoppingCart/Service.svc/web/shopping-carts/verify-address")
    Single<VerifyShippingAddressResponse> verifyAddress(@Body ShippingAddressApiModel body);

    /**
     * Completable that only reports whether the server accepted the payment details.
     */
    @PUT("PhotocoShoppingCart/Service.svc/web/orders/{orderId}/verify-payment-sync")
    Completable verifyPayment(@Path("orderId") String orderId, @Body VerifyPaymentRequest body);
}
