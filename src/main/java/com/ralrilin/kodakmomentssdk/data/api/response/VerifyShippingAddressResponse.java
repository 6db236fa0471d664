/*
 * Holds the result of a shipping address check: an error string and the address verification
 * results, with no setters.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.AddressVerificationResultsApiModel;

public class VerifyShippingAddressResponse {
    private String error;
    private AddressVerificationResultsApiModel addressVerificationResults;

    public String getError() {
        return error;
    }

    public AddressVerificationResultsApiModel getAddressVerificationResults() {
        return addressVerificationResults;
    }
}
