/*
 * Holds the placeholders object returned when print placeholders are created, with a setter so it
 * can be filled after construction.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.cart.PlaceholdersApiModel;

public class CreatePrintPlaceholderResponse {
    private PlaceholdersApiModel placeholders;

    public PlaceholdersApiModel getPlaceholders() {
        return placeholders;
    }

    public void setPlaceholders(PlaceholdersApiModel placeholders) {
        this.placeholders = placeholders;
    }
}
