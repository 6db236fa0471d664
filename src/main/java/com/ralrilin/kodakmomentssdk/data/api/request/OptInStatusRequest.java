/*
 * Immutable request body that pairs a CRM identifier with an email address, both fixed in the
 * constructor and exposed through final getters.
 */
package com.ralrilin.kodakmomentssdk.data.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class OptInStatusRequest {
    /**
     * Serialised under the key CRMId instead of the field name crmId.
     */
    @JsonProperty("CRMId")
    private final String crmId;
    private final String email;

    public OptInStatusRequest(String crmId, String email) {
        this.crmId = crmId;
        this.email = email;
    }

    public final String getCrmId() {
        return crmId;
    }

    public final String getEmail() {
        return email;
    }
}
