/*
 * Carries one shop from a store search reply, with its identifiers, address, phone, coordinates,
 * distance and opening hours. It is filled from JSON and read through getters only, since it has
 * no setters.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.shop;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ShopApiModel {
    /**
     * These annotations map the capitalised JSON keys BaseURI, RetailerBaseURI and IsATestStore
     * onto fields whose names differ from them.
     */
    @JsonProperty("BaseURI")
    private String baseUri;
    @JsonProperty("RetailerBaseURI")
    private String retailerBaseUri;
    @JsonProperty("IsATestStore")
    private boolean testShop;
    private String id;
    private String retailerId;
    private String name;
    private ShopAddressApiModel address;
    private String phone;
    private double longitude;
    private double latitude;
    /**
     * Distance is a float while the coordinates are doubles; as primitives, all three read as 0
     * when the reply leaves them out.
     */
    private float miles;
    private List<OpeningHoursApiModel> hours;

    public String getBaseUri() {
        return baseUri;
    }

    public String getId() {
        return id;
    }

    public String getRetailerBaseUri() {
        return retailerBaseUri;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public String getName() {
        return name;
    }

    public ShopAddressApiModel getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public float getMiles() {
        return miles;
    }

    public List<OpeningHoursApiModel> getHours() {
        return hours;
    }

    /**
     * Returns the IsATestStore flag, which is false whenever that key is absent.
     */
    public boolean isATestShop() {
        return testShop;
    }
}
