/*
 * Holds a shipping address read by Jackson from JSON whose keys all start with "ship", maps each
 * key onto a private field through its annotation, and offers only getters, so values come in
 * solely through deserialization.
 */
package com.ralrilin.kodakmomentssdk.data.database.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OldAppShippingAddressDataModel
{
	@JsonProperty("shipAddress1")
	private String addressOne;
	
	@JsonProperty("shipAddress2")
	private String addressTwo;
	
	@JsonProperty("shipCity")
	private String city;
	
	/**
	 * The JSON key names differ from the field names, so a field can be renamed freely, but
	 * changing an annotation value stops that key from being matched.
	 */
	@JsonProperty("shipZip")
	private String postalCode;
	
	@JsonProperty("shipState")
	private String subregionAbbreviation;
	
	@JsonProperty("shipFirstName")
	private String firstName;
	
	@JsonProperty("shipLastName")
	private String lastName;

	public String getAddressOne()
	{
		return addressOne;
	}

	public String getAddressTwo()
	{
		return addressTwo;
	}

	public String getCity()
	{
		return city;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public String getSubregionAbbreviation()
	{
		return subregionAbbreviation;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}
}
