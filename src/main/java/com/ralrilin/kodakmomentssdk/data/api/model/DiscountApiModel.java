/*
 * Describes one discount: its code, localized name and status description, a numeric status, and
 * its terms and conditions as both a link and localized text.
 */
package com.ralrilin.kodakmomentssdk.data.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DiscountApiModel {

	private String code;
	private String localizedName;
	/**
	 * This is a primitive int, so a response without a status leaves it at 0, which cannot be told
	 * apart from an explicit 0.
	 */
	private int status;
	private String localizedStatusDescription;
	/**
	 * The key spells URL in capitals, so the explicit name maps it onto the camel-case field;
	 * without it Jackson would look for termsAndConditionsUrl.
	 */
	@JsonProperty("termsAndConditionsURL")
	private String termsAndConditionsUrl;
	private String localizedTermsAndConditions;
	
	public DiscountApiModel() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLocalizedStatusDescription() {
		return localizedStatusDescription;
	}

	public void setLocalizedStatusDescription(String localizedStatusDescription) {
		this.localizedStatusDescription = localizedStatusDescription;
	}

	public String getTermsAndConditionsUrl() {
		return termsAndConditionsUrl;
	}

	public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
		this.termsAndConditionsUrl = termsAndConditionsUrl;
	}

	public String getLocalizedTermsAndConditions() {
		return localizedTermsAndConditions;
	}

	public void setLocalizedTermsAndConditions(String localizedTermsAndConditions) {
		this.localizedTermsAndConditions = localizedTermsAndConditions;
	}
}
