package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the shop's web servers (the "cumulus" API the app calls through GeneralAPI and
 * BaseAPI): one HTTP server on this machine's loopback at a port chosen at start, doing the work in
 * memory over the data files in src/test/resources/standin/web (countries, catalog with prices,
 * configurations, stores). Every address it sends back is built from the request's Host header.
 *
 * <p>Each API area is one {@link Area} class; later areas are added to {@link #areas}. Requests to
 * the shop's services need a token the start-up call handed out ({@link Request#requireToken()});
 * a failed call answers an HTTP error status with {"Error":{"Code","Message"}}.
 */
public class WebStandIn {

    /** One API area: answers the requests it knows, null for the others. */
    public interface Area {
        Answer handle(Request request) throws Exception;
    }

    /** An HTTP failure an area raises. */
    public static class Fail extends RuntimeException {
        final int status;
        final String code;

        public Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static final class Request {
        public final String method;
        /** Path without the leading "/", decoded. */
        public final String path;
        /** The environment addressed: "Local", or "Staging" (path prefix staging/). */
        public final String environment;
        public final Map<String, String> query = new HashMap<String, String>();
        public final byte[] body;
        public final WebStandIn server;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, WebStandIn server) throws IOException {
            this.exchange = exchange;
            this.server = server;
            method = exchange.getRequestMethod();
            String fullPath = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            // the second environment is this same server under the path prefix "staging/"
            environment = fullPath.startsWith("staging/") ? "Staging" : "Local";
            path = "Staging".equals(environment) ? fullPath.substring("staging/".length()) : fullPath;
            server.lastEnvironment = environment;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    query.put(key.toLowerCase(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = bytes.toByteArray();
        }

        /** A query parameter (name ignoring case), "" when absent. */
        public String q(String name) {
            String value = query.get(name.toLowerCase());
            return value == null ? "" : value;
        }

        public String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** http://host:port/ as the client addressed this server. */
        public String base() {
            String host = header("Host");
            return "http://" + (host.isEmpty() ? "localhost:" + server.port() : host) + "/"
                    + ("Staging".equals(environment) ? "staging/" : "");
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            try {
                return new JSONObject(text());
            } catch (JSONException e) {
                throw new Fail(400, "BadRequest", "body is no JSON object");
            }
        }

        public JSONArray jsonArray() {
            try {
                return new JSONArray(text());
            } catch (JSONException e) {
                throw new Fail(400, "BadRequest", "body is no JSON array");
            }
        }

        /** The path matches the pattern, whose "*" parts match one segment each; answers those parts. */
        public String[] match(String method, String pattern) {
            if (!this.method.equalsIgnoreCase(method)) {
                return null;
            }
            String[] want = pattern.split("/", -1);
            String[] have = path.split("/", -1);
            if (want.length != have.length) {
                return null;
            }
            List<String> parts = new ArrayList<String>();
            for (int i = 0; i < want.length; i++) {
                if ("*".equals(want[i])) {
                    parts.add(have[i]);
                } else if (!want[i].equalsIgnoreCase(have[i])) {
                    return null;
                }
            }
            return parts.toArray(new String[0]);
        }

        /** The shop's token must come as "Basic token"; else 401. */
        public void requireToken() {
            String auth = header("Authorization");
            if (!auth.startsWith("Basic ") || !server.tokens.contains(auth.substring(6).trim())) {
                throw new Fail(401, "Unauthorized", "no valid access token");
            }
        }

        /** The app's own credentials (Basic base64(id:password) of an app in shop.json); else 401. */
        public void requireAppCredentials() {
            String auth = header("Authorization");
            try {
                String[] idPassword = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
                JSONArray apps = server.shop.getJSONArray("Apps");
                for (int i = 0; i < apps.length(); i++) {
                    if (apps.getJSONObject(i).getString("Id").equals(idPassword[0])
                            && apps.getJSONObject(i).getString("Password").equals(idPassword[1])) {
                        return;
                    }
                }
            } catch (RuntimeException | JSONException e) {
                // falls through to 401
            }
            throw new Fail(401, "Unauthorized", "unknown application");
        }
    }

    public static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(Object json) {
            return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Answer html(String html) {
            return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    // ---- state shared by the areas ----

    /** The data files: shop.json (apps, countries, retailers, products, ...), stores.json, configs.json. */
    public final JSONObject shop = data("shop.json");
    public final JSONObject configs = data("configs.json");
    public final JSONArray stores = data("stores.json").optJSONArray("Stores");
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final AtomicInteger ids = new AtomicInteger();
    /** Orders a test marked as paid by adding them here (payment is only ever confirmed for these). */
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final AtomicInteger brokenAnswers = new AtomicInteger();

    /** The environment of the latest request ("Local" or "Staging"). */
    public volatile String lastEnvironment;

    public final List<Area> areas = new ArrayList<Area>();
    private final HttpServer http;

    private WebStandIn(int port) throws IOException {
        areas.add(new CatalogArea());
        areas.add(new ConfigArea());
        areas.add(new StoreArea());
        areas.add(new ImageArea());
        areas.add(new CartArea());
        areas.add(new CrmArea());
        areas.add(new PageArea());
        areas.add(new ProductArea());
        SocialArea social = new SocialArea();
        areas.add(new IdentityArea(social));
        areas.add(social);
        areas.add(new PhotoServiceArea());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on the port (0: any free port). */
    public static WebStandIn start(int port) throws IOException {
        return new WebStandIn(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** The environment list's address, which the app reads first (pref endpoint_integration_url). */
    public String endpointsUrl() {
        return baseUrl() + "endpoints";
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook: every token handed out so far stops working (as when tokens expire). */
    public void expireTokens() {
        tokens.clear();
    }

    /** Test hook: the next n JSON answers are cut short (a malformed answer). */
    public void breakNextAnswers(int n) {
        brokenAnswers.set(n);
    }

    /** The claims of a JSON web token (its second part), or none when the text is no token. */
    static JSONObject claims(String jwt) throws JSONException {
        String[] parts = jwt.split("\\.");
        return parts.length < 2 ? new JSONObject()
                : new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
    }

    public String newId(String prefix) {
        return prefix + "-" + ids.incrementAndGet();
    }

    public String newToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    /** Copies data JSON with every "{base}" replaced by the request's base address. */
    public static Object withBase(Object json, Request request) {
        try {
            String text = json.toString().replace("{base}", request.base());
            return json instanceof JSONArray ? new JSONArray(text) : new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The country's record of shop.json, or a 400. */
    public JSONObject country(String code) {
        JSONArray countries = shop.optJSONArray("Countries");
        for (int i = 0; i < countries.length(); i++) {
            if (countries.optJSONObject(i).optString("CountryCode").equalsIgnoreCase(code)) {
                return countries.optJSONObject(i);
            }
        }
        throw new Fail(400, "UnknownCountry", "no country " + code);
    }

    /** The product of shop.json, or a 400. */
    public JSONObject product(String id) {
        JSONArray products = shop.optJSONArray("Products");
        for (int i = 0; i < products.length(); i++) {
            if (products.optJSONObject(i).optString("Id").equalsIgnoreCase(id)) {
                return products.optJSONObject(i);
            }
        }
        throw new Fail(400, "UnknownProduct", "no product " + id);
    }

    /** {min, max} unit price of the product in the country's currency; null when not sold there. */
    public double[] prices(JSONObject product, JSONObject country) {
        Object price = product.optJSONObject("Prices") == null ? null : product.optJSONObject("Prices").opt(country.optString("Currency"));
        if (price instanceof Number) {
            return new double[]{((Number) price).doubleValue(), ((Number) price).doubleValue()};
        }
        if (price instanceof JSONArray) {
            return new double[]{((JSONArray) price).optDouble(0), ((JSONArray) price).optDouble(1)};
        }
        return null;
    }

    /** {"Price","PriceStr"} of an amount in the country's currency. */
    public static JSONObject money(double amount, JSONObject country) {
        double rounded = Math.round(amount * 100) / 100.0;
        try {
            return new JSONObject().put("Price", rounded)
                    .put("PriceStr", country.optString("CurrencySymbol") + String.format(java.util.Locale.US, "%.2f", rounded));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject data(String name) {
        try (InputStream in = WebStandIn.class.getResourceAsStream("/standin/web/" + name)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("stand-in data " + name, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer = null;
        Area answering = null;
        try {
            Request request = new Request(exchange, this);
            for (Area area : areas) {
                answering = area;
                answer = area.handle(request);
                if (answer != null) {
                    break;
                }
            }
            if (answer == null) {
                throw new Fail(404, "NotFound", "no such resource " + request.path);
            }
        } catch (Fail f) {
            // the shop's services refuse a request with their reason in the Error object of a 200
            // answer, the only answer whose body the program reads; the token services keep OAuth's 400
            boolean shop = f.status == 400 && !(answering instanceof IdentityArea || answering instanceof PhotoServiceArea);
            answer = error(shop ? 200 : f.status, f.code, f.getMessage());
        } catch (Exception e) {
            answer = error(500, "ServerError", String.valueOf(e));
        }
        if (answer.status == 200 && answer.contentType.startsWith("application/json") && brokenAnswers.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            answer = new Answer(200, answer.contentType, java.util.Arrays.copyOf(answer.body, answer.body.length / 2));
        }
        for (Map.Entry<String, String> h : answer.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        boolean noBody = answer.status == 304 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(answer.status, noBody ? -1 : answer.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
        exchange.close();
    }

    private static Answer error(int status, String code, String message) {
        try {
            JSONObject error = new JSONObject().put("Error", new JSONObject().put("Code", code).put("Message", message));
            Answer answer = Answer.json(error);
            return new Answer(status, answer.contentType, answer.body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
