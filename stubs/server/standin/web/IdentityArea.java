package standin.web;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account web login's identity provider: its authorize page (a form for e-mail
 * and password) sends the browser on to the app's redirect address with a one-time code, and its
 * token service trades that code for the accounts' tokens (SocialArea's; a refresh token still
 * goes to SocialArea).
 */
class IdentityArea implements WebStandIn.Area {
    private final SocialArea social;
    /** Code to the user it was given for; each is spent once. */
    final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    IdentityArea(SocialArea social) {
        this.social = social;
    }

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        if (r.path.endsWith("oauth2/v2.0/authorize")) {
            if ("GET".equals(r.method)) {
                return page(r.q("redirect_uri"), r.q("p"), "");
            }
            Map<String, String> form = form(r.text());
            SocialArea.User u;
            synchronized (social) {
                u = social.byEmail(form.getOrDefault("email", "").trim().toLowerCase());
            }
            if (u == null || !u.password.equals(form.get("password"))) {
                return page(form.get("redirect_uri"), form.get("p"), "Wrong e-mail address or password.");
            }
            String code = r.server.newId("code");
            codes.put(code, u.id);
            // The code is appended with ? even when the redirect already has a query, and any
            // state sent to authorize is dropped; OAuth 2.0 keeps the query and returns state.
            String redirect = form.getOrDefault("redirect_uri", "");
            return new WebStandIn.Answer(302, "text/plain", new byte[0])
                    .header("Location", (redirect.isEmpty() ? "urn:ietf:wg:oauth:2.0:oob" : redirect) + "?code=" + code);
        }
        if (r.path.endsWith("oauth2/v2.0/token") && "POST".equals(r.method)) {
            Map<String, String> form = form(r.text());
            if (!"authorization_code".equals(form.get("grant_type"))) {
                return null;
            }
            // Only the code is checked: client_id and redirect_uri are not compared, though OAuth
            // 2.0 requires redirect_uri to match the authorize request.
            String userId = codes.remove(form.getOrDefault("code", ""));
            if (userId == null) {
                throw new WebStandIn.Fail(400, "invalid_grant", "the code is unknown or spent");
            }
            synchronized (social) {
                return social.tokens(userId);
            }
        }
        return null;
    }

    private static WebStandIn.Answer page(String redirect, String policy, String error) {
        return WebStandIn.Answer.html("<html><body><p>" + error + "</p><form method=\"post\">"
                + "<input name=\"email\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + (redirect == null ? "" : redirect) + "\"/>"
                + "<input type=\"hidden\" name=\"p\" value=\"" + (policy == null ? "" : policy) + "\"/>"
                + "<button type=\"submit\">Sign in</button></form></body></html>");
    }

    static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
