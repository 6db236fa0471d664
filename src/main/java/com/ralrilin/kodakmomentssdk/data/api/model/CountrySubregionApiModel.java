package com.ralrilin.kodakmomentssdk.data.api.model;

/** A subregion (state, province) of a country. Its fields come in with their first reader. */
public class CountrySubregionApiModel {
}
