package com.ralrilin.kodakmomentssdk.data.api.model;

/** A postal address as the web services send it; shop addresses extend it. Its fields come in with their first reader. */
public class AddressApiModel {
}
