/*
 * Pairs an inherited product name and id with a list of integer indices and one total price,
 * storing each as given.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.cart;

import com.ralrilin.kodakmomentssdk.data.api.model.PriceApiModel;

import java.util.List;

public class LineItemRollUpApiModel extends ProductNameAndIdApiModel {
    /**
     * Entries are boxed and may be null, and no bounds check against any list happens here.
     */
    private List<Integer> lineItemIndices;
    private PriceApiModel total;

    public List<Integer> getLineItemIndices() {
        return lineItemIndices;
    }

    public void setLineItemIndices(List<Integer> lineItemIndices) {
        this.lineItemIndices = lineItemIndices;
    }

    public PriceApiModel getTotal() {
        return total;
    }

    public void setTotal(PriceApiModel total) {
        this.total = total;
    }

}
