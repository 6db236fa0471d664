/*
 * Holds two lists of ConvertToOrderAttributeApiModel entries, invoice and client, whose JSON keys
 * Jackson takes from the annotations.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.cart;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ConvertToOrderApiModel {
    /**
     * Jackson applies this name to the whole property, getter and setter included, so the key is
     * the capitalised InvoiceAttributes, not invoiceAttributes; ClientAttributes below works the
     * same way.
     */
    @JsonProperty("InvoiceAttributes")
    private List<ConvertToOrderAttributeApiModel> invoiceAttributes;
    @JsonProperty("ClientAttributes")
    private List<ConvertToOrderAttributeApiModel> clientAttributes;

    public List<ConvertToOrderAttributeApiModel> getInvoiceAttributes() {
        return invoiceAttributes;
    }

    public void setInvoiceAttributes(List<ConvertToOrderAttributeApiModel> invoiceAttributes) {
        this.invoiceAttributes = invoiceAttributes;
    }

    public List<ConvertToOrderAttributeApiModel> getClientAttributes() {
        return clientAttributes;
    }

    public void setClientAttributes(List<ConvertToOrderAttributeApiModel> clientAttributes) {
        this.clientAttributes = clientAttributes;
    }
}
