package standin.web;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the online photo services the picker imports from, each with a few albums of
 * generated pictures:
 * <ul>
 * <li>Google: its token service (google/oauth2/v4/token: an authorization code or a refresh token
 * gives an access token valid for an hour) and its Picasa-style Atom feeds of a user's albums and
 * of an album's photos (google/data/feed/api/user/ID[/albumid/ALBUM]?access_token=...).</li>
 * <li>Instagram: sign-in (instagram/oauth/authorize hands the redirect address a code, which
 * instagram/oauth/access_token trades for a token and the user) and the user's recent photos
 * (instagram/v1/users/self/media/recent/?access_token=...).</li>
 * <li>Facebook's Graph (facebook/graph/VERSION/...): "me" with the photos the user is in and
 * "me/albums" with each album's photos, for the access token of the Facebook login stand-in (a
 * JWT whose claims name the user).</li>
 * </ul>
 * The pictures are at photos/SERVICE/ALBUM/N.jpg. An unknown or expired token is refused (401 /
 * Instagram's 400).
 */
class PhotoServiceArea implements WebStandIn.Area {
    static final long GOOGLE_TOKEN_SECONDS = 3600;
    /** Google albums: id, title, photo count. */
    static final String[][] GOOGLE_ALBUMS = {{"1001", "Holidays", "3"}, {"1002", "Family", "2"}};
    static final int INSTAGRAM_PHOTOS = 4;
    /** Facebook albums: id, name, photo count; and the photos the user is in. */
    static final String[][] FACEBOOK_ALBUMS = {{"3001", "Summer", "3"}, {"3002", "Friends", "2"}};
    static final int FACEBOOK_PHOTOS_OF_YOU = 2;

    final Map<String, Long> googleTokens = new ConcurrentHashMap<String, Long>();
    final Map<String, Boolean> googleRefreshTokens = new ConcurrentHashMap<String, Boolean>();
    final Map<String, Boolean> instagramCodes = new ConcurrentHashMap<String, Boolean>();
    final Map<String, Boolean> instagramTokens = new ConcurrentHashMap<String, Boolean>();
    /** Refresh grants answered (the app renewing an expired token). */
    int googleRefreshes;

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        String[] m;
        if (r.match("POST", "google/oauth2/v4/token") != null) {
            Map<String, String> form = IdentityArea.form(r.text());
            String grant = form.getOrDefault("grant_type", "");
            if ("refresh_token".equals(grant)) {
                if (!googleRefreshTokens.containsKey(form.getOrDefault("refresh_token", ""))) {
                    throw new WebStandIn.Fail(400, "invalid_grant", "unknown refresh token");
                }
                synchronized (this) {
                    googleRefreshes++;
                }
                return WebStandIn.Answer.json(googleToken());
            }
            // Any non-empty authorization code is accepted and is never checked against an issued
            // one. Google's token endpoint refuses a code it did not issue, or one that was
            // already used, with invalid_grant.
            if (!"authorization_code".equals(grant) || form.getOrDefault("code", "").isEmpty()) {
                throw new WebStandIn.Fail(400, "invalid_grant", "no authorization code");
            }
            String refresh = r.server.newId("google-refresh");
            googleRefreshTokens.put(refresh, true);
            return WebStandIn.Answer.json(googleToken().put("refresh_token", refresh));
        }
        if ((m = r.match("GET", "google/data/feed/api/user/*/albumid/*")) != null) {
            googleUser(r);
            String[] album = googleAlbum(m[1]);
            StringBuilder xml = feed();
            for (int i = 0; i < Integer.parseInt(album[2]); i++) {
                String url = r.base() + "photos/google/" + album[0] + "/" + i + ".jpg";
                // Every photo is listed as 640 by 480. The picture served at that address is a 64
                // by 48 JPEG of one colour, made by picture(). A real photo feed gives each
                // photo's own width and height.
                xml.append("<entry><title>").append(album[1]).append(' ').append(i + 1).append("</title><gphoto:id>")
                        .append(album[0]).append('-').append(i).append("</gphoto:id><gphoto:width>640</gphoto:width>")
                        .append("<gphoto:height>480</gphoto:height><media:group><media:content url=\"").append(url)
                        .append("\" type=\"image/jpeg\"/><media:thumbnail url=\"").append(url).append("\"/></media:group></entry>");
            }
            return atom(xml);
        }
        if ((m = r.match("GET", "google/data/feed/api/user/*")) != null) {
            googleUser(r);
            StringBuilder xml = feed();
            for (String[] album : GOOGLE_ALBUMS) {
                xml.append("<entry><title>").append(album[1]).append("</title><gphoto:id>").append(album[0])
                        .append("</gphoto:id><gphoto:numphotos>").append(album[2]).append("</gphoto:numphotos>")
                        .append("<media:group><media:content url=\"").append(r.base()).append("photos/google/")
                        .append(album[0]).append("/0.jpg\" type=\"image/jpeg\"/></media:group></entry>");
            }
            return atom(xml);
        }
        if (r.match("GET", "instagram/oauth/authorize") != null) {
            String code = r.server.newId("instagram-code");
            instagramCodes.put(code, true);
            return new WebStandIn.Answer(302, "text/plain", new byte[0]).header("Location", r.q("redirect_uri") + "?code=" + code);
        }
        if (r.match("POST", "instagram/oauth/access_token") != null) {
            Map<String, String> form = IdentityArea.form(r.text());
            if (instagramCodes.remove(form.getOrDefault("code", "")) == null) {
                return instagramError("OAuthException", "the code is unknown or spent");
            }
            String token = r.server.newId("instagram-token");
            instagramTokens.put(token, true);
            return WebStandIn.Answer.json(new JSONObject().put("access_token", token).put("user", new JSONObject()
                    .put("id", "42").put("username", "standin.photos").put("full_name", "Stand-in Photos").put("profile_picture", "")));
        }
        if (r.match("GET", "instagram/v1/users/self/media/recent") != null) {
            if (!instagramTokens.containsKey(r.q("access_token"))) {
                return instagramError("OAuthAccessTokenException", "the access token is not valid");
            }
            JSONArray data = new JSONArray();
            for (int i = 0; i < INSTAGRAM_PHOTOS; i++) {
                String url = r.base() + "photos/instagram/recent/" + i + ".jpg";
                JSONObject size = new JSONObject().put("url", url).put("width", 640).put("height", 640);
                data.put(new JSONObject().put("id", "ig-" + i).put("type", "image")
                        .put("images", new JSONObject().put("thumbnail", size).put("standard_resolution", size)));
            }
            return WebStandIn.Answer.json(new JSONObject().put("data", data));
        }
        if (r.match("GET", "facebook/graph/*/me") != null) {
            // Any fields parameter is ignored, and the answer always holds the id and the photos.
            // The Graph API gives only the fields a request names, and just the id and name when
            // none are named.
            return WebStandIn.Answer.json(new JSONObject().put("id", facebookUser(r)).put("photos", facebookPhotos(r, "you", FACEBOOK_PHOTOS_OF_YOU)));
        }
        if (r.match("GET", "facebook/graph/*/me/albums") != null) {
            facebookUser(r);
            JSONArray data = new JSONArray();
            for (String[] album : FACEBOOK_ALBUMS) {
                data.put(new JSONObject().put("id", album[0]).put("name", album[1]).put("count", Integer.parseInt(album[2]))
                        .put("photos", facebookPhotos(r, album[0], Integer.parseInt(album[2]))));
            }
            return WebStandIn.Answer.json(new JSONObject().put("data", data));
        }
        if ((m = r.match("GET", "photos/*/*/*")) != null) {
            return new WebStandIn.Answer(200, "image/jpeg", picture((m[0] + m[1] + m[2]).hashCode()));
        }
        return null;
    }

    private JSONObject googleToken() throws Exception {
        String token = java.util.UUID.randomUUID().toString();
        googleTokens.put(token, System.currentTimeMillis() + GOOGLE_TOKEN_SECONDS * 1000);
        return new JSONObject().put("access_token", token).put("expires_in", GOOGLE_TOKEN_SECONDS).put("token_type", "Bearer");
    }

    private void googleUser(WebStandIn.Request r) {
        Long expires = googleTokens.get(r.q("access_token"));
        if (expires == null || expires < System.currentTimeMillis()) {
            throw new WebStandIn.Fail(401, "Unauthorized", "token invalid or expired");
        }
    }

    /** The user id the access token's claims name; a token that names none is refused. */
    private static String facebookUser(WebStandIn.Request r) throws Exception {
        String id = WebStandIn.claims(r.q("access_token")).optString("sub");
        if (id.isEmpty()) {
            throw new WebStandIn.Fail(400, "OAuthException", "invalid access token");
        }
        return id;
    }

    private static JSONObject facebookPhotos(WebStandIn.Request r, String album, int count) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++) {
            String url = r.base() + "photos/facebook/" + album + "/" + i + ".jpg";
            data.put(new JSONObject().put("id", album + "-" + i).put("picture", url)
                    .put("images", new JSONArray().put(new JSONObject().put("source", url).put("width", 640).put("height", 480))));
        }
        return new JSONObject().put("data", data);
    }

    private static String[] googleAlbum(String id) {
        for (String[] album : GOOGLE_ALBUMS) {
            if (album[0].equals(id)) {
                return album;
            }
        }
        throw new WebStandIn.Fail(404, "NotFound", "no album " + id);
    }

    private static StringBuilder feed() {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\""
                + " xmlns:gphoto=\"http://schemas.google.com/photos/2007\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<title>stand-in</title>");
    }

    private static WebStandIn.Answer atom(StringBuilder xml) throws Exception {
        return new WebStandIn.Answer(200, "application/atom+xml; charset=utf-8", xml.append("</feed>").toString().getBytes("UTF-8"));
    }

    private static WebStandIn.Answer instagramError(String type, String message) throws Exception {
        WebStandIn.Answer json = WebStandIn.Answer.json(new JSONObject().put("meta", new JSONObject()
                .put("code", 400).put("error_type", type).put("error_message", message)));
        return new WebStandIn.Answer(400, json.contentType, json.body);
    }

    private static byte[] picture(int seed) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(seed & 0xFFFFFF));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
