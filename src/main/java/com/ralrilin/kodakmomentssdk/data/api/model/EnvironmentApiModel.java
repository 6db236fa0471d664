/*
 * Holds one named environment's set of service base URLs, read from JSON keys that differ from the
 * field names.
 */
package com.ralrilin.kodakmomentssdk.data.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EnvironmentApiModel {

	@JsonProperty("name")
	private String name;
	@JsonProperty("cumulus")
	private String cumulusUrl;
	@JsonProperty("ka_feed")
	private String shopFeedUrl;
    @JsonProperty("ka_user_account")
    private String userAccountUrl;
    /**
     * The moments_upload key fills uploadUrl, which stays null like the others if the key is
     * missing.
     */
    @JsonProperty("moments_upload")
    private String uploadUrl;
	@JsonProperty("ka_CRM")
	private String crmUrl;

	public EnvironmentApiModel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCumulusUrl() {
		return cumulusUrl;
	}

	public void setCumulusUrl(String cumulusUrl) {
		this.cumulusUrl = cumulusUrl;
	}

	public String getShopFeedUrl() {
		return shopFeedUrl;
	}

	public void setShopFeedUrl(String shopFeedUrl) {
		this.shopFeedUrl = shopFeedUrl;
	}

    public String getUserAccountUrl(){
        return userAccountUrl;
    }

    public void setUserAccountUrl(String userAccountUrl){
        this.userAccountUrl = userAccountUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

	public String getCrmUrl() {
		return crmUrl;
	}

	public void setCrmUrl(String crmUrl) {
		this.crmUrl = crmUrl;
	}
}
