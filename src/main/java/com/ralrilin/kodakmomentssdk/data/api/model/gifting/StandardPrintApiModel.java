/*
 * Mutable standard print resource extending ResourceApiModel, holding a product description id, a
 * date and one page.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.gifting;

import com.ralrilin.kodakmomentssdk.data.api.model.ResourceApiModel;

public class StandardPrintApiModel extends ResourceApiModel {
    private String productDescriptionId;
    /**
     * The date is kept as a raw string with no parsing or format check, so any text is accepted.
     */
    private String date;
    private PageApiModel page;

    public String getProductDescriptionId() {
        return productDescriptionId;
    }

    public void setProductDescriptionId(String productDescriptionId) {
        this.productDescriptionId = productDescriptionId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public PageApiModel getPage() {
        return page;
    }

    public void setPage(PageApiModel page) {
        this.page = page;
    }
}
