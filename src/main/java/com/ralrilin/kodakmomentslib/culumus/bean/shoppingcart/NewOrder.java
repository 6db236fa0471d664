package com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A cart turned into an order: what is to be paid, and how it can be paid. */
public class NewOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orderId;
    public String currency;
    public Pricing.Price subTotal;
    public Pricing.Price shipAndHandling;
    public Pricing.Price tax;
    public Pricing.Price totalSavings;
    public Pricing.Price grandTotal;
    public boolean taxWillBeCalculatedByRetailer;
    /** Whether the server has received the payment (known for orders read back from it). */
    public boolean paid;
    public List<Pricing.ProviderItem> paymentProviders = new ArrayList<Pricing.ProviderItem>();
}
