package com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The prices of a cart: its lines and totals, and the payment providers an order can use. */
public class Pricing implements Serializable {
    private static final long serialVersionUID = 1L;

    /** An amount and the server's formatting of it ("$1.29"). */
    public static class Price implements Serializable {
        private static final long serialVersionUID = 1L;
        public double price;
        public String priceStr;
    }

    /** One priced line: a product with its quantity, made of the cart items at cartItemIndices. */
    public static class LineItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String productDescriptionId;
        public int quantity;
        public Price unitPrice;
        public Price total;
        public List<Integer> cartItemIndices = new ArrayList<Integer>();
    }

    /** A way to pay, with its settings. */
    public static class ProviderItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String type;
        public List<Serializable> attributes = new ArrayList<Serializable>();
    }

    public static class PayPalAttribute implements Serializable {
        private static final long serialVersionUID = 1L;
        public String paypalClientId;
    }

    public static class AliPayAttribute implements Serializable {
        private static final long serialVersionUID = 1L;
        public String partnerId;
        public String privateKey;
        public String sellerId;
        public String notifyURL;
        public String service;
    }

    public String currency;
    public List<LineItem> lineItems = new ArrayList<LineItem>();
    public Price subTotal;
    public Price shipAndHandling;
    public Price totalSavings;
    public Price grandTotal;
}
