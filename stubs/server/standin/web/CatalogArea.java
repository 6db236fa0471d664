package standin.web;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the environment list and the retailer catalog service: the start-up call (access
 * token, retailers, countries' settings), retailers, and the suggested-retail catalog with the
 * country's prices.
 */
class CatalogArea implements WebStandIn.Area {
    private static final String BASE = "PhotocoRetailerCatalog/Service.svc/web/";

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        WebStandIn s = r.server;
        if (r.match("GET", "endpoints") != null) {
            return WebStandIn.Answer.json(endpoints(r));
        }
        if (r.match("GET", BASE + "Startup") != null) {
            r.requireAppCredentials();
            JSONArray infos = new JSONArray();
            JSONArray countries = s.shop.getJSONArray("Countries");
            for (int i = 0; i < countries.length(); i++) {
                JSONObject c = countries.getJSONObject(i);
                JSONObject info = new JSONObject();
                for (String key : new String[]{"CountryCode", "LocalizedCountryName", "AddressStyle", "PostalCodeAuditExpression",
                        "LocalizedPostalCodeAuditErrorMessage", "Attributes"}) {
                    info.put(key, c.opt(key));
                }
                JSONArray regions = new JSONArray();
                for (int j = 0; c.has("CountrySubregions") && j < c.getJSONArray("CountrySubregions").length(); j++) {
                    JSONObject region = c.getJSONArray("CountrySubregions").getJSONObject(j);
                    regions.put(new JSONObject().put("Code", region.getString("Code")).put("Name", region.getString("Name")));
                }
                info.put("CountrySubregions", regions);
                infos.put(info);
            }
            JSONObject token = new JSONObject().put("AccessToken", s.newToken()).put("TokenType", "Basic")
                    .put("ExpiresIn", 86400).put("RefreshToken", "");
            return WebStandIn.Answer.json(new JSONObject().put("AccessTokenResponse", token)
                    .put("Retailers", retailers(s, r.q("country"), "")).put("CountryInfos", infos));
        }
        if (r.match("GET", BASE + "retailers") != null) {
            r.requireToken();
            return WebStandIn.Answer.json(new JSONObject().put("Retailers", retailers(s, r.q("countryCode"), r.q("products"))));
        }
        if (r.match("GET", BASE + "retailers/msrp/catalog3") != null) {
            r.requireToken();
            return WebStandIn.Answer.json(new JSONObject().put("Catalogs", new JSONArray().put(catalog(r))));
        }
        return null;
    }

    /** One region holding every country, with two environments pointing back here: "Local" and "Staging". */
    private static JSONObject endpoints(WebStandIn.Request r) throws Exception {
        JSONObject names = new JSONObject();
        StringBuilder codes = new StringBuilder();
        JSONArray countries = r.server.shop.getJSONArray("Countries");
        for (int i = 0; i < countries.length(); i++) {
            JSONObject c = countries.getJSONObject(i);
            names.put(c.getString("CountryCode"), c.getString("LocalizedCountryName"));
            codes.append(i == 0 ? "" : ",").append(c.getString("CountryCode"));
        }
        String base = r.base().replaceFirst("staging/$", "");
        JSONArray environments = new JSONArray();
        for (String[] env : new String[][]{{"Local", base}, {"Staging", base + "staging/"}}) {
            environments.put(new JSONObject().put("name", env[0]).put("cumulus", env[1]).put("tenant", "")
                    .put("social_moments_version", "1").put("ka_user_account", env[1]).put("ka_moments_feed", env[1])
                    .put("moments_feed", env[1]).put("moments_upload", env[1]));
        }
        JSONObject region = new JSONObject().put("regionName", "Local").put("countries", codes.toString())
                .put("environments", environments);
        return new JSONObject().put("countries", names).put("regions", new JSONArray().put(region));
    }

    /** The country's retailers making every one of the products (comma separated; "" = any). */
    private static JSONArray retailers(WebStandIn s, String country, String products) throws Exception {
        List<String> wanted = products.isEmpty() ? Arrays.<String>asList() : Arrays.asList(products.split(","));
        JSONArray out = new JSONArray();
        JSONArray all = s.shop.getJSONArray("Retailers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject retailer = all.getJSONObject(i);
            if (!country.isEmpty() && !contains(retailer.getJSONArray("Countries"), country)) {
                continue;
            }
            JSONArray makes = retailer.optJSONArray("Products");
            boolean ok = true;
            for (String id : wanted) {
                ok &= makes == null || contains(makes, id.trim());
            }
            if (ok) {
                out.put(new JSONObject().put("Id", retailer.getString("Id")).put("Name", retailer.getString("Name"))
                        .put("CanBePreferred", retailer.optBoolean("CanBePreferred")).put("CloLite", retailer.optBoolean("CloLite")));
            }
        }
        return out;
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** The products of the types sold in the country, priced in its currency. */
    private static JSONObject catalog(WebStandIn.Request r) throws Exception {
        WebStandIn s = r.server;
        JSONObject country = s.country(r.q("countryCode"));
        Set<String> types = new HashSet<String>();
        for (String type : r.q("productTypes").split(",")) {
            if (!type.trim().isEmpty()) {
                types.add(type.trim().toLowerCase());
            }
        }
        JSONArray entries = new JSONArray();
        JSONArray products = s.shop.getJSONArray("Products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            double[] prices = s.prices(p, country);
            if (prices == null || (!types.isEmpty() && !types.contains(p.getString("Type").toLowerCase()))) {
                continue;
            }
            JSONObject description = new JSONObject().put("Id", p.getString("Id")).put("Name", p.getString("Name"))
                    .put("ShortName", p.optString("ShortName", p.getString("Name"))).put("Type", p.getString("Type"))
                    .put("PageWidth", p.optDouble("PageWidth", 0)).put("PageHeight", p.optDouble("PageHeight", 0))
                    .put("LgGlyphURL", r.base() + "content/glyph-" + p.getString("Id") + "/preview")
                    .put("Attributes", p.optJSONArray("Attributes") == null ? new JSONArray() : p.getJSONArray("Attributes"));
            entries.put(new JSONObject().put("ProductDescription", description)
                    .put("MinUnitPrice", WebStandIn.money(prices[0], country)).put("MaxUnitPrice", WebStandIn.money(prices[1], country)));
        }
        JSONArray options = new JSONArray();
        JSONArray shipping = s.shop.getJSONArray("ShippingOptions");
        for (int i = 0; i < shipping.length(); i++) {
            options.put(new JSONObject().put("Id", shipping.getJSONObject(i).getString("Id")).put("Name", shipping.getJSONObject(i).getString("Name")));
        }
        return new JSONObject().put("Entries", entries).put("ShippingOptions", options)
                .put("PricesIncludeTax", country.optBoolean("PricesIncludeTax"));
    }
}
