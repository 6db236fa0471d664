package standin.web;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the store locator: the stores of stores.json near a position (or near the stores
 * of a postal code or city the user typed), nearest first with their distance in miles, and the check whether a store still
 * makes a set of products.
 */
class StoreArea implements WebStandIn.Area {
    private static final String BASE = "PhotocoStoreLocator/Service.svc/web/";

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        boolean byCapability = r.match("GET", BASE + "store-locator-by-capability") != null;
        if (byCapability || r.match("GET", BASE + "store-locator") != null) {
            r.requireToken();
            return WebStandIn.Answer.json(new JSONObject().put("Stores", locate(r, byCapability ? r.q("capabilities") : "")));
        }
        if (r.match("GET", BASE + "check-store") != null) {
            r.requireToken();
            JSONObject store = null;
            for (int i = 0; i < r.server.stores.length(); i++) {
                JSONObject s = r.server.stores.getJSONObject(i);
                if (s.getString("Id").equals(r.q("storeid")) && s.getString("RetailerId").equals(r.q("retailerid"))) {
                    store = s;
                }
            }
            boolean available = store != null && makesAll(store, r.q("products"));
            return WebStandIn.Answer.json(new JSONObject().put("StoreAvailability", new JSONObject().put("Available", available)));
        }
        return null;
    }

    private static JSONArray locate(WebStandIn.Request r, String capability) throws Exception {
        JSONArray stores = r.server.stores;
        double lat, lon;
        if (!r.q("latitude").isEmpty() && !r.q("longitude").isEmpty()) {
            lat = Double.parseDouble(r.q("latitude"));
            lon = Double.parseDouble(r.q("longitude"));
        } else {
            JSONObject near = null;
            for (int i = 0; i < stores.length() && near == null; i++) {
                JSONObject address = stores.getJSONObject(i).getJSONObject("Address");
                String place = r.q("postalCode").trim();
                if (address.optString("PostalCode").equalsIgnoreCase(place) || address.optString("City").equalsIgnoreCase(place)) {
                    near = stores.getJSONObject(i);
                }
            }
            if (near == null) {
                return new JSONArray();
            }
            lat = near.getDouble("Latitude");
            lon = near.getDouble("Longitude");
        }
        double maxMiles = r.q("maximummiles").isEmpty() ? 50 : Double.parseDouble(r.q("maximummiles"));
        int maxStores = r.q("maximumstores").isEmpty() ? 50 : Integer.parseInt(r.q("maximumstores"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < stores.length(); i++) {
            JSONObject s = stores.getJSONObject(i);
            double miles = miles(lat, lon, s.getDouble("Latitude"), s.getDouble("Longitude"));
            if (miles > maxMiles
                    || !s.getString("Country").equalsIgnoreCase(r.q("country"))
                    || (s.optBoolean("IsATestStore") && !"true".equalsIgnoreCase(r.q("includeTestStores")))
                    || (!r.q("retailerId").isEmpty() && !s.getString("RetailerId").equals(r.q("retailerId")))
                    || (!capability.isEmpty() && !CatalogArea.contains(s.optJSONArray("Capabilities") == null ? new JSONArray() : s.getJSONArray("Capabilities"), capability))
                    || !makesAll(s, r.q("products"))) {
                continue;
            }
            JSONObject store = new JSONObject(s.toString());
            store.remove("Products");
            store.remove("Capabilities");
            store.remove("Country");
            store.put("Miles", Math.round(miles * 10) / 10.0);
            found.add(store);
        }
        found.sort((a, b) -> Double.compare(a.optDouble("Miles"), b.optDouble("Miles")));
        JSONArray out = new JSONArray();
        for (int i = 0; i < found.size() && i < maxStores; i++) {
            out.put(found.get(i));
        }
        return out;
    }

    private static boolean makesAll(JSONObject store, String products) {
        JSONArray makes = store.optJSONArray("Products");
        for (String id : products.split(",")) {
            if (makes != null && !id.trim().isEmpty() && !CatalogArea.contains(makes, id.trim())) {
                return false;
            }
        }
        return true;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
