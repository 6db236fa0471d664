package standin.web;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the shopping cart service: carts priced from the catalog (lines per product,
 * promotion codes, shipping), delivery to a store or home, the check of a shipping address, orders
 * with tax and the customer's orders, the payment providers and the payment check, which confirms
 * only orders a test marked as paid.
 */
class CartArea implements WebStandIn.Area {
    private static final String BASE = "PhotocoShoppingCart/Service.svc/web/";

    static final class Cart {
        final String id;
        final JSONObject country;
        final List<JSONObject> items = new ArrayList<JSONObject>();
        final List<String> discounts = new ArrayList<String>();
        String shippingLevel;
        String retailerId;
        String storeId;
        JSONObject customer;

        Cart(String id, JSONObject country) {
            this.id = id;
            this.country = country;
        }
    }

    final Map<String, Cart> carts = new ConcurrentHashMap<String, Cart>();
    /** Orders in the order they were made (handle is synchronized). */
    final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

    @Override
    public synchronized WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        if (!r.path.toLowerCase().startsWith(BASE.toLowerCase())) {
            return null;
        }
        r.requireToken();
        WebStandIn s = r.server;
        String[] m;
        if (r.match("POST", BASE + "shopping-carts/") != null || r.match("POST", BASE + "shopping-carts") != null) {
            Cart cart = new Cart(s.newId("cart"), s.country(r.json().optString("CountryCode")));
            carts.put(cart.id, cart);
            return answer(s, cart);
        }
        if (r.match("PUT", BASE + "shopping-carts/verify-address") != null) {
            JSONArray problems = verifyAddress(s, r.json());
            return WebStandIn.Answer.json(new JSONObject().put("AddressVerificationResults",
                    new JSONObject().put("IsValid", problems.length() == 0).put("Messages", problems)));
        }
        if (r.match("GET", BASE + "orders") != null) {
            JSONArray list = new JSONArray();
            for (JSONObject order : orders.values()) {
                JSONObject customer = order.optJSONObject("Customer");
                if (customer != null && customer.optString("Email").equalsIgnoreCase(r.q("email"))) {
                    list.put(new JSONObject(order.toString()).put("Paid", s.paidOrders.contains(order.getString("OrderId"))));
                }
            }
            return WebStandIn.Answer.json(new JSONObject().put("Orders", list));
        }
        if (r.match("GET", BASE + "shopping-carts/payment-providers") != null) {
            return WebStandIn.Answer.json(new JSONObject().put("PaymentProviders", s.shop.getJSONArray("PaymentProviders")));
        }
        if ((m = r.match("PUT", BASE + "orders/*/verify-payment-sync")) != null) {
            order(m[0]);
            if (!s.paidOrders.contains(m[0])) {
                throw new WebStandIn.Fail(402, "PaymentNotReceived", "no payment for order " + m[0]);
            }
            return WebStandIn.Answer.json(new JSONObject());
        }
        if ((m = r.match("PUT", BASE + "orders/*/cancel-payment")) != null) {
            order(m[0]);
            s.paidOrders.remove(m[0]);
            return WebStandIn.Answer.json(new JSONObject());
        }
        if ((m = r.match(r.method, BASE + "shopping-carts/*")) != null) {
            Cart cart = cart(m[0]);
            if ("GET".equals(r.method)) {
                return answer(s, cart);
            }
            if ("PUT".equals(r.method)) {
                JSONArray items = r.jsonArray();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    s.product(item.getString("ProductDescriptionId"));
                    ProductArea.Project project = products(s).projectOf(item.optString("ContentId", null));
                    if (project != null) {
                        products(s).checkFinished(project, item.getString("ProductDescriptionId"));
                    }
                    if (item.optInt("Quantity") < 1) {
                        throw new WebStandIn.Fail(400, "BadQuantity", "quantity below 1");
                    }
                    cart.items.add(new JSONObject().put("ProductDescriptionId", item.getString("ProductDescriptionId"))
                            .put("Quantity", item.getInt("Quantity")).put("ContentId", item.opt("ContentId")));
                }
                return answer(s, cart);
            }
            return null;
        }
        if ((m = r.match(r.method, BASE + "shopping-carts/*/*")) == null) {
            return null;
        }
        Cart cart = cart(m[0]);
        String op = m[1].toLowerCase() + " " + r.method;
        if (op.equals("item PUT") || op.equals("item DELETE")) {
            JSONArray items = r.jsonArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject wanted = items.getJSONObject(i);
                JSONObject item = find(cart, wanted);
                if (op.startsWith("item DELETE") || wanted.optInt("Quantity") < 1) {
                    cart.items.remove(item);
                } else {
                    item.put("Quantity", wanted.getInt("Quantity"));
                }
            }
        } else if (op.equals("remove-all-items PUT")) {
            cart.items.clear();
        } else if (op.equals("discount PUT")) {
            promotion(s, r.q("discountCode"));
            if (!cart.discounts.contains(r.q("discountCode").toUpperCase())) {
                cart.discounts.add(r.q("discountCode").toUpperCase());
            }
        } else if (op.equals("discount DELETE")) {
            cart.discounts.remove(r.q("discountCode").toUpperCase());
        } else if (op.equals("shipping PUT")) {
            shippingOption(s, r.q("shippingLevel"));
            cart.shippingLevel = r.q("shippingLevel");
            cart.retailerId = null;
            cart.storeId = null;
        } else if (op.equals("store PUT")) {
            JSONObject store = null;
            for (int i = 0; i < s.stores.length(); i++) {
                if (s.stores.getJSONObject(i).getString("Id").equals(r.q("storeId"))
                        && s.stores.getJSONObject(i).getString("RetailerId").equals(r.q("retailerId"))) {
                    store = s.stores.getJSONObject(i);
                }
            }
            if (store == null) {
                throw new WebStandIn.Fail(400, "UnknownStore", "no store " + r.q("storeId"));
            }
            StringBuilder products = new StringBuilder();
            for (JSONObject item : cart.items) {
                products.append(item.getString("ProductDescriptionId")).append(',');
            }
            if (!StoreArea.makesAll(store, products.toString())) {
                throw new WebStandIn.Fail(400, "StoreCannotMake", store.getString("Name") + " does not make every product in the cart");
            }
            cart.retailerId = r.q("retailerId");
            cart.storeId = r.q("storeId");
            cart.shippingLevel = null;
        } else if (op.equals("customer PUT")) {
            cart.customer = r.json();
        } else if (op.equals("convert-to-order5 POST")) {
            return WebStandIn.Answer.json(new JSONObject().put("NewOrder", convert(s, cart, "true".equalsIgnoreCase(r.q("isTestOrder")))));
        } else {
            return null;
        }
        return answer(s, cart);
    }

    private Cart cart(String id) {
        Cart cart = carts.get(id);
        if (cart == null) {
            throw new WebStandIn.Fail(404, "UnknownCart", "no cart " + id);
        }
        return cart;
    }

    private JSONObject order(String id) {
        JSONObject order = orders.get(id);
        if (order == null) {
            throw new WebStandIn.Fail(404, "UnknownOrder", "no order " + id);
        }
        return order;
    }

    private static JSONObject find(Cart cart, JSONObject wanted) throws Exception {
        for (JSONObject item : cart.items) {
            if (item.optString("ProductDescriptionId").equals(wanted.optString("ProductDescriptionId"))
                    && item.optString("ContentId").equals(wanted.optString("ContentId"))) {
                return item;
            }
        }
        throw new WebStandIn.Fail(400, "UnknownItem", "no such item in the cart");
    }

    private static JSONObject promotion(WebStandIn s, String code) throws Exception {
        JSONArray promotions = s.shop.getJSONArray("Promotions");
        for (int i = 0; i < promotions.length(); i++) {
            if (promotions.getJSONObject(i).getString("Code").equalsIgnoreCase(code)) {
                return promotions.getJSONObject(i);
            }
        }
        throw new WebStandIn.Fail(400, "InvalidPromotion", "unknown promotion code " + code);
    }

    private static JSONObject shippingOption(WebStandIn s, String id) throws Exception {
        JSONArray options = s.shop.getJSONArray("ShippingOptions");
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("Id").equals(id)) {
                return options.getJSONObject(i);
            }
        }
        throw new WebStandIn.Fail(400, "UnknownShippingLevel", "no shipping option " + id);
    }

    /** {subTotal, savings, shipping} of the cart in its country's currency. */
    private static double[] totals(WebStandIn s, Cart cart, JSONArray lines) throws Exception {
        Map<String, JSONObject> byProduct = new LinkedHashMap<String, JSONObject>();
        double subTotal = 0;
        for (int i = 0; i < cart.items.size(); i++) {
            JSONObject item = cart.items.get(i);
            String id = item.getString("ProductDescriptionId");
            double[] prices = s.prices(s.product(id), cart.country);
            if (prices == null) {
                throw new WebStandIn.Fail(400, "NotSold", id + " is not sold in " + cart.country.getString("CountryCode"));
            }
            ProductArea.Project project = products(s).projectOf(item.optString("ContentId", null));
            double unit = prices[0] + (project == null ? 0 : products(s).surcharge(project, cart.country.getString("Currency")));
            JSONObject line = byProduct.get(id);
            if (line == null) {
                line = new JSONObject().put("Name", s.product(id).getString("Name")).put("ProductDescriptionId", id)
                        .put("Quantity", 0).put("UnitPrice", WebStandIn.money(unit, cart.country)).put("CartItemIndices", new JSONArray())
                        .put("Total", 0.0);
                byProduct.put(id, line);
            }
            line.put("Quantity", line.getInt("Quantity") + item.getInt("Quantity"));
            line.getJSONArray("CartItemIndices").put(i);
            line.put("Total", line.getDouble("Total") + unit * item.getInt("Quantity"));
            subTotal += unit * item.getInt("Quantity");
        }
        for (JSONObject line : byProduct.values()) {
            line.put("Total", WebStandIn.money(line.getDouble("Total"), cart.country));
            lines.put(line);
        }
        double percent = 0;
        for (String code : cart.discounts) {
            percent += promotion(s, code).getDouble("PercentOff");
        }
        double savings = subTotal * Math.min(100, percent) / 100;
        double shipping = 0;
        if (cart.shippingLevel != null) {
            Object price = shippingOption(s, cart.shippingLevel).getJSONObject("Prices").opt(cart.country.getString("Currency"));
            shipping = price instanceof Number ? ((Number) price).doubleValue() : 0;
        }
        return new double[]{subTotal, savings, shipping};
    }

    private WebStandIn.Answer answer(WebStandIn s, Cart cart) throws Exception {
        return WebStandIn.Answer.json(new JSONObject().put("Cart", cartJson(s, cart)));
    }

    private JSONObject cartJson(WebStandIn s, Cart cart) throws Exception {
        JSONArray lines = new JSONArray();
        double[] t = totals(s, cart, lines);
        JSONObject pricing = new JSONObject().put("Currency", cart.country.getString("Currency")).put("LineItems", lines)
                .put("SubTotal", WebStandIn.money(t[0], cart.country)).put("TotalSavings", WebStandIn.money(t[1], cart.country))
                .put("ShippingAndHandling", WebStandIn.money(t[2], cart.country))
                .put("GrandTotal", WebStandIn.money(t[0] - t[1] + t[2], cart.country));
        JSONArray discounts = new JSONArray();
        for (String code : cart.discounts) {
            discounts.put(new JSONObject().put("Code", code).put("LocalizedName", promotion(s, code).optString("Name")));
        }
        return new JSONObject().put("Id", cart.id).put("RetailerId", cart.retailerId).put("StoreId", cart.storeId)
                .put("ShippingLevel", cart.shippingLevel).put("CartItems", new JSONArray(cart.items))
                .put("Discounts", discounts).put("Pricing", pricing);
    }

    private JSONObject convert(WebStandIn s, Cart cart, boolean testOrder) throws Exception {
        if (cart.items.isEmpty()) {
            throw new WebStandIn.Fail(400, "EmptyCart", "the cart is empty");
        }
        if (cart.shippingLevel == null && cart.storeId == null) {
            throw new WebStandIn.Fail(400, "NoDelivery", "neither a store nor shipping was chosen");
        }
        if (cart.shippingLevel != null && (cart.customer == null || cart.customer.optJSONObject("ShippingAddress") == null)) {
            throw new WebStandIn.Fail(400, "NoAddress", "shipping needs the customer's address");
        }
        double[] t = totals(s, cart, new JSONArray());
        double taxRate = cart.country.optBoolean("PricesIncludeTax") ? 0 : cart.country.optDouble("TaxRate", 0);
        double tax = (t[0] - t[1] + t[2]) * taxRate;
        String orderId = s.newId(testOrder ? "test-order" : "order");
        JSONObject order = new JSONObject().put("OrderId", orderId).put("Currency", cart.country.getString("Currency"))
                .put("SubTotal", WebStandIn.money(t[0], cart.country)).put("TotalSavings", WebStandIn.money(t[1], cart.country))
                .put("ShippingAndHandling", WebStandIn.money(t[2], cart.country)).put("Tax", WebStandIn.money(tax, cart.country))
                .put("GrandTotal", WebStandIn.money(t[0] - t[1] + t[2] + tax, cart.country))
                .put("TaxWillBeCalculatedByRetailer", cart.storeId != null && cart.country.optBoolean("RetailerTax"))
                .put("PaymentProviders", cart.country.has("PaymentProviders") ? cart.country.getJSONArray("PaymentProviders")
                        : s.shop.getJSONArray("PaymentProviders")).put("Customer", cart.customer);
        orders.put(orderId, order);
        return order;
    }

    /**
     * What keeps the cart's country from shipping to the address: a missing part, a postal code
     * the country does not write so, or one that is not in the given state.
     */
    private static JSONArray verifyAddress(WebStandIn s, JSONObject address) throws Exception {
        JSONObject country = s.country(address.optString("Country"));
        String style = country.optString("AddressStyle");
        String zip = address.optString("PostalCode").trim();
        JSONArray problems = new JSONArray();
        for (String part : new String[]{"LastName", "Address1", "City"}) {
            if (address.optString(part).trim().isEmpty() && (!part.equals("City") || style.contains("City"))) {
                problems.put(part + " is missing.");
            }
        }
        if (style.contains("Zip") && !zip.matches(country.optString("PostalCodeAuditExpression", ".*"))) {
            problems.put(country.optString("LocalizedPostalCodeAuditErrorMessage"));
        }
        JSONArray regions = country.optJSONArray("CountrySubregions");
        if (style.contains("State") && regions != null) {
            JSONObject region = null;
            for (int i = 0; i < regions.length(); i++) {
                if (regions.getJSONObject(i).getString("Code").equalsIgnoreCase(address.optString("StateProvince"))) {
                    region = regions.getJSONObject(i);
                }
            }
            boolean inRegion = false;
            for (int i = 0; region != null && i < region.getJSONArray("PostalCodePrefixes").length(); i++) {
                inRegion |= zip.startsWith(region.getJSONArray("PostalCodePrefixes").getString(i));
            }
            if (region == null) {
                problems.put("Unknown state " + address.optString("StateProvince") + ".");
            } else if (!inRegion) {
                problems.put("The postal code " + zip + " is not in " + region.getString("Name") + ".");
            }
        }
        return problems;
    }

    private static ProductArea products(WebStandIn s) {
        for (WebStandIn.Area area : s.areas) {
            if (area instanceof ProductArea) {
                return (ProductArea) area;
            }
        }
        throw new IllegalStateException("no product area");
    }
}
