package standin.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the e-mail offers list: subscribing gives each address one subscriber id
 * (PartnerUserID); unsubscribing takes the address off and answers its id.
 */
class CrmArea implements WebStandIn.Area {
    private static final String BASE = "PhotocoCRM/Service.svc/web/";

    /** Address (lower case) to subscriber id. */
    final Map<String, String> subscribers = new ConcurrentHashMap<String, String>();

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        if (r.match("POST", BASE + "subscribers") != null) {
            r.requireToken();
            JSONObject body = r.json();
            String email = body.optString("Email").trim().toLowerCase();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new WebStandIn.Fail(400, "BadEmail", "not an e-mail address: " + email);
            }
            r.server.country(body.optString("CountryCode"));
            String id = subscribers.computeIfAbsent(email, e -> r.server.newId("subscriber"));
            return WebStandIn.Answer.json(new JSONObject().put("PartnerUserID", id));
        }
        if (r.match("PUT", BASE + "subscribers/unsubscribe") != null) {
            r.requireToken();
            String id = subscribers.remove(r.q("email").trim().toLowerCase());
            if (id == null) {
                throw new WebStandIn.Fail(404, "NotSubscribed", r.q("email") + " is not subscribed");
            }
            return WebStandIn.Answer.json(new JSONObject().put("PartnerUserID", id));
        }
        return null;
    }
}
