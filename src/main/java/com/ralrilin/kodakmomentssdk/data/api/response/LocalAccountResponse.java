/*
 * Extends AccountTokenResponse with flags saying whether the account is new or linked, a
 * previous-usage string and a list of sign-in method names.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import java.util.List;

public class LocalAccountResponse extends AccountTokenResponse {
    /**
     * Both flags are primitives, so they read as false when the reply omits them.
     */
    private boolean newAccount;
    private boolean linkedAccount;
    private String previousUsage;
    private List<String> signInMethods;

    public boolean isNewAccount() {
        return newAccount;
    }

    public boolean isLinkedAccount() {
        return linkedAccount;
    }

    public String getPreviousUsage() {
        return previousUsage;
    }

    public List<String> getSignInMethods() {
        return signInMethods;
    }
}
