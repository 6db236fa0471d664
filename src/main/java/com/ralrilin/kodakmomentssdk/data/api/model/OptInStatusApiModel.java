/*
 * Maps the server strings UnknownUser, OptedIn and OptedOut onto UNKNOWN, YES and NO.
 */
package com.ralrilin.kodakmomentssdk.data.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum OptInStatusApiModel {
    @JsonProperty("UnknownUser")
    UNKNOWN,
    @JsonProperty("OptedIn")
    YES,
    @JsonProperty("OptedOut")
    NO
}
