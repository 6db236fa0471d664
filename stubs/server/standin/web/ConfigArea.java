package standin.web;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the configuration service (configuration3 per property, with ETags: an unchanged
 * configuration answers 304), and for the fonts, themes and colour effects the editors offer.
 */
class ConfigArea implements WebStandIn.Area {

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        WebStandIn s = r.server;
        if (r.match("GET", "PhotocoConfiguration/Service.svc/web/configuration3") != null) {
            r.requireToken();
            s.country(r.q("country"));
            JSONObject config = s.configs.optJSONObject(r.q("property").toLowerCase());
            if (config == null) {
                throw new WebStandIn.Fail(404, "UnknownProperty", "no configuration " + r.q("property"));
            }
            JSONObject one = (JSONObject) WebStandIn.withBase(config, r);
            one.put("ConfigID", r.q("property") + "-" + r.q("country").toUpperCase());
            String body = new JSONObject().put("Config", new JSONArray().put(one)).toString();
            String etag = "\"" + hash(body) + "\"";
            // Only one exact ETag is matched here: a weak W/ tag, a list of tags or * in
            // If-None-Match still gets the full 200 answer, whereas HTTP answers 304 when any
            // listed tag matches.
            if (etag.equals(r.header("If-None-Match"))) {
                return new WebStandIn.Answer(304, "application/json", new byte[0]).header("ETag", etag);
            }
            return WebStandIn.Answer.json(body).header("ETag", etag);
        }
        if (r.match("GET", "PhotocoText/Service.svc/web/fonts") != null) {
            r.requireToken();
            return WebStandIn.Answer.json(new JSONObject().put("Fonts", WebStandIn.withBase(s.shop.getJSONArray("Fonts"), r)));
        }
        if (r.match("GET", "PhotocoImageEditing/Service.svc/web/color-effects") != null) {
            r.requireToken();
            return WebStandIn.Answer.json(new JSONObject().put("ColorEffects", s.shop.getJSONArray("ColorEffects")));
        }
        String[] theme = r.match("GET", "PhotocoContent/Service.svc/web/themes/*");
        if (theme != null) {
            r.requireToken();
            JSONArray themes = s.shop.getJSONArray("Themes");
            for (int i = 0; i < themes.length(); i++) {
                if (themes.getJSONObject(i).getString("Id").equals(theme[0])) {
                    JSONObject results = new JSONObject().put("StartingOffset", 0).put("ThemeCount", 1)
                            .put("Themes", new JSONArray().put(WebStandIn.withBase(themes.getJSONObject(i), r)));
                    return WebStandIn.Answer.json(new JSONObject().put("ThemeResults", results));
                }
            }
            throw new WebStandIn.Fail(404, "UnknownTheme", "no theme " + theme[0]);
        }
        return null;
    }

    private static String hash(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
