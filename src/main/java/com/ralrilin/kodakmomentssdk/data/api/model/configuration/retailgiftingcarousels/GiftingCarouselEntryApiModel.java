/*
 * Jackson-mapped carousel entry from configuration data. It holds an id, a localized title, a name
 * and a nested list of shop menu entries, all exposed read-only through getters.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.configuration.retailgiftingcarousels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrilin.kodakmomentssdk.data.api.model.product.ShopMenuEntryApiModel;

import java.util.List;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra server fields do not
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftingCarouselEntryApiModel {

    /**
     * The JSON key is the uppercase "ID", not "id".
     */
    @JsonProperty("ID")
    String id;

    String localizedTitle;

    String name;

    List<ShopMenuEntryApiModel> entries;

    public String getId() {
        return id;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public String getName() {
        return name;
    }

    public List<ShopMenuEntryApiModel> getEntries() {
        return entries;
    }
}
