package standin.web;

/**
 * Stand-in for the shop's web pages the app shows in web views: the licence (EULA), privacy and
 * help pages in the asked language and country, the terms of the promotion codes, and the web payment page: it reads
 * the order from the encrypted order data and hands over to PaymentDone.aspx, with status 0 for an order a test marked
 * paid and 200 (no payment taken) for any other.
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
            String orderId = orderOf(r.server, r.q("info"));
            String status = r.server.paidOrders.contains(orderId) ? "0" : "200";
            return WebStandIn.Answer.html("<html><body><p>Payment of order " + orderId + "</p>"
                    + "<a id=\"done\" href=\"" + r.base() + m[0] + "/PaymentDone.aspx?orderId=" + orderId + "&status=" + status
                    + "\">Done</a></body></html>");
        }
        if ((m = r.match("GET", "*/PaymentDone.aspx")) != null) {
            return WebStandIn.Answer.html("<html><body><p>Payment not taken</p></body></html>");
        }
        return null;
    }

    /** The order id in the page's order data: AES (CBC) under the shop's payment page key, in Base64. */
    private static String orderOf(WebStandIn s, String info) throws Exception {
        org.json.JSONObject page = s.shop.getJSONObject("PaymentPage");
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(bytes(page.getString("Key"), 32), "AES"),
                new javax.crypto.spec.IvParameterSpec(bytes(page.getString("Iv"), 16)));
        String data = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(info)), "UTF-8");
        for (String pair : data.split("&")) {
            if (pair.startsWith("orderId=")) {
                return pair.substring("orderId=".length());
            }
        }
        throw new WebStandIn.Fail(400, "NoOrder", "no order in the payment data");
    }

    private static byte[] bytes(String secret, int length) throws Exception {
        return java.util.Arrays.copyOf(secret.replace("-", "").getBytes("UTF-8"), length);
    }
}
