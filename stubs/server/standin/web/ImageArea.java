package standin.web;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the upload and image editing services and for the content server's pictures:
 * uploaded (or web-copied) images are kept in memory with their edits (turn, crop, enhancement,
 * red-eye, colour effect), and /content/{id}/preview renders the image with its edits. Ids it does
 * not hold (catalog glyphs, configuration pictures) render as a plain picture of their own colour.
 */
class ImageArea implements WebStandIn.Area {
    private static final String UPLOAD = "PhotocoUpload/Service.svc/web/";
    private static final String EDIT = "PhotocoImageEditing/Service.svc/web/images/";

    /** An image and its edits; crop is x, y, w, h as fractions of the turned image. */
    static final class Image {
        byte[] original;
        int rotation;
        double[] crop = {0, 0, 1, 1};
        int level;
        boolean redEye;
        int effect;
        final List<String> copies = new ArrayList<String>();

        Image copy() {
            Image c = new Image();
            c.original = original;
            c.rotation = rotation;
            c.crop = crop.clone();
            c.level = level;
            c.redEye = redEye;
            c.effect = effect;
            return c;
        }
    }

    final Map<String, Image> images = new ConcurrentHashMap<String, Image>();

    ImageArea() {
        System.setProperty("java.awt.headless", "true");
    }

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        String[] m;
        if (r.match("POST", UPLOAD + "upload") != null) {
            r.requireToken();
            return stored(r, r.body);
        }
        if (r.match("POST", UPLOAD + "webcopy") != null) {
            r.requireToken();
            return stored(r, fetch(r.q("urlToCopy")));
        }
        if ((m = r.match("GET", "content/*/*")) != null) {
            return preview(m[0], r);
        }
        if ((m = r.match(r.method, EDIT + "*/*")) == null) {
            return null;
        }
        r.requireToken();
        Image image = images.get(m[0]);
        if (image == null) {
            throw new WebStandIn.Fail(404, "UnknownImage", "no image " + m[0]);
        }
        String op = m[1].toLowerCase() + " " + r.method;
        if (op.equals("rotate POST")) {
            int angle = Integer.parseInt(r.q("angle"));
            if (angle % 90 != 0) {
                throw new WebStandIn.Fail(400, "BadAngle", "turns are quarter turns");
            }
            // the editor sends -90 for a clockwise quarter turn: a negative angle turns clockwise
            image.rotation = ((image.rotation - angle) % 360 + 360) % 360;
            double[] c = image.crop;
            int quarter = ((-angle / 90) % 4 + 4) % 4;
            for (int i = 0; i < quarter; i++) {
                c = new double[]{1 - c[1] - c[3], c[0], c[3], c[2]};
            }
            image.crop = c;
            return WebStandIn.Answer.json(new JSONObject().put("ROI", new JSONObject().put("X", c[0]).put("Y", c[1])
                    .put("W", c[2]).put("H", c[3]).put("ContainerW", 1).put("ContainerH", 1)));
        } else if (op.equals("crop PUT")) {
            JSONObject roi = r.json();
            // without a container (0) the region is in fractions of the image
            double cw = roi.optDouble("ContainerW", 0) > 0 ? roi.getDouble("ContainerW") : 1;
            double ch = roi.optDouble("ContainerH", 0) > 0 ? roi.getDouble("ContainerH") : 1;
            double[] c = {roi.getDouble("X") / cw, roi.getDouble("Y") / ch, roi.getDouble("W") / cw, roi.getDouble("H") / ch};
            if (c[0] < 0 || c[1] < 0 || c[2] <= 0 || c[3] <= 0 || c[0] + c[2] > 1.0001 || c[1] + c[3] > 1.0001) {
                throw new WebStandIn.Fail(400, "BadCrop", "the region is not inside the image");
            }
            image.crop = c;
        } else if (op.equals("kpt PUT")) {
            image.level = Integer.parseInt(r.q("level"));
        } else if (op.equals("redeye PUT")) {
            image.redEye = Boolean.parseBoolean(r.q("auto"));
        } else if (op.equals("coloreffect PUT")) {
            int effect = Integer.parseInt(r.q("id"));
            boolean known = false;
            JSONArray effects = r.server.shop.getJSONArray("ColorEffects");
            for (int i = 0; i < effects.length(); i++) {
                known |= effects.getJSONObject(i).getInt("Id") == effect;
            }
            if (!known) {
                throw new WebStandIn.Fail(400, "UnknownEffect", "no colour effect " + effect);
            }
            image.effect = effect;
        } else if (op.equals("clone POST")) {
            String id = r.server.newId("img");
            images.put(id, image.copy());
            image.copies.add(id);
            return WebStandIn.Answer.json(new JSONObject().put("Id", id));
        } else {
            return null;
        }
        return WebStandIn.Answer.json(new JSONObject());
    }

    private WebStandIn.Answer stored(WebStandIn.Request r, byte[] bytes) throws Exception {
        if (bytes.length == 0 || ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
            throw new WebStandIn.Fail(400, "NotAnImage", "the upload is no image");
        }
        Image image = new Image();
        image.original = bytes;
        String id = r.server.newId("img");
        images.put(id, image);
        String base = r.base() + "content/";
        return WebStandIn.Answer.json(new JSONObject().put("ImageResource", new JSONObject().put("Id", id).put("BaseURI", base)
                .put("CopyIds", new JSONArray(image.copies))));
    }

    private static byte[] fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            try (InputStream in = conn.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            throw new WebStandIn.Fail(400, "CopyFailed", "could not copy " + url);
        }
    }

    /** The image with its edits (or a plain picture for an id it does not hold), as JPEG. */
    private WebStandIn.Answer preview(String id, WebStandIn.Request r) throws Exception {
        return jpeg(picture(id), r);
    }

    /** The image with its edits, or a plain picture of the id's own colour for an id it does not hold. */
    BufferedImage picture(String id) throws Exception {
        Image image = id == null ? null : images.get(id);
        BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image.original));
        if (picture == null) {
            picture = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(0x404040 | (String.valueOf(id).hashCode() & 0xbfbfbf)));
            g.fillRect(0, 0, 240, 160);
            g.dispose();
        } else {
            picture = edited(picture, image);
        }
        return picture;
    }

    /** The picture shrunk to the request's maxWidth and maxHeight, as JPEG. */
    static WebStandIn.Answer jpeg(BufferedImage picture, WebStandIn.Request r) throws Exception {
        int maxW = r.q("maxWidth").isEmpty() ? picture.getWidth() : Integer.parseInt(r.q("maxWidth"));
        int maxH = r.q("maxHeight").isEmpty() ? picture.getHeight() : Integer.parseInt(r.q("maxHeight"));
        double scale = Math.min(1, Math.min((double) maxW / picture.getWidth(), (double) maxH / picture.getHeight()));
        BufferedImage out = new BufferedImage(Math.max(1, (int) (picture.getWidth() * scale)), Math.max(1, (int) (picture.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(picture, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", jpeg);
        return new WebStandIn.Answer(200, "image/jpeg", jpeg.toByteArray());
    }

    private static BufferedImage edited(BufferedImage src, Image image) {
        int w = src.getWidth(), h = src.getHeight();
        boolean quarter = image.rotation % 180 != 0;
        BufferedImage turned = new BufferedImage(quarter ? h : w, quarter ? w : h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int tx = image.rotation == 90 ? h - 1 - y : image.rotation == 180 ? w - 1 - x : image.rotation == 270 ? y : x;
                int ty = image.rotation == 90 ? x : image.rotation == 180 ? h - 1 - y : image.rotation == 270 ? w - 1 - x : y;
                turned.setRGB(tx, ty, src.getRGB(x, y));
            }
        }
        int cx = (int) (image.crop[0] * turned.getWidth()), cy = (int) (image.crop[1] * turned.getHeight());
        int cw = Math.max(1, Math.min(turned.getWidth() - cx, (int) Math.round(image.crop[2] * turned.getWidth())));
        int ch = Math.max(1, Math.min(turned.getHeight() - cy, (int) Math.round(image.crop[3] * turned.getHeight())));
        BufferedImage out = new BufferedImage(cw, ch, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int rgb = turned.getRGB(cx + x, cy + y);
                int red = rgb >> 16 & 0xff, green = rgb >> 8 & 0xff, blue = rgb & 0xff;
                if (image.redEye && red > 150 && red > 2 * green && red > 2 * blue) {
                    red = (green + blue) / 2;
                }
                if (image.level > 0) {
                    red = Math.min(255, red * 11 / 10);
                    green = Math.min(255, green * 11 / 10);
                    blue = Math.min(255, blue * 11 / 10);
                }
                if (image.effect == 1) {
                    red = green = blue = (red * 30 + green * 59 + blue * 11) / 100;
                } else if (image.effect == 2) {
                    int grey = (red * 30 + green * 59 + blue * 11) / 100;
                    red = Math.min(255, grey + 40);
                    green = Math.min(255, grey + 20);
                    blue = grey;
                }
                out.setRGB(x, y, red << 16 | green << 8 | blue);
            }
        }
        return out;
    }
}
