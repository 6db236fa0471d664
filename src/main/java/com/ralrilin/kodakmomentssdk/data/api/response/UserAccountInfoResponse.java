/*
 * Extends BaseUserAccountResponse with the user account info object read from the JSON key
 * KaUserAccountInfo.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrilin.kodakmomentssdk.data.api.model.account.UserAccountInfoApiModel;

public class UserAccountInfoResponse extends BaseUserAccountResponse {
    /**
     * The annotation maps the key KaUserAccountInfo onto this differently named field.
     */
    @JsonProperty("KaUserAccountInfo")
    private UserAccountInfoApiModel userAccountInfoApiModel;

    public UserAccountInfoApiModel getUserAccountInfoApiModel() {
        return userAccountInfoApiModel;
    }
}
