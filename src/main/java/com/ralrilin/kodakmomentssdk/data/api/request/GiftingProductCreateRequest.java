package com.ralrilin.kodakmomentssdk.data.api.request;

/** Body of the create call of the gifting products service. Its fields come in with their first reader. */
public class GiftingProductCreateRequest {
}
