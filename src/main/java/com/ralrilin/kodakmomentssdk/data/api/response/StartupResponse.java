/*
 * Collects the startup reply in one object: an access token response, the list of retailers and
 * the list of country information. Each field has a getter and a setter, so it can be deserialised
 * or assembled by hand.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.CountryInfoApiModel;
import com.ralrilin.kodakmomentssdk.data.api.model.RetailerApiModel;

import java.util.List;

public class StartupResponse {
    /**
     * The token is nested as its own AccessTokenResponse object rather than flattened into this
     * class.
     */
    private AccessTokenResponse accessTokenResponse;
    private List<RetailerApiModel> retailers;
    private List<CountryInfoApiModel> countryInfos;

    public AccessTokenResponse getAccessTokenResponse() {
        return accessTokenResponse;
    }

    public void setAccessTokenResponse(AccessTokenResponse accessTokenResponse) {
        this.accessTokenResponse = accessTokenResponse;
    }

    public List<CountryInfoApiModel> getCountryInfos() {
        return countryInfos;
    }

    public void setCountryInfos(List<CountryInfoApiModel> countryInfos) {
        this.countryInfos = countryInfos;
    }

    public List<RetailerApiModel> getRetailers() {
        return retailers;
    }

    public void setRetailers(List<RetailerApiModel> retailers) {
        this.retailers = retailers;
    }
}
