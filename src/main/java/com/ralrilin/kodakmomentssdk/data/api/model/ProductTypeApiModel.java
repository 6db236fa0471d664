/*
 * Reads the JSON strings gift and print as GIFT and PRINT.
 */
package com.ralrilin.kodakmomentssdk.data.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum ProductTypeApiModel {
	@JsonProperty("gift")
	GIFT,
	@JsonProperty("print")
	PRINT
}
