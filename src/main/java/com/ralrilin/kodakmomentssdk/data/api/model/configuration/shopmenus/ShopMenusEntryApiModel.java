/*
 * Shop menu entry parsed with Jackson, holding identifying and descriptive strings plus a list of
 * category entries, each with its own action and link identifiers. Only getters exist, so values
 * come from deserialization.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.configuration.shopmenus;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopMenusEntryApiModel {

    /**
     * Maps the uppercase JSON key "ID" onto id.
     */
    @JsonProperty("ID")
    String id;

    String deliveryOption;

    String localizedSubtitle;

    String localizedTitle;

    String name;

    /**
     * Stays null when the JSON omits the key, since no default list is assigned.
     */
    List<ShopMenusCategoryEntryApiModel> entries;

    public String getId() {
        return id;
    }

    public String getDeliveryOption() {
        return deliveryOption;
    }

    public String getLocalizedSubtitle() {
        return localizedSubtitle;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public String getName() {
        return name;
    }

    public List<ShopMenusCategoryEntryApiModel> getEntries() {
        return entries;
    }
}
