package com.ralrilin.kodakmomentssdk.data.api.model;

/*
 * {
 * "decision": "Verified",
 * "reasonCode": 0,
 * "verifiedAddress": {
 * "firstName": null,
 * "lastName": null,
 * "organization": null,
 * "addressLine2": null,
 * "addressLine3": null,
 * "minorSubdivision": null,
 * "countryCode": "US",
 * "isApartment": false,
 * "isPoBox": false,
 * "isCommercial": false,
 * "formattedDisplayAddress": null
 * }
 * }
 */
public class AddressVerificationResultsApiModel {

    private String decision;
    /**
     * Integer rather than int, so an absent code stays null instead of reading as 0.
     */
    private Integer reasonCode;
    /**
     * Fields inside the verified address can be null, as in the sample above.
     */
    private ShippingAddressApiModel verifiedAddress;

    public String getDecision() {
        return decision;
    }

    public Integer getReasonCode() {
        return reasonCode;
    }

    public ShippingAddressApiModel getVerifiedAddress() {
        return verifiedAddress;
    }
}
