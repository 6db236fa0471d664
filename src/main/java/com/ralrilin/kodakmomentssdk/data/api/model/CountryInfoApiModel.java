/*
 * Carries one country's address rules: its code and localized name, its subregions, and localized
 * labels for the subregion and postal code. It also holds postal-code and PO box audit expressions
 * with their localized error messages, an address style and extra attributes. As a plain bean with
 * a no-arg constructor, Jackson can create it and fill each field by name or through its setter.
 */
package com.ralrilin.kodakmomentssdk.data.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CountryInfoApiModel {

	private String countryCode;
	private String localizedCountryName;
	/**
	 * Stays null, not empty, when the response has no such key.
	 */
	private List<CountrySubregionApiModel> countrySubregions;
	private String localizedSubregionName;
	private String localizedPostalCodeName;
	private String postalCodeAuditExpression;
	private String localizedPostalCodeAuditErrorMessage;
	/**
	 * The JSON key begins with an upper-case POBox, which differs from the name Jackson would
	 * derive from this field or its getter, so the explicit name is needed. Jackson matches keys
	 * case-sensitively by default, so without it this field would stay null.
	 */
	@JsonProperty("POBoxAddressAuditExpression")
	private String poBoxAddressAuditExpression;
	/**
	 * The same reason applies here: the key begins with a capital L and spells POBox in capitals.
	 */
	@JsonProperty("LocalizedPOBoxAddressAuditErrorMessage")
	private String localizedPoBoxAddressAuditErrorMessage;
	private String addressStyle;
	private List<AttributeApiModel> attributes;
	
	public CountryInfoApiModel() {
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLocalizedCountryName() {
		return localizedCountryName;
	}

	public void setLocalizedCountryName(String localizedCountryName) {
		this.localizedCountryName = localizedCountryName;
	}

	public List<CountrySubregionApiModel> getCountrySubregions() {
		return countrySubregions;
	}

	public void setCountrySubregions(List<CountrySubregionApiModel> countrySubregions) {
		this.countrySubregions = countrySubregions;
	}

	public String getLocalizedSubregionName() {
		return localizedSubregionName;
	}

	public void setLocalizedSubregionName(String localizedSubregionName) {
		this.localizedSubregionName = localizedSubregionName;
	}

	public String getLocalizedPostalCodeName() {
		return localizedPostalCodeName;
	}

	public void setLocalizedPostalCodeName(String localizedPostalCodeName) {
		this.localizedPostalCodeName = localizedPostalCodeName;
	}

	public String getPostalCodeAuditExpression() {
		return postalCodeAuditExpression;
	}

	public void setPostalCodeAuditExpression(String postalCodeAuditExpression) {
		this.postalCodeAuditExpression = postalCodeAuditExpression;
	}

	public String getLocalizedPostalCodeAuditErrorMessage() {
		return localizedPostalCodeAuditErrorMessage;
	}

	public void setLocalizedPostalCodeAuditErrorMessage(String localizedPostalCodeAuditErrorMessage) {
		this.localizedPostalCodeAuditErrorMessage = localizedPostalCodeAuditErrorMessage;
	}

	public String getPoBoxAddressAuditExpression() {
		return poBoxAddressAuditExpression;
	}

	public void setPoBoxAddressAuditExpression(String poBoxAddressAuditExpression) {
		this.poBoxAddressAuditExpression = poBoxAddressAuditExpression;
	}

	public String getLocalizedPoBoxAddressAuditErrorMessage() {
		return localizedPoBoxAddressAuditErrorMessage;
	}

	public void setLocalizedPoBoxAddressAuditErrorMessage(String localizedPoBoxAddressAuditErrorMessage) {
		this.localizedPoBoxAddressAuditErrorMessage = localizedPoBoxAddressAuditErrorMessage;
	}

	public String getAddressStyle() {
		return addressStyle;
	}

	public void setAddressStyle(String addressStyle) {
		this.addressStyle = addressStyle;
	}

	public List<AttributeApiModel> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<AttributeApiModel> attributes) {
		this.attributes = attributes;
	}
}
