/*
 * Plain mutable bean pairing a product creation service type string with one standard print, which
 * in turn carries a page of layers and a margin.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.gifting;

public class GiftingProductApiModel {
    private String productCreationServiceType;
    private StandardPrintApiModel standardPrint;

    public String getProductCreationServiceType() {
        return productCreationServiceType;
    }

    public void setProductCreationServiceType(String productCreationServiceType) {
        this.productCreationServiceType = productCreationServiceType;
    }

    public StandardPrintApiModel getStandardPrint() {
        return standardPrint;
    }

    public void setStandardPrint(StandardPrintApiModel standardPrint) {
        this.standardPrint = standardPrint;
    }
}
