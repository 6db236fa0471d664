/*
 * Imitates, all in memory, the social account, moments-feed, upload and sign-in token services.
 * handle sends token-endpoint posts to token and api/ paths to route, which matches method and
 * path in turn and returns JSON, or throws a Fail that handle turns into an error body. Users,
 * tokens and moments live in maps and lists that every synchronized call shares. Uploaded photos
 * are stored in the image area's map, where a new moment must find its photo.
 */
package standin.web;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the social services (user accounts, the moments feed, its photo uploads) and for
 * the sign-in token service: accounts with e-mail and password, access and refresh tokens (issued,
 * refreshed, revoked, expiring), profiles and privacy, moments with likes and comments, follows and
 * follow requests (a private account approves them), user search, suggestions and notifications.
 * A Google or Facebook sign-in (the address in its token) signs in to, or first makes, that address's account.
 * All in memory. Calls with a user's token send "Bearer token"; sign-in, sign-up, password reset
 * and the public feed send the app's own credentials. Failures answer {"Error":code,"Message"}
 * with the HTTP status code; the token service answers {"error","error_description"}.
 */
class SocialArea implements WebStandIn.Area {
    static final long ACCESS_SECONDS = 3600;
    static final long REFRESH_SECONDS = 14 * 24 * 3600;

    static final class User {
        String id, email, password, firstName = "", lastName = "", displayName = "", cellPhone = "", country = "", language = "", profileUri = "";
        boolean isPrivate;
        final Set<String> followers = new LinkedHashSet<String>(), following = new LinkedHashSet<String>();
        final Set<String> requestsIn = new LinkedHashSet<String>(), requestsOut = new LinkedHashSet<String>();
        final List<JSONObject> notifications = new ArrayList<JSONObject>();
    }

    static final class Token {
        final String userId;
        final long expires;

        Token(String userId, long seconds) {
            this.userId = userId;
            this.expires = System.currentTimeMillis() + seconds * 1000;
        }
    }

    static final class Moment {
        String id, owner, title, caption, layout, uri, time;
        long created;
        double[] roi;
        String location = "";
        final Map<String, String> likes = new LinkedHashMap<String, String>();
        final List<JSONObject> comments = new ArrayList<JSONObject>();
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Token> accessTokens = new HashMap<String, Token>();
    final Map<String, Token> refreshTokens = new HashMap<String, Token>();
    final List<Moment> moments = new ArrayList<Moment>();
    /** Password-reset mails sent: address and reset code. */
    final List<String[]> resetMails = new ArrayList<String[]>();

    @Override
    public synchronized WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        if (r.path.endsWith("oauth2/v2.0/token") && "POST".equals(r.method)) {
            return token(r);
        }
        if (!r.path.toLowerCase().startsWith("api/")) {
            return null;
        }
        try {
            Object answer = route(r);
            return answer == null || answer instanceof WebStandIn.Answer ? (WebStandIn.Answer) answer : WebStandIn.Answer.json(answer);
        } catch (WebStandIn.Fail f) {
            WebStandIn.Answer json = WebStandIn.Answer.json(new JSONObject().put("Error", f.status).put("Message", f.getMessage()));
            return new WebStandIn.Answer(f.status, json.contentType, json.body);
        }
    }

