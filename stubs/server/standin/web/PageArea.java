package standin.web;

/**
 * Stand-in for the shop's web pages the app shows in web views: the licence (EULA), privacy and
 * help pages in the asked language and country, the terms of the promotion codes, and the web payment page, which hands over to
 * PaymentDone.aspx without taking any payment.
 */
class PageArea implements WebStandIn.Area {

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        String[] m = r.match("GET", "mob/*");
        if (m != null && m[0].toLowerCase().matches("(eula|privacy|help)\\.aspx")) {
            String page = m[0].substring(0, m[0].indexOf('.'));
            return WebStandIn.Answer.html("<html><body><h1>" + page + "</h1><p>" + r.q("application")
                    + " / " + r.q("language") + " / " + r.q("country") + "</p></body></html>");
        }
        if (m != null && m[0].equalsIgnoreCase("promoterms.aspx")) {
            StringBuilder terms = new StringBuilder("<html><body><h1>Promotions</h1><ul>");
            org.json.JSONArray promotions = r.server.shop.getJSONArray("Promotions");
            for (int i = 0; i < promotions.length(); i++) {
                terms.append("<li>").append(promotions.getJSONObject(i).getString("Code")).append(": ")
                        .append(promotions.getJSONObject(i).getString("Name")).append("</li>");
            }
            return WebStandIn.Answer.html(terms.append("</ul></body></html>").toString());
        }
        if ((m = r.match("GET", "*/PaymentBegin.aspx")) != null) {
            return WebStandIn.Answer.html("<html><body><p>Payment of " + r.q("info").length() + " characters of order data</p>"
                    + "<a id=\"done\" href=\"" + r.base() + m[0] + "/PaymentDone.aspx\">Done</a></body></html>");
        }
        if ((m = r.match("GET", "*/PaymentDone.aspx")) != null) {
            return WebStandIn.Answer.html("<html><body><p>Payment not taken</p></body></html>");
        }
        return null;
    }
}
