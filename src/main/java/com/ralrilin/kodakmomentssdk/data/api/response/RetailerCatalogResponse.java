/*
 * Holds the list of retailer catalogs from a reply, with a setter so the list can be filled after
 * creation.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.CatalogApiModel;

import java.util.List;

public class RetailerCatalogResponse {
    private List<CatalogApiModel> catalogs;

    public List<CatalogApiModel> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<CatalogApiModel> catalogs) {
        this.catalogs = catalogs;
    }
}