    /** The answer: JSON, an Answer, or null for a request of no social service. */
    private Object route(WebStandIn.Request r) throws Exception {
        String[] m;
        // ---- accounts ----
        if (r.match("POST", "api/UserAccount/CreateLocalAccount") != null) {
            r.requireAppCredentials();
            JSONObject b = r.json();
            String email = b.optString("Email").trim().toLowerCase();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new WebStandIn.Fail(400, "BadEmail", "not an e-mail address: " + email);
            }
            if (b.optString("Password").length() < 6) {
                throw new WebStandIn.Fail(400, "WeakPassword", "the password needs at least 6 characters");
            }
            if (byEmail(email) != null) {
                throw new WebStandIn.Fail(409, "AccountExists", "an account for " + email + " exists");
            }
            User u = new User();
            u.id = r.server.newId("user");
            u.email = email;
            u.password = b.optString("Password");
            u.country = b.optString("CountryCode");
            u.language = b.optString("LanguageCode");
            users.put(u.id, u);
            return tokens(u.id);
        }
        if (r.match("POST", "api/UserAccount/SignIn") != null) {
            r.requireAppCredentials();
            JSONObject b = r.json();
            User u = byEmail(b.optString("Email").trim().toLowerCase());
            if (u == null || !u.password.equals(b.optString("Password"))) {
                throw new WebStandIn.Fail(401, "SignInFailed", "wrong e-mail address or password");
            }
            return tokens(u.id);
        }
        if (r.match("POST", "api/SocialMedia/SignIn") != null) {
            // a Google ID token (and the Facebook login stand-in's access token) is a JWT whose claims name the
            // e-mail address; its first sign-in makes the account
            r.requireAppCredentials();
            JSONObject b = r.json();
            String email = b.optString("SocialMediaName").toLowerCase().matches("google|facebook")
                    ? WebStandIn.claims(b.optString("SocialMediaAccountToken")).optString("email").toLowerCase()
                    : "";
            if (email.isEmpty()) {
                throw new WebStandIn.Fail(401, "SignInFailed", "the " + b.optString("SocialMediaName") + " sign-in could not be read");
            }
            User u = byEmail(email);
            if (u == null) {
                u = new User();
                u.id = r.server.newId("user");
                u.email = email;
                u.password = java.util.UUID.randomUUID().toString();
                u.country = b.optString("CountryCode");
                u.language = b.optString("LanguageCode");
                users.put(u.id, u);
            }
            return tokens(u.id);
        }
        if (r.match("POST", "api/passwordreset/sendmail") != null) {
            r.requireAppCredentials();
            User u = byEmail(r.json().optString("Email").trim().toLowerCase());
            if (u == null) {
                throw new WebStandIn.Fail(404, "UnknownEmail", "no account for this address");
            }
            resetMails.add(new String[]{u.email, r.server.newId("reset")});
            return ok();
        }
        if (r.match("GET", "api/UserAccount") != null) {
            return ok().put("KaUserAccountInfo", account(user(r)));
        }
        if (r.match("PUT", "api/UserAccount") != null) {
            User u = user(r);
            JSONObject b = r.json();
            u.firstName = b.optString("FirstName", u.firstName);
            u.lastName = b.optString("LastName", u.lastName);
            u.displayName = b.optString("DisplayName", u.displayName);
            u.cellPhone = b.optString("CellPhone", u.cellPhone);
            u.country = b.optString("CountryCode", u.country);
            u.language = b.optString("Language", u.language);
            u.profileUri = b.optString("ProfileUri", u.profileUri);
            boolean wasPrivate = u.isPrivate;
            u.isPrivate = b.optBoolean("MomentsFeedIsPrivate", u.isPrivate);
            if (wasPrivate && !u.isPrivate) {
                // a public account has no requests waiting: they all become follows
                for (String id : new ArrayList<String>(u.requestsIn)) {
                    approve(u, users.get(id));
                }
            }
            return ok().put("KaUserAccountInfo", account(u));
        }
        if (r.match("GET", "api/Notification") != null) {
            User u = user(r);
            JSONArray list = new JSONArray();
            for (int i = u.notifications.size() - 1; i >= 0; i--) {
                list.put(new JSONObject(u.notifications.get(i).toString()));
                u.notifications.get(i).put("read", true);
            }
            return ok().put("NotificationInfos", list);
        }
        if (r.match("GET", "api/UserAccount/FindUsers") != null) {
            User me = user(r);
            String text = r.q("text").trim().toLowerCase();
            int max = r.q("max_results").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.q("max_results"));
            JSONArray list = new JSONArray();
            for (User u : users.values()) {
                String words = (name(u) + " " + u.firstName + " " + u.lastName + " " + u.email).toLowerCase();
                if (u != me && !text.isEmpty() && words.contains(text) && list.length() < max) {
                    list.put(person(u));
                }
            }
            return ok().put("UserList", list);
        }
        // ---- uploads ----
        if (r.match("POST", "api/uploads") != null || r.match("POST", "api/UploadsProfile") != null) {
            user(r);
            byte[] photo = filePart(r);
            if (photo == null || ImageIO.read(new ByteArrayInputStream(photo)) == null) {
                throw new WebStandIn.Fail(400, "NotAnImage", "the upload holds no image");
            }
            ImageArea.Image image = new ImageArea.Image();
            image.original = photo;
            String id = r.server.newId("social");
            images(r).put(id, image);
            // the upload's answer names its code in lowercase
            return WebStandIn.Answer.json(new JSONArray().put(new JSONObject().put("error", 0).put("uri", r.base() + "content/" + id + "/preview")));
        }
        // ---- feed and moments ----
        if (r.match("POST", "api/feed") != null || r.match("POST", "api/basefeed") != null) {
            User me = null;
            if (r.path.toLowerCase().endsWith("basefeed")) {
                r.requireAppCredentials();
            } else {
                me = user(r);
            }
            return ok().put("result", new JSONObject().put("feed", feed(me, r.json())));
        }
        if (r.match("POST", "api/moments") != null) {
            User me = user(r);
            JSONObject b = r.json();
            JSONObject asset = b.optJSONArray("asset_infos") == null ? null : b.optJSONArray("asset_infos").optJSONObject(0);
            String uri = asset == null ? "" : asset.optString("uri");
            String[] parts = uri.split("/");
            if (parts.length < 2 || !images(r).containsKey(parts[parts.length - 2])) {
                throw new WebStandIn.Fail(400, "UnknownPhoto", "the moment's photo was not uploaded here: " + uri);
            }
            Moment mo = new Moment();
            mo.id = r.server.newId("moment");
            mo.owner = me.id;
            mo.title = b.optString("title");
            mo.caption = b.optString("caption");
            mo.layout = b.optString("layout_style", "layout1_light");
            mo.uri = uri;
            mo.roi = roi(asset.optString("crop_roi"));
            mo.created = System.currentTimeMillis();
            mo.time = String.valueOf(mo.created / 1000);
            moments.add(mo);
            return ok().put("result", moment(mo, me));
        }
        if ((m = r.match("DELETE", "api/moments/*")) != null) {
            User me = user(r);
            Moment mo = momentOf(m[0], me);
            if (!mo.owner.equals(me.id)) {
                throw new WebStandIn.Fail(403, "NotOwner", "only its owner deletes a moment");
            }
            moments.remove(mo);
            return ok();
        }
        if ((m = r.match("GET", "api/moments/*/likes")) != null) {
            User me = user(r);
            Moment mo = momentOf(m[0], me);
            return ok().put("result", moment(mo, me).put("likes", page(likes(mo), r)));
        }
        if ((m = r.match("POST", "api/moments/*/like")) != null || (m = r.match("DELETE", "api/moments/*/like")) != null) {
            User me = user(r);
            Moment mo = momentOf(m[0], me);
            if ("DELETE".equals(r.method)) {
                mo.likes.remove(me.id);
            } else if (!mo.likes.containsKey(me.id)) {
                mo.likes.put(me.id, seconds());
                notify(users.get(mo.owner), me, name(me) + " liked your moment");
            }
            return ok().put("result", moment(mo, me));
        }
        if (r.match("GET", "api/comments") != null) {
            User me = user(r);
            Moment mo = momentOf(r.q("momentid"), me);
            return ok().put("result", new JSONObject().put("comments_total", mo.comments.size()).put("comments", page(new JSONArray(mo.comments), r)));
        }
        if (r.match("POST", "api/comments") != null) {
            User me = user(r);
            JSONObject b = r.json();
            Moment mo = momentOf(b.optString("momentid"), me);
            if (b.optString("comment").trim().isEmpty()) {
                throw new WebStandIn.Fail(400, "EmptyComment", "the comment is empty");
            }
            JSONObject c = new JSONObject().put("id", r.server.newId("comment")).put("text", b.optString("comment"))
                    .put("time_created", seconds()).put("owner_id", me.id)
                    .put("owner_display_name", name(me)).put("owner_avatar", me.profileUri);
            mo.comments.add(c);
            notify(users.get(mo.owner), me, name(me) + " commented on your moment: " + b.optString("comment"));
            return ok().put("result", newestComments(mo));
        }
        if ((m = r.match("DELETE", "api/comments/*")) != null) {
            User me = user(r);
            for (Moment mo : moments) {
                for (JSONObject c : mo.comments) {
                    if (c.optString("id").equals(m[0])) {
                        if (!me.id.equals(c.optString("owner_id")) && !me.id.equals(mo.owner)) {
                            throw new WebStandIn.Fail(403, "NotOwner", "only its writer or the moment's owner removes a comment");
                        }
                        mo.comments.remove(c);
                        return ok().put("result", newestComments(mo));
                    }
                }
            }
            throw new WebStandIn.Fail(404, "UnknownComment", "no comment " + m[0]);
        }
        // ---- people ----
        if (r.match("GET", "api/social/profilesummary") != null) {
            User me = user(r);
            User u = r.q("userid").isEmpty() ? me : userOf(r.q("userid"));
            int posted = 0;
            for (Moment mo : moments) {
                posted += mo.owner.equals(u.id) ? 1 : 0;
            }
            // the profile screen reads this answer's "status"
            return ok().put("status", 0).put("result", new JSONObject().put("first_name", u.firstName).put("last_name", u.lastName)
                    .put("avatar", u.profileUri).put("followers", u.followers.size()).put("following", u.following.size())
                    .put("posted_moments", posted).put("profile_private", u.isPrivate));
        }
        if (r.match("GET", "api/social/followinfo") != null) {
            User me = user(r);
            User u = r.q("userid").isEmpty() ? me : userOf(r.q("userid"));
            if (!visible(me, u)) {
                throw new WebStandIn.Fail(403, "PrivateAccount", "the account is private");
            }
            return ok().put("result", follows(u, u == me));
        }
        if (r.match("PUT", "api/social/follow") != null) {
            User me = user(r);
            User u = userOf(r.q("userid"));
            if (u == me) {
                throw new WebStandIn.Fail(400, "SelfFollow", "a user cannot follow himself");
            }
            if (!me.following.contains(u.id)) {
                if (u.isPrivate) {
                    if (u.requestsIn.add(me.id)) {
                        me.requestsOut.add(u.id);
                        notify(u, me, name(me) + " asked to follow you");
                    }
                } else {
                    me.following.add(u.id);
                    u.followers.add(me.id);
                    notify(u, me, name(me) + " started following you");
                }
            }
            return ok().put("result", follows(me, true));
        }
        if (r.match("DELETE", "api/social/follow") != null) {
            User me = user(r);
            User u = userOf(r.q("userid"));
            me.following.remove(u.id);
            u.followers.remove(me.id);
            me.requestsOut.remove(u.id);
            u.requestsIn.remove(me.id);
            return ok().put("result", follows(me, true));
        }
        if (r.match("PUT", "api/social/followrequest") != null || r.match("DELETE", "api/social/followrequest") != null) {
            User me = user(r);
            User u = userOf(r.q("userid"));
            if (!me.requestsIn.contains(u.id)) {
                throw new WebStandIn.Fail(404, "NoRequest", "no follow request from " + u.id);
            }
            if ("PUT".equals(r.method)) {
                approve(me, u);
                notify(u, me, name(me) + " accepted your follow request");
            } else {
                me.requestsIn.remove(u.id);
                u.requestsOut.remove(me.id);
            }
            return ok().put("result", follows(me, true));
        }
        if (r.match("GET", "api/social/suggested_followers") != null) {
            User me = user(r);
            List<User> list = new ArrayList<User>();
            for (User u : users.values()) {
                if (u != me && !me.following.contains(u.id) && !me.requestsOut.contains(u.id)) {
                    list.add(u);
                }
            }
            // people of the same country first, then the most followed
            Collections.sort(list, Comparator.comparing((User u) -> !u.country.equalsIgnoreCase(r.q("country")))
                    .thenComparing(u -> -u.followers.size()));
            JSONArray out = new JSONArray();
            for (User u : list) {
                out.put(person(u));
            }
            return ok().put("result", new JSONObject().put("following", out));
        }
        return null;
    }

    /** The token service: a refresh token gives new tokens and is spent, with its access token. */
    private WebStandIn.Answer token(WebStandIn.Request r) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : r.text().trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Token old = refreshTokens.remove(form.get("refresh_token"));
        // Only the refresh_token grant is served here, and any other grant_type is answered with
        // invalid_grant, whereas an OAuth 2.0 token endpoint answers a grant type it does not
        // support with unsupported_grant_type.
        if (!"refresh_token".equals(form.get("grant_type")) || old == null || old.expires < System.currentTimeMillis()) {
            WebStandIn.Answer json = WebStandIn.Answer.json(new JSONObject().put("error", "invalid_grant")
                    .put("error_description", "the refresh token is unknown, spent or expired"));
            return new WebStandIn.Answer(400, json.contentType, json.body);
        }
        accessTokens.values().removeIf(t -> t.userId.equals(old.userId));
        JSONObject answer = new JSONObject(new String(tokens(old.userId).body, StandardCharsets.UTF_8));
        answer.remove("Error");
        return WebStandIn.Answer.json(answer.put("token_type", "Bearer"));
    }

    WebStandIn.Answer tokens(String userId) throws Exception {
        String access = java.util.UUID.randomUUID().toString();
        String refresh = java.util.UUID.randomUUID().toString();
        accessTokens.put(access, new Token(userId, ACCESS_SECONDS));
        refreshTokens.put(refresh, new Token(userId, REFRESH_SECONDS));
        return WebStandIn.Answer.json(ok().put("access_token", access).put("refresh_token", refresh)
                .put("expires_in", ACCESS_SECONDS).put("refresh_token_expires_in", REFRESH_SECONDS));
    }

    /** The user of the request's bearer token; 401 when it is missing, unknown, revoked or expired. */
    private User user(WebStandIn.Request r) {
        String auth = r.header("Authorization");
        Token t = auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        if (t == null || t.expires < System.currentTimeMillis()) {
            throw new WebStandIn.Fail(401, "Unauthorized", "no valid access token");
        }
        return users.get(t.userId);
    }

    private User userOf(String id) {
        User u = users.get(id);
        if (u == null) {
            throw new WebStandIn.Fail(404, "UnknownUser", "no user " + id);
        }
        return u;
    }

    User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equals(email)) {
                return u;
            }
        }
        return null;
    }

    /** The moment, if the viewer may see it; else 404. */
    private Moment momentOf(String id, User viewer) {
        for (Moment mo : moments) {
            if (mo.id.equals(id) && visible(viewer, users.get(mo.owner))) {
                return mo;
            }
        }
        throw new WebStandIn.Fail(404, "UnknownMoment", "no moment " + id);
    }

    /** A private account's moments and follows are seen by itself and its followers only. */
    private static boolean visible(User viewer, User owner) {
        return !owner.isPrivate || (viewer != null && (viewer == owner || viewer.following.contains(owner.id)));
    }

    private static String name(User u) {
        String full = (u.firstName + " " + u.lastName).trim();
        return !u.displayName.trim().isEmpty() ? u.displayName.trim() : !full.isEmpty() ? full : u.email.split("@")[0];
    }

    /** Times go out as the decimal seconds since 1970 that the app reads. */
    private static String seconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("Error", 0);
    }

    private static Map<String, ImageArea.Image> images(WebStandIn.Request r) {
        for (WebStandIn.Area a : r.server.areas) {
            if (a instanceof ImageArea) {
                return ((ImageArea) a).images;
            }
        }
        throw new IllegalStateException("no image area");
    }

    private void notify(User to, User from, String text) throws Exception {
        if (to != from) {
            to.notifications.add(new JSONObject().put("notificationBody", text).put("profileUrl", from.profileUri).put("read", false));
        }
    }

    private static void approve(User owner, User asking) {
        owner.requestsIn.remove(asking.id);
        asking.requestsOut.remove(owner.id);
        owner.followers.add(asking.id);
        asking.following.add(owner.id);
    }

    private JSONObject account(User u) throws Exception {
        return new JSONObject().put("Email", u.email).put("FirstName", u.firstName).put("LastName", u.lastName)
                .put("DisplayName", u.displayName).put("CellPhone", u.cellPhone).put("CountryCode", u.country)
                .put("Language", u.language).put("ProfileUri", u.profileUri).put("ProfileThumbresUrl", u.profileUri)
                .put("MomentsFeedUserId", u.id).put("MomentsFeedIsPrivate", u.isPrivate);
    }

    private JSONObject person(User u) throws Exception {
        return new JSONObject().put("id", u.id).put("display_name", name(u)).put("first_name", u.firstName)
                .put("last_name", u.lastName).put("avatar", u.profileUri);
    }

    private JSONArray people(Set<String> ids) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : ids) {
            out.put(person(users.get(id)));
        }
        return out;
    }

    /** The user's follow lists; the requests only for the user himself. */
    private JSONObject follows(User u, boolean own) throws Exception {
        JSONObject o = new JSONObject().put("following", people(u.following)).put("followers", people(u.followers));
        return own ? o.put("followrequest_sent", people(u.requestsOut)).put("followrequest_received", people(u.requestsIn)) : o;
    }

    private JSONArray likes(Moment mo) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : mo.likes.keySet()) {
            User u = users.get(id);
            out.put(new JSONObject().put("time_created", mo.likes.get(id)).put("owner_id", u.id)
                    .put("owner_display_name", name(u)).put("owner_avatar", u.profileUri));
        }
        return out;
    }

    private JSONObject moment(Moment mo, User viewer) throws Exception {
        User owner = users.get(mo.owner);
        JSONArray sizes = new JSONArray();
        for (String label : Arrays.asList("Thumbnail", "Screen", "Original")) {
            sizes.put(new JSONObject().put("label", label).put("source", mo.uri));
        }
        JSONObject content = new JSONObject().put("id", mo.id + "-photo").put("asseturi", mo.uri).put("type", "image")
                .put("location", mo.location).put("capture_time", mo.created / 1000).put("sizes", sizes)
                .put("roi", new JSONObject().put("x", mo.roi[0]).put("y", mo.roi[1]).put("w", mo.roi[2]).put("h", mo.roi[3]));
        JSONArray likes = likes(mo);
        JSONArray firstLikes = new JSONArray();
        for (int i = Math.max(0, likes.length() - 3); i < likes.length(); i++) {
            firstLikes.put(likes.get(i));
        }
        return new JSONObject().put("id", mo.id).put("title", mo.title).put("caption", mo.caption).put("layout_style", mo.layout)
                .put("owner_id", owner.id).put("owner_display_name", name(owner)).put("owner_avatar", owner.profileUri)
                .put("time_created", mo.time).put("likes_total", mo.likes.size()).put("comments_total", mo.comments.size())
                .put("liked", viewer != null && mo.likes.containsKey(viewer.id)).put("content", new JSONArray().put(content))
                .put("likes", firstLikes);
    }

    /**
     * One page of the feed, newest first. filter: "all" (own and followed users' moments),
     * "mymoments", "user:ID", "onboarding" (public accounts' the user does not see yet; the only one without a user).
     * "backward" gives the moments older than current_moment_id, "forward" the newest ones newer.
     */
    private JSONArray feed(User me, JSONObject b) throws Exception {
        String filter = me == null ? "onboarding" : b.optString("filter", "all");
        List<Moment> list = new ArrayList<Moment>();
        for (int i = moments.size() - 1; i >= 0; i--) {
            Moment mo = moments.get(i);
            User owner = users.get(mo.owner);
            boolean in;
            if ("all".equals(filter)) {
                in = owner == me || me.following.contains(owner.id);
            } else if ("mymoments".equals(filter)) {
                in = owner == me;
            } else if (filter.startsWith("user:")) {
                in = owner.id.equals(filter.substring(5)) && visible(me, owner);
            } else if ("onboarding".equals(filter)) {
                in = !owner.isPrivate && (me == null || (owner != me && !me.following.contains(owner.id)));
            } else {
                throw new WebStandIn.Fail(400, "UnknownFilter", "no feed filter " + filter);
            }
            if (in) {
                list.add(mo);
            }
        }
        int at = -1;
        for (int i = 0; i < list.size(); i++) {
            at = list.get(i).id.equals(b.optString("current_moment_id")) ? i : at;
        }
        if (at >= 0) {
            list = "backward".equals(b.optString("direction")) ? list.subList(at + 1, list.size()) : list.subList(0, at);
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < Math.min(b.optInt("max_moments", 10), list.size()); i++) {
            out.put(moment(list.get(i), me));
        }
        return out;
    }

    /** After a comment is added or removed: the total and the newest page (25) of the moment's comments. */
    private static JSONObject newestComments(Moment mo) throws Exception {
        List<JSONObject> newest = mo.comments.subList(Math.max(0, mo.comments.size() - 25), mo.comments.size());
        return new JSONObject().put("comments_total", mo.comments.size()).put("comments", new JSONArray(newest));
    }

    /** The entries from query startindex, at most query limit of them (comments and likes run oldest first). */
    private static JSONArray page(JSONArray all, WebStandIn.Request r) {
        int start = r.q("startindex").isEmpty() ? 0 : Integer.parseInt(r.q("startindex"));
        int limit = r.q("limit").isEmpty() ? all.length() : Integer.parseInt(r.q("limit"));
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(all.length(), start + limit); i++) {
            out.put(all.opt(i));
        }
        return out;
    }

    /** crop_roi "x,y,w,h"; the whole photo when absent. */
    private static double[] roi(String text) {
        String[] p = text.split(",");
        if (p.length != 4) {
            return new double[]{0, 0, 1, 1};
        }
        double[] v = new double[4];
        for (int i = 0; i < 4; i++) {
            v[i] = Double.parseDouble(p[i].trim());
        }
        return v;
    }

    /** The content of the first file part of the multipart/form-data body. */
    private static byte[] filePart(WebStandIn.Request r) {
        String type = r.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            throw new WebStandIn.Fail(400, "NotMultipart", "the upload is no multipart/form-data body");
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int from = indexOf(body, delimiter, 0);
        while (from >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            int next = indexOf(body, delimiter, from + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, from, headersEnd - from, StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            from = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
