package standin.web;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the shop's product builders: the collage, photo book, greeting card and gifting
 * services, the text service's text blocks and the content service's motifs, card occasions and
 * card designs (data: products.json). Projects are kept in memory as pages of layers; the server
 * lays the images out (grid, rows or columns of the page less its margins, with the layout
 * style's gap, text blocks in a band at the foot) and renders each page at
 * pages/{page or project id}/preview (previewSampleText also shows the sample text of empty text
 * blocks) from the stored images with their edits. The cart prices a project through the catalog
 * ({@link #surcharge}) and refuses one that is not finished ({@link #checkFinished}).
 */
class ProductArea implements WebStandIn.Area {
    private static final String COLLAGE = "PhotocoCollage/Service.svc/web/";
    private static final String BOOK = "PhotocoPhotoBook/Service.svc/web/";
    private static final String CARD = "PhotocoGreetingCard/Service.svc/web/";
    private static final String GIFT = "PhotocoGifting/Service.svc/web/";
    private static final String TEXT = "PhotocoText/Service.svc/web/";
    private static final String CONTENT = "PhotocoContent/Service.svc/web/";
    private static final String[] LAYOUTS = {"grid", "rows", "columns"};
    /** Pixels per unit of page size in a full-size page picture. */
    private static final int PPU = 60;
    private static final double MARGIN = 0.05;

    final JSONObject data = load();

    static final class Layer {
        String type;
        String contentId;
        int angle;
        /** x, y, w, h as fractions of the page. */
        double[] box = {0, 0, 0, 0};
    }

    static final class Page {
        String id;
        Project project;
        String pageType = "Standard";
        double width;
        double height;
        int min;
        int max;
        String layoutId = "grid";
        String styleId = "";
        String themeBackground = "";
        String backgroundImage = "";
        String tint = "";
        final List<Layer> layers = new ArrayList<Layer>();
    }

    static final class Project {
        String id;
        String kind;
        String productId;
        String theme = "";
        String motif = "";
        JSONObject settings;
        final List<Page> pages = new ArrayList<Page>();
        final List<String> unassigned = new ArrayList<String>();
        String title = "";
        String subtitle = "";
        String author = "";
    }

    static final class TextBlock {
        String id;
        String text = "";
        String sample = "";
        String font = "";
        int size = 24;
        String color = "#000000";
        String alignment = "Center";
        String justification = "Center";
        String language = "";
    }

    final Map<String, Project> projects = new ConcurrentHashMap<String, Project>();
    final Map<String, Page> pages = new ConcurrentHashMap<String, Page>();
    final Map<String, TextBlock> texts = new ConcurrentHashMap<String, TextBlock>();

    private static JSONObject load() {
        try (InputStream in = ProductArea.class.getResourceAsStream("/standin/web/products.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data products.json", e);
        }
    }

    @Override
    public WebStandIn.Answer handle(WebStandIn.Request r) throws Exception {
        String[] m;
        if ((m = r.match("GET", "pages/*/*")) != null) {
            return preview(m[0], m[1], r);
        }
        boolean ours = false;
        for (String service : new String[]{COLLAGE, BOOK, CARD, GIFT, TEXT, CONTENT}) {
            ours |= r.path.startsWith(service);
        }
        if (!ours) {
            return null;
        }
        synchronized (this) {
            WebStandIn.Answer answer = content(r);
            if (answer == null) {
                answer = textOrGift(r);
            }
            if (answer == null && r.path.startsWith(COLLAGE)) {
                answer = collage(r);
            } else if (answer == null && r.path.startsWith(BOOK)) {
                answer = book(r);
            } else if (answer == null && r.path.startsWith(CARD)) {
                answer = card(r);
            }
            return answer;
        }
    }

    // ---- content service: motifs, card occasions and designs ----

    private WebStandIn.Answer content(WebStandIn.Request r) throws Exception {
        String[] m;
        if (!r.path.startsWith(CONTENT)) {
            return null;
        }
        if ((m = r.match("GET", CONTENT + "motifs/*")) != null) {
            r.requireToken();
            JSONObject motif = motif(m[0]);
            JSONArray styles = new JSONArray();
            for (int i = 0; i < motif.getJSONArray("LayoutStyles").length(); i++) {
                styles.put(style(motif.getJSONArray("LayoutStyles").getJSONObject(i), r));
            }
            return WebStandIn.Answer.json(new JSONObject().put("MotifResult", new JSONObject().put("LayoutStyles", styles)));
        }
        if (r.match("GET", CONTENT + "search-starters") != null) {
            r.requireToken();
            List<String> products = list(r.q("productIdentifiers"));
            JSONArray categories = new JSONArray();
            JSONArray all = (JSONArray) WebStandIn.withBase(data.getJSONArray("SearchStarterCategories"), r);
            for (int i = 0; i < all.length(); i++) {
                JSONArray starters = new JSONArray();
                JSONArray from = all.getJSONObject(i).getJSONArray("SearchStarters");
                for (int j = 0; j < from.length(); j++) {
                    if (!designs(from.getJSONObject(j).getString("Filters"), null, products).isEmpty()) {
                        starters.put(from.getJSONObject(j).put("Language", r.q("language")));
                    }
                }
                if (starters.length() > 0) {
                    categories.put(new JSONObject().put("Name", all.getJSONObject(i).getString("Name")).put("SearchStarters", starters));
                }
            }
            return WebStandIn.Answer.json(new JSONObject().put("ContentSearchStarterCategories", categories));
        }
        if (r.match("GET", CONTENT + "contents") != null) {
            r.requireToken();
            JSONArray contents = new JSONArray();
            List<String> ids = r.q("ids").isEmpty() ? null : list(r.q("ids"));
            for (JSONObject design : designs(r.q("filters"), ids, list(r.q("productIdentifiers")))) {
                JSONObject product = r.server.product(design.getJSONArray("ProductIdentifiers").getString(0));
                contents.put(new JSONObject().put("BaseURI", r.base() + "content/").put("Id", design.getString("Id"))
                        .put("LocalizedName", design.getString("LocalizedName")).put("Usage", "GreetingCard")
                        .put("Class", design.optString("Class")).put("Vendor", "Stand-in")
                        .put("GlyphURL", r.base() + "content/" + design.getString("Id") + "/preview")
                        .put("NumAssetGroups", design.getJSONArray("Pages").length()).put("BearsRoyalty", false)
                        .put("Width", product.getInt("PageWidth")).put("Height", product.getInt("PageHeight"))
                        .put("ContentCount", 1).put("ProductIdentifiers", design.getJSONArray("ProductIdentifiers")));
            }
            return WebStandIn.Answer.json(new JSONObject().put("ContentResults", new JSONObject().put("Contents", contents)));
        }
        return null;
    }

    /** Card designs matching the filter ("occasion=x"; "" = all), the ids (null = all) and one of the products (empty = any). */
    private List<JSONObject> designs(String filters, List<String> ids, List<String> products) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray designs = data.getJSONArray("CardDesigns");
        for (int i = 0; i < designs.length(); i++) {
            JSONObject design = designs.getJSONObject(i);
            boolean product = products.isEmpty();
            for (int j = 0; j < design.getJSONArray("ProductIdentifiers").length(); j++) {
                product |= products.contains(design.getJSONArray("ProductIdentifiers").getString(j));
            }
            if (product && (ids == null || ids.contains(design.getString("Id")))
                    && (filters.isEmpty() || filters.equals("occasion=" + design.getString("Occasion")))) {
                found.add(design);
            }
        }
        return found;
    }

    private static List<String> list(String csv) {
        List<String> list = new ArrayList<String>();
        for (String item : csv.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    private JSONObject motif(String id) throws Exception {
        JSONArray motifs = data.getJSONArray("Motifs");
        for (int i = 0; i < motifs.length(); i++) {
            if (motifs.getJSONObject(i).getString("Id").equals(id)) {
                return motifs.getJSONObject(i);
            }
        }
        throw new WebStandIn.Fail(404, "UnknownMotif", "no motif " + id);
    }

    /** The layout style of the project's motif, or null (no style chosen). */
    private JSONObject styleOf(Page page, String styleId) throws Exception {
        if (styleId.isEmpty() || page.project.motif.isEmpty()) {
            return null;
        }
        JSONArray styles = motif(page.project.motif).getJSONArray("LayoutStyles");
        for (int i = 0; i < styles.length(); i++) {
            if (styles.getJSONObject(i).getString("Id").equals(styleId)) {
                return styles.getJSONObject(i);
            }
        }
        throw new WebStandIn.Fail(400, "UnknownLayoutStyle", "no layout style " + styleId);
    }

    private static JSONObject style(JSONObject style, WebStandIn.Request r) throws Exception {
        JSONObject out = new JSONObject().put("Id", style.getString("Id")).put("Name", style.getString("Name"))
                .put("BaseURI", r.base() + "content/");
        for (String flag : new String[]{"RecommendBorders", "RecommendDropShadows", "RecommendBordersOrDropShadows",
                "TextBlocksSupported", "CaptionsSupported"}) {
            out.put(flag, style.optBoolean(flag));
        }
        return out;
    }

    // ---- text blocks and gifts ----

    private WebStandIn.Answer textOrGift(WebStandIn.Request r) throws Exception {
        String[] m;
        if (r.match("POST", TEXT + "textblocks") != null) {
            r.requireToken();
            JSONObject body = r.json();
            TextBlock block = new TextBlock();
            block.id = r.server.newId("text");
            block.sample = body.optString("Text");
            block.font = body.optString("Font");
            block.language = body.optString("Language");
            texts.put(block.id, block);
            return WebStandIn.Answer.json(new JSONObject().put("TextBlock", textJson(block)));
        }
        if ((m = r.match("PUT", TEXT + "textblocks/*")) != null) {
            r.requireToken();
            TextBlock block = text(m[0]);
            JSONObject body = r.json();
            int size = body.optInt("FontPointSize", block.size);
            if (size != 0 && (size < 8 || size > 72)) {
                throw new WebStandIn.Fail(400, "BadFontSize", "sizes run from 8 to 72 points (0: fitted to the block)");
            }
            block.text = body.optString("Text", block.text);
            block.font = body.optString("Font", block.font);
            block.size = size;
            block.color = body.optString("Color", block.color);
            block.alignment = body.optString("Alignment", block.alignment);
            block.justification = body.optString("Justification", block.justification);
            return WebStandIn.Answer.json(new JSONObject().put("TextBlock", textJson(block)));
        }
        if (r.match("POST", GIFT + "giftingproducts") != null) {
            r.requireToken();
            JSONObject body = r.json();
            JSONArray inputs = body.getJSONArray("InputIds");
            Project gift = project(r, "gift", body.getString("ProductDescriptionId"));
            Page page = newPage(gift, "Standard", gift.settings.optInt("MinImages", 1), gift.settings.optInt("MaxImages", 1));
            size(page, r);
            if (inputs.length() < page.min || inputs.length() > page.max) {
                throw new WebStandIn.Fail(400, "BadImageCount", "a gift takes " + page.min + " to " + page.max + " images");
            }
            int least = minImageSize(r.server.product(gift.productId));
            for (int i = 0; i < inputs.length(); i++) {
                java.awt.image.BufferedImage picture = images(r).picture(inputs.getString(i));
                if (Math.max(picture.getWidth(), picture.getHeight()) < least) {
                    throw new WebStandIn.Fail(400, "ImageTooSmall", "This photo is too small for a "
                            + r.server.product(gift.productId).getString("Name") + ": it needs " + least + " pixels on its long side.");
                }
                addImage(r, page, inputs.getString(i));
            }
            layout(page);
            JSONObject print = new JSONObject().put("BaseURI", r.base() + "pages/").put("Id", gift.id)
                    .put("ProductDescriptionBaseURI", r.base() + "products/").put("ProductDescriptionId", gift.productId)
                    .put("Date", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()))
                    .put("Page", pageJson(page, r, false));
            return WebStandIn.Answer.json(new JSONObject().put("GiftingProduct", new JSONObject()
                    .put("ProductCreationServiceType", "StandardPrint").put("StandardPrint", print)));
        }
        return null;
    }

    /** The product's least pixels on a photo's long side (its MinImageSizeLongDim attribute), 0 for none. */
    private static int minImageSize(JSONObject product) throws Exception {
        JSONArray attributes = product.optJSONArray("Attributes");
        for (int i = 0; attributes != null && i < attributes.length(); i++) {
            if ("MinImageSizeLongDim".equals(attributes.getJSONObject(i).getString("Name"))) {
                return Integer.parseInt(attributes.getJSONObject(i).getString("Value"));
            }
        }
        return 0;
    }

    private TextBlock text(String id) {
        TextBlock block = texts.get(id);
        if (block == null) {
            throw new WebStandIn.Fail(404, "UnknownTextBlock", "no text block " + id);
        }
        return block;
    }

    private static JSONObject textJson(TextBlock b) throws Exception {
        return new JSONObject().put("Id", b.id).put("Text", b.text).put("SampleText", b.sample).put("DefaultText", b.sample)
                .put("Font", b.font).put("FontPointSize", b.size).put("FontPointSizeMin", 8).put("FontPointSizeMax", 72)
                .put("FontPointSizeMinMaxUsed", b.size).put("Alignment", b.alignment).put("Justification", b.justification)
                .put("Language", b.language).put("Color", b.color).put("IsAppendable", false);
    }

    // ---- projects and pages ----

    private Project project(WebStandIn.Request r, String kind, String productId) throws Exception {
        JSONObject product = r.server.product(productId);
        JSONObject settings = data.getJSONObject("Projects").optJSONObject(product.getString("Id"));
        if (settings == null) {
            throw new WebStandIn.Fail(400, "NotBuildable", productId + " is not made by the " + kind + " service");
        }
        Project p = new Project();
        p.id = r.server.newId(kind);
        p.kind = kind;
        p.productId = product.getString("Id");
        p.settings = settings;
        p.theme = settings.optString("Theme");
        p.motif = settings.optString("Motif");
        projects.put(p.id, p);
        return p;
    }

    private Project project(String id, String kind) {
        Project p = projects.get(id);
        if (p == null || !p.kind.equals(kind)) {
            throw new WebStandIn.Fail(404, "UnknownProject", "no " + kind + " " + id);
        }
        return p;
    }

    private Page newPage(Project project, String type, int min, int max) {
        Page page = new Page();
        page.id = "page-" + (pages.size() + 1) + "-" + project.id;
        page.project = project;
        page.pageType = type;
        page.min = min;
        page.max = max;
        project.pages.add(page);
        pages.put(page.id, page);
        return page;
    }

    private Page page(String id, String kind) {
        Page page = pages.get(id);
        if (page == null || !page.project.kind.equals(kind)) {
            throw new WebStandIn.Fail(404, "UnknownPage", "no " + kind + " page " + id);
        }
        return page;
    }

    private void size(Page page, WebStandIn.Request r) throws Exception {
        JSONObject product = r.server.product(page.project.productId);
        page.width = product.getDouble("PageWidth");
        page.height = product.getDouble("PageHeight");
    }

    private static int images(Page page) {
        int n = 0;
        for (Layer layer : page.layers) {
            n += "Image".equals(layer.type) && layer.contentId != null ? 1 : 0;
        }
        return n;
    }

    /** Puts an uploaded image (or a text block) on the page; the image must be one the upload service holds. */
    private void addImage(WebStandIn.Request r, Page page, String contentId) {
        Layer layer = new Layer();
        if (texts.containsKey(contentId)) {
            layer.type = "TextBlock";
        } else {
            if (!images(r).images.containsKey(contentId)) {
                throw new WebStandIn.Fail(400, "UnknownContent", "no image " + contentId);
            }
            if (images(page) >= page.max) {
                throw new WebStandIn.Fail(400, "TooManyImages", "the page takes at most " + page.max + " images");
            }
            layer.type = "Image";
        }
        layer.contentId = contentId;
        page.layers.add(layer);
    }

    private static ImageArea images(WebStandIn.Request r) {
        for (WebStandIn.Area area : r.server.areas) {
            if (area instanceof ImageArea) {
                return (ImageArea) area;
            }
        }
        throw new IllegalStateException("no image area");
    }

    private static Layer layer(Page page, String contentId) {
        for (Layer layer : page.layers) {
            if (contentId.equals(layer.contentId)) {
                return layer;
            }
        }
        throw new WebStandIn.Fail(404, "UnknownContent", "no content " + contentId + " on page " + page.id);
    }

    /** Places the layers: image layers by the layout, text blocks in a band at the foot. */
    private void layout(Page page) throws Exception {
        List<Layer> pictures = new ArrayList<Layer>();
        List<Layer> textLayers = new ArrayList<Layer>();
        for (Layer layer : page.layers) {
            (("TextBlock".equals(layer.type)) ? textLayers : pictures).add(layer);
        }
        JSONObject style = styleOf(page, page.styleId);
        double gap = style == null ? 0.02 : style.getDouble("Gap");
        double bottom = textLayers.isEmpty() ? 1 - MARGIN : 1 - MARGIN - 0.2;
        for (int i = 0; i < textLayers.size(); i++) {
            double band = 0.2 / textLayers.size();
            textLayers.get(i).box = new double[]{MARGIN, bottom + i * band, 1 - 2 * MARGIN, band};
        }
        int n = pictures.size();
        if (n == 0) {
            return;
        }
        int cols = "rows".equals(page.layoutId) ? 1 : "columns".equals(page.layoutId) ? n : (int) Math.ceil(Math.sqrt(n));
        int rows = (n + cols - 1) / cols;
        double cellW = (1 - 2 * MARGIN - (cols - 1) * gap) / cols;
        double cellH = (bottom - MARGIN - (rows - 1) * gap) / rows;
        for (int i = 0; i < n; i++) {
            pictures.get(i).box = new double[]{MARGIN + (i % cols) * (cellW + gap), MARGIN + (i / cols) * (cellH + gap), cellW, cellH};
        }
    }

    private JSONObject pageJson(Page page, WebStandIn.Request r, boolean alternates) throws Exception {
        JSONObject json = new JSONObject().put("BaseURI", r.base() + "pages/").put("Id", page.id)
                .put("SequenceNumber", page.project.pages.indexOf(page)).put("PageType", page.pageType)
                .put("LayoutType", page.layoutId).put("Width", page.width).put("Height", page.height)
                .put("MinNumberOfImages", page.min).put("MaxNumberOfImages", page.max)
                .put("Margin", new JSONObject().put("Top", MARGIN * page.height).put("Left", MARGIN * page.width)
                        .put("Bottom", MARGIN * page.height).put("Right", MARGIN * page.width))
                .put("ThemeBackground", page.themeBackground).put("BackgroundTint", page.tint)
                .put("BackgroundImageId", page.backgroundImage).put("BackgroundImageBaseURI", r.base() + "content/");
        JSONArray layers = new JSONArray();
        for (Layer layer : page.layers) {
            layers.put(layerJson(page, layer, layer.box, r));
        }
        json.put("Layers", layers);
        JSONObject style = styleOf(page, page.styleId);
        if (style != null) {
            json.put("LayoutStyleId", style(style, r));
        }
        if (alternates) {
            JSONArray list = new JSONArray();
            String current = page.layoutId;
            for (String id : LAYOUTS) {
                page.layoutId = id;
                layout(page);
                JSONArray elements = new JSONArray();
                for (Layer layer : page.layers) {
                    elements.put(new JSONObject().put("ContentId", layer.contentId).put("Location", location(page, layer.box))
                            .put("Angle", layer.angle));
                }
                list.put(new JSONObject().put("LayoutId", id).put("Elements", elements));
            }
            page.layoutId = current;
            layout(page);
            json.put("AlternateLayouts", list);
        }
        return json;
    }

    private static JSONObject location(Page page, double[] box) throws Exception {
        return new JSONObject().put("X", box[0] * page.width).put("Y", box[1] * page.height).put("W", box[2] * page.width)
                .put("H", box[3] * page.height).put("ContainerW", page.width).put("ContainerH", page.height);
    }

    private JSONObject layerJson(Page page, Layer layer, double[] box, WebStandIn.Request r) throws Exception {
        JSONObject json = new JSONObject().put("Type", layer.type).put("Location", location(page, box)).put("Angle", layer.angle)
                .put("Pinned", false);
        JSONArray values = new JSONArray();
        if (layer.contentId != null) {
            // a text block is the text service's content, not a picture of the content service
            json.put("ContentId", layer.contentId).put("ContentBaseURI", r.base() + ("TextBlock".equals(layer.type) ? TEXT + "textblocks/" : "content/"));
        } else if ("card".equals(page.project.kind)) {
            // the card service names an empty photo spot by an empty content id
            json.put("ContentId", "");
        }
        if ("TextBlock".equals(layer.type)) {
            JSONObject block = textJson(text(layer.contentId));
            for (String name : new String[]{"Alignment", "Font", "Justification", "Language", "FontPointSize", "FontPointSizeMin",
                    "FontPointSizeMax", "FontPointSizeMinMaxUsed", "DefaultText", "Text", "SampleText", "Color", "IsAppendable"}) {
                values.put(new JSONObject().put("Name", name).put("Value", block.get(name))
                        .put("ValueType", block.get(name) instanceof String ? "String" : block.get(name) instanceof Boolean ? "Boolean" : "Int"));
            }
        } else if (layer.contentId != null) {
            ImageArea.Image image = images(r).images.get(layer.contentId);
            double[] c = image == null ? new double[]{0, 0, 1, 1} : image.crop;
            values.put(new JSONObject().put("Name", "CropRegion").put("ValueType", "ROIVal").put("Value", new JSONObject()
                    .put("X", c[0]).put("Y", c[1]).put("W", c[2]).put("H", c[3]).put("ContainerW", 1).put("ContainerH", 1)));
        }
        return json.put("Data", values);
    }

    // ---- collage service ----

    private WebStandIn.Answer collage(WebStandIn.Request r) throws Exception {
        String[] m;
        r.requireToken();
        boolean alternates = Boolean.parseBoolean(r.q("alternates"));
        Project c;
        if (r.match("POST", COLLAGE + "collages") != null) {
            c = project(r, "collage", r.q("productDescriptionId"));
            if (!r.q("themeId").isEmpty()) {
                c.theme = theme(r, r.q("themeId"));
            }
            if (!r.q("motifId").isEmpty()) {
                c.motif = motif(r.q("motifId")).getString("Id");
            }
            Page page = newPage(c, "Standard", c.settings.optInt("MinImages"), c.settings.optInt("MaxImages"));
            size(page, r);
            page.themeBackground = firstBackground(r, c.theme);
        } else if ((m = r.match("GET", COLLAGE + "collages/*")) != null) {
            c = project(m[0], "collage");
        } else if ((m = r.match("POST", COLLAGE + "collages/*/clone")) != null) {
            Project from = project(m[0], "collage");
            c = project(r, "collage", r.q("productDescriptionId"));
            c.theme = from.theme;
            c.motif = from.motif;
            Page old = from.pages.get(0);
            Page page = newPage(c, old.pageType, c.settings.optInt("MinImages"), c.settings.optInt("MaxImages"));
            size(page, r);
            page.layoutId = old.layoutId;
            page.styleId = old.styleId;
            page.themeBackground = old.themeBackground;
            page.backgroundImage = old.backgroundImage;
            page.tint = old.tint;
            for (Layer layer : old.layers) {
                addImage(r, page, layer.contentId);
                page.layers.get(page.layers.size() - 1).angle = layer.angle;
            }
            layout(page);
        } else if ((m = r.match("PUT", COLLAGE + "collages/*/orientation")) != null) {
            c = project(m[0], "collage");
            Page page = c.pages.get(0);
            if (Boolean.parseBoolean(r.q("portrait")) != page.width < page.height) {
                double w = page.width;
                page.width = page.height;
                page.height = w;
            }
            layout(page);
        } else if ((m = r.match("PUT", COLLAGE + "collages/*/theme")) != null) {
            c = project(m[0], "collage");
            c.theme = theme(r, r.q("themeId"));
            c.pages.get(0).themeBackground = firstBackground(r, c.theme);
            c.pages.get(0).tint = "";
            c.pages.get(0).backgroundImage = "";
        } else if (r.path.startsWith(COLLAGE + "pages/")) {
            return WebStandIn.Answer.json(new JSONObject().put("Page", pageJson(pageChange(r, COLLAGE, "collage"), r, alternates)));
        } else {
            return null;
        }
        return WebStandIn.Answer.json(new JSONObject().put("Collage", collageJson(c, r, alternates)));
    }

    private JSONObject collageJson(Project c, WebStandIn.Request r, boolean alternates) throws Exception {
        return new JSONObject().put("Id", c.id).put("ProductDescriptionBaseURI", r.base() + "products/")
                .put("ProductDescriptionId", c.productId).put("Page", pageJson(c.pages.get(0), r, alternates))
                .put("SuggestedCaptionVisibility", false).put("CanSetTitle", true).put("CanSetSubtitle", false)
                .put("CanSetAuthor", false).put("canSetOrientation", true).put("AcceptsJournalInput", true)
                .put("Theme", c.theme).put("MotifIdSelected", new JSONObject().put("Id", c.motif).put("BaseURI", r.base() + "content/"));
    }

    private static String theme(WebStandIn.Request r, String id) throws Exception {
        JSONArray themes = r.server.shop.getJSONArray("Themes");
        for (int i = 0; i < themes.length(); i++) {
            if (themes.getJSONObject(i).getString("Id").equals(id)) {
                return id;
            }
        }
        throw new WebStandIn.Fail(400, "UnknownTheme", "no theme " + id);
    }

    private static String firstBackground(WebStandIn.Request r, String themeId) throws Exception {
        JSONArray themes = r.server.shop.getJSONArray("Themes");
        for (int i = 0; i < themes.length(); i++) {
            JSONObject theme = themes.getJSONObject(i);
            if (theme.getString("Id").equals(themeId) && theme.getJSONArray("Backgrounds").length() > 0) {
                return theme.getJSONArray("Backgrounds").getJSONObject(0).getString("Id");
            }
        }
        return "";
    }

    /** The changes every builder makes to a page ({service}pages/{id}/...); answers the page changed. */
    private Page pageChange(WebStandIn.Request r, String service, String kind) throws Exception {
        String[] m;
        String op = r.path.substring((service + "pages/").length());
        String[] parts = op.split("/");
        Page page = page(parts[0], kind);
        String rest = op.substring(parts[0].length());
        if (rest.equals("/contents") && "PUT".equals(r.method)) {
            JSONArray ids = r.jsonArray();
            for (int i = 0; i < ids.length(); i++) {
                addImage(r, page, ids.getString(i));
            }
        } else if (rest.equals("/contents/swap") && "PUT".equals(r.method)) {
            int a = page.layers.indexOf(layer(page, r.q("first"))), b = page.layers.indexOf(layer(page, r.q("second")));
            Collections.swap(page.layers, a, b);
        } else if ((m = r.match("PUT", service + "pages/*/contents/*/rotate")) != null) {
            Layer layer = layer(page, m[1]);
            layer.angle = (int) Math.round(((layer.angle + Double.parseDouble(r.q("angle"))) % 360 + 360) % 360);
        } else if ((m = r.match("DELETE", service + "pages/*/contents/*")) != null) {
            Layer layer = layer(page, m[1]);
            if ("card".equals(kind)) {
                layer.contentId = null;
            } else {
                page.layers.remove(layer);
            }
        } else if ((m = r.match("PUT", service + "pages/*/holes/*")) != null) {
            int hole = Integer.parseInt(m[1]);
            List<Layer> holes = new ArrayList<Layer>();
            for (Layer layer : page.layers) {
                if ("Image".equals(layer.type)) {
                    holes.add(layer);
                }
            }
            if (hole < 0 || hole >= holes.size()) {
                throw new WebStandIn.Fail(400, "NoSuchHole", "the page has " + holes.size() + " holes");
            }
            if (!images(r).images.containsKey(r.q("imageId"))) {
                throw new WebStandIn.Fail(400, "UnknownContent", "no image " + r.q("imageId"));
            }
            holes.get(hole).contentId = r.q("imageId");
        } else if (rest.equals("/shuffle-params") && "PUT".equals(r.method)) {
            page.styleId = r.q("layoutStyleId");
            styleOf(page, page.styleId);
            page.tint = r.q("backgroundColor");
            page.themeBackground = r.q("backgroundId");
            page.backgroundImage = "";
        } else if (rest.equals("/layout") && "PUT".equals(r.method)) {
            if (!r.q("layoutId").isEmpty()) {
                if (!java.util.Arrays.asList(LAYOUTS).contains(r.q("layoutId"))) {
                    throw new WebStandIn.Fail(400, "UnknownLayout", "no layout " + r.q("layoutId"));
                }
                page.layoutId = r.q("layoutId");
            }
        } else if (rest.equals("/layout-style") && "PUT".equals(r.method)) {
            styleOf(page, r.q("layoutStyleId"));
            page.styleId = r.q("layoutStyleId");
        } else if (rest.equals("/background/theme") && "PUT".equals(r.method)) {
            page.themeBackground = r.q("backgroundId");
            page.tint = "";
            page.backgroundImage = "";
        } else if (rest.equals("/background/image") && "PUT".equals(r.method)) {
            if (!images(r).images.containsKey(r.q("imageId"))) {
                throw new WebStandIn.Fail(400, "UnknownContent", "no image " + r.q("imageId"));
            }
            page.backgroundImage = r.q("imageId");
            page.tint = "";
        } else if (rest.equals("/background/tint") && "PUT".equals(r.method)) {
            page.tint = r.q("color").isEmpty() ? "#FFFFFF" : r.q("color");
            page.backgroundImage = "";
        } else {
            throw new WebStandIn.Fail(404, "NotFound", "no such resource " + r.path);
        }
        layout(page);
        return page;
    }

    // ---- photo book service ----

    private WebStandIn.Answer book(WebStandIn.Request r) throws Exception {
        String[] m;
        r.requireToken();
        Project b;
        if (r.match("POST", BOOK + "photobooks") != null) {
            b = project(r, "photobook", r.q("productDescriptionId"));
            size(newPage(b, "Cover", 0, 0), r);
            Page title = newPage(b, "Title", 1, 1);
            size(title, r);
            TextBlock block = new TextBlock();
            block.id = r.server.newId("text");
            block.sample = "Title";
            texts.put(block.id, block);
            addImage(r, title, block.id);
            layout(title);
            for (int i = 0; i < b.settings.getInt("MinPages"); i++) {
                size(newPage(b, "Standard", 0, b.settings.getInt("ImagesPerPage")), r);
            }
            for (Page page : b.pages) {
                page.themeBackground = firstBackground(r, b.theme);
            }
        } else if ((m = r.match("PUT", BOOK + "photobooks/*/build")) != null) {
            b = project(m[0], "photobook");
            JSONArray ids = r.jsonArray();
            List<String> queue = new ArrayList<String>(b.unassigned);
            for (int i = 0; i < ids.length(); i++) {
                queue.add(ids.getString(i));
            }
            b.unassigned.clear();
            for (Page page : b.pages) {
                if ("Standard".equals(page.pageType)) {
                    page.layers.clear();
                }
            }
            int perPage = b.settings.getInt("ImagesPerPage");
            for (int i = 0; i < queue.size(); i++) {
                Page page = standardPage(b, i / perPage);
                if (page == null && b.pages.size() < b.settings.getInt("MaxPages") + 2) {
                    page = newPage(b, "Standard", 0, perPage);
                    size(page, r);
                    page.themeBackground = firstBackground(r, b.theme);
                }
                if (page == null) {
                    b.unassigned.add(queue.get(i));
                } else {
                    addImage(r, page, queue.get(i));
                }
            }
            for (Page page : b.pages) {
                layout(page);
            }
        } else if ((m = r.match("PUT", BOOK + "photobooks/*/images")) != null) {
            b = project(m[0], "photobook");
            JSONArray ids = r.jsonArray();
            for (int i = 0; i < ids.length(); i++) {
                if (!images(r).images.containsKey(ids.getString(i))) {
                    throw new WebStandIn.Fail(400, "UnknownContent", "no image " + ids.getString(i));
                }
                b.unassigned.add(ids.getString(i));
            }
        } else if ((m = r.match("PUT", BOOK + "photobooks/*/pages/*/images")) != null) {
            b = project(m[0], "photobook");
            Page page = bookPage(b, m[1]);
            addImage(r, page, r.q("imageId"));
            b.unassigned.remove(r.q("imageId"));
            layout(page);
            return pageAnswer(page, r);
        } else if ((m = r.match("DELETE", BOOK + "photobooks/*/images/*")) != null) {
            b = project(m[0], "photobook");
            for (Page page : b.pages) {
                for (Layer layer : new ArrayList<Layer>(page.layers)) {
                    if (m[1].equals(layer.contentId) && "Image".equals(layer.type)) {
                        page.layers.remove(layer);
                        layout(page);
                        return pageAnswer(page, r);
                    }
                }
            }
            throw new WebStandIn.Fail(404, "UnknownContent", "no image " + m[1] + " in the book");
        } else if ((m = r.match("POST", BOOK + "photobooks/*/pages")) != null) {
            b = project(m[0], "photobook");
            if (b.pages.size() >= b.settings.getInt("MaxPages") + 2) {
                throw new WebStandIn.Fail(400, "TooManyPages", "the book takes at most " + b.settings.getInt("MaxPages") + " pages");
            }
            int at = b.pages.indexOf(bookPage(b, r.q("after"))) + 1;
            Page page = newPage(b, "Standard", 0, b.settings.getInt("ImagesPerPage"));
            size(page, r);
            page.themeBackground = firstBackground(r, b.theme);
            b.pages.remove(page);
            b.pages.add(Math.max(at, 2), page);
            JSONArray ids = r.jsonArray();
            for (int i = 0; i < ids.length(); i++) {
                addImage(r, page, ids.getString(i));
                b.unassigned.remove(ids.getString(i));
            }
            layout(page);
        } else if ((m = r.match("PUT", BOOK + "photobooks/*/pages/*/move")) != null) {
            b = project(m[0], "photobook");
            Page from = standardOnly(bookPage(b, m[1]));
            int to = b.pages.indexOf(standardOnly(bookPage(b, r.q("to"))));
            b.pages.remove(from);
            b.pages.add(to, from);
        } else if ((m = r.match("DELETE", BOOK + "photobooks/*/pages/*")) != null) {
            b = project(m[0], "photobook");
            Page page = standardOnly(bookPage(b, m[1]));
            if (b.pages.size() - 2 <= b.settings.getInt("MinPages")) {
                throw new WebStandIn.Fail(400, "TooFewPages", "the book needs at least " + b.settings.getInt("MinPages") + " pages");
            }
            b.pages.remove(page);
            pages.remove(page.id);
            for (Layer layer : page.layers) {
                b.unassigned.add(layer.contentId);
            }
        } else if ((m = r.match("PUT", BOOK + "photobooks/*/title")) != null) {
            b = project(m[0], "photobook");
            b.author = r.q("author");
            b.title = r.q("title");
            b.subtitle = r.q("subtitle");
            for (Page page : b.pages) {
                if ("Title".equals(page.pageType)) {
                    for (Layer layer : page.layers) {
                        if ("TextBlock".equals(layer.type)) {
                            text(layer.contentId).text = b.title;
                        }
                    }
                    return pageAnswer(page, r);
                }
            }
            throw new WebStandIn.Fail(400, "NoTitlePage", "the book has no title page");
        } else if ((m = r.match("PUT", BOOK + "pages/*/*")) != null && (m[1].equals("layout") || m[1].equals("layout-style"))) {
            return pageAnswer(pageChange(r, BOOK, "photobook"), r);
        } else if (r.path.startsWith(BOOK + "pages/")) {
            b = pageChange(r, BOOK, "photobook").project;
        } else {
            return null;
        }
        return WebStandIn.Answer.json(new JSONObject().put("PhotoBook", bookJson(b, r)));
    }

    private WebStandIn.Answer pageAnswer(Page page, WebStandIn.Request r) throws Exception {
        return WebStandIn.Answer.json(new JSONObject().put("Page", pageJson(page, r, false)));
    }

    private static Page standardPage(Project b, int index) {
        int n = 0;
        for (Page page : b.pages) {
            if ("Standard".equals(page.pageType) && n++ == index) {
                return page;
            }
        }
        return null;
    }

    private static Page bookPage(Project b, String pageId) {
        for (Page page : b.pages) {
            if (page.id.equals(pageId)) {
                return page;
            }
        }
        throw new WebStandIn.Fail(404, "UnknownPage", "no page " + pageId + " in the book");
    }

    private static Page standardOnly(Page page) {
        if (!"Standard".equals(page.pageType)) {
            throw new WebStandIn.Fail(400, "FixedPage", "the " + page.pageType + " page stays where it is");
        }
        return page;
    }

    private JSONObject bookJson(Project b, WebStandIn.Request r) throws Exception {
        JSONArray list = new JSONArray();
        int inBook = 0;
        for (Page page : b.pages) {
            list.put(pageJson(page, r, false));
            inBook += images(page);
        }
        int perPage = b.settings.getInt("ImagesPerPage");
        return new JSONObject().put("Id", b.id).put("ProductDescriptionId", b.productId).put("Theme", b.theme).put("Pages", list)
                .put("IsDuplex", true).put("MinNumberOfPages", b.settings.getInt("MinPages"))
                .put("MaxNumberOfPages", b.settings.getInt("MaxPages")).put("NumberOfPagesPerBaseBook", b.settings.getInt("MinPages"))
                .put("MinNumberOfImages", b.settings.getInt("MinPages")).put("MaxNumberOfImages", b.settings.getInt("MaxPages") * perPage + 1)
                .put("MaxNumberOfImagesPerAddedPage", perPage).put("MaxNumberOfImagesPerBaseBook", b.settings.getInt("MinPages") * perPage)
                .put("IdealNumberOfImagesPerBaseBook", b.settings.getInt("MinPages") * 2).put("NumberOfImagesInBook", inBook)
                .put("NumberOfUnassignedImages", b.unassigned.size()).put("SuggestedCaptionVisibility", false)
                .put("SequenceNumberOfIconicPage", 1).put("CanSetTitle", true).put("CanSetSubtitle", true).put("CanSetAuthor", true)
                .put("Title", b.title).put("Subtitle", b.subtitle).put("Author", b.author)
                .put("ThemeBackground", b.pages.get(0).themeBackground).put("BackgroundUserTint", b.pages.get(0).tint);
    }

    // ---- greeting card service ----

    private WebStandIn.Answer card(WebStandIn.Request r) throws Exception {
        r.requireToken();
        if (r.match("POST", CARD + "greetingcards") != null) {
            List<JSONObject> found = designs("", list(r.q("designId")), list(r.q("productDescriptionId")));
            if (found.isEmpty()) {
                throw new WebStandIn.Fail(400, "UnknownDesign", "no design " + r.q("designId") + " for " + r.q("productDescriptionId"));
            }
            Project c = project(r, "card", r.q("productDescriptionId"));
            JSONArray designPages = found.get(0).getJSONArray("Pages");
            int count = Math.max(designPages.length(), c.settings.optInt("Pages"));
            for (int i = 0; i < count; i++) {
                JSONObject d = i < designPages.length() ? designPages.getJSONObject(i) : new JSONObject().put("PageType", "Back");
                Page page = newPage(c, d.getString("PageType"), d.optInt("Holes"), d.optInt("Holes"));
                size(page, r);
                page.themeBackground = found.get(0).getString("Id");
                for (int h = 0; h < d.optInt("Holes"); h++) {
                    Layer hole = new Layer();
                    hole.type = "Image";
                    page.layers.add(hole);
                }
                if (d.has("Text")) {
                    TextBlock block = new TextBlock();
                    block.id = r.server.newId("text");
                    block.sample = d.getString("Text");
                    texts.put(block.id, block);
                    addImage(r, page, block.id);
                }
                layout(page);
            }
            JSONArray list = new JSONArray();
            int holes = 0;
            for (Page page : c.pages) {
                list.put(pageJson(page, r, false));
                holes += page.max;
            }
            return WebStandIn.Answer.json(new JSONObject().put("GreetingCard", new JSONObject().put("Id", c.id)
                    .put("ProductDescriptionBaseURI", r.base() + "products/").put("ProductDescriptionId", c.productId)
                    .put("Theme", c.theme).put("Pages", list).put("IsDuplex", count > 2).put("MinNumberOfPages", count)
                    .put("MaxNumberOfPages", count).put("NumberOfPagesPerBaseCard", count).put("MinNumberOfImages", holes)
                    .put("MaxNumberOfImages", holes).put("MaxNumberOfImagesPerBaseCard", holes).put("IdealNumberOfImagesPerBaseCard", holes)
                    .put("NumberOfImagesInCard", 0).put("SuggestedCaptionVisibility", false).put("CanSetTitle", false)
                    .put("CanSetSubtitle", false).put("CanSetAuthor", false)));
        }
        if (r.path.startsWith(CARD + "pages/")) {
            return pageAnswer(pageChange(r, CARD, "card"), r);
        }
        return null;
    }

    // ---- pictures ----

    /** A page (or a project's first page) drawn from its background, images and texts. */
    private WebStandIn.Answer preview(String id, String kind, WebStandIn.Request r) throws Exception {
        Page page;
        synchronized (this) {
            page = pages.get(id);
            if (page == null && projects.containsKey(id)) {
                page = projects.get(id).pages.get(0);
            }
        }
        if (page == null || !(kind.equals("preview") || kind.equals("previewSampleText"))) {
            throw new WebStandIn.Fail(404, "UnknownPage", "no page " + id);
        }
        return ImageArea.jpeg(draw(page, kind.equals("previewSampleText"), r), r);
    }

    private BufferedImage draw(Page page, boolean sampleText, WebStandIn.Request r) throws Exception {
        ImageArea images = images(r);
        int w = (int) Math.round(page.width * PPU), h = (int) Math.round(page.height * PPU);
        BufferedImage out = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        String tint = r.query.containsKey("backgroundcolor") ? r.q("backgroundColor") : page.tint;
        String themeBackground = r.query.containsKey("backgroundid") ? r.q("backgroundId") : page.themeBackground;
        if (!tint.isEmpty()) {
            g.setColor(Color.decode(tint.startsWith("#") ? tint : "#" + tint));
            g.fillRect(0, 0, w, h);
        } else {
            String bg = !page.backgroundImage.isEmpty() ? page.backgroundImage : themeBackground.isEmpty() ? null : themeBackground;
            if (bg == null) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, w, h);
            } else {
                g.drawImage(images.picture(bg), 0, 0, w, h, null);
            }
        }
        List<Layer> layers;
        synchronized (this) {
            String style = page.styleId;
            if (r.query.containsKey("layoutstyleid")) {
                page.styleId = r.q("layoutStyleId");
            }
            try {
                layout(page);
            } finally {
                page.styleId = style;
            }
            layers = new ArrayList<Layer>(page.layers);
            for (int i = 0; i < layers.size(); i++) {
                Layer copy = new Layer();
                copy.type = layers.get(i).type;
                copy.contentId = layers.get(i).contentId;
                copy.angle = layers.get(i).angle;
                copy.box = layers.get(i).box.clone();
                layers.set(i, copy);
            }
            layout(page);
        }
        for (Layer layer : layers) {
            int x = (int) (layer.box[0] * w), y = (int) (layer.box[1] * h), cw = (int) (layer.box[2] * w), ch = (int) (layer.box[3] * h);
            if (cw < 1 || ch < 1) {
                continue;
            }
            if ("TextBlock".equals(layer.type)) {
                TextBlock block = texts.get(layer.contentId);
                String text = block == null ? "" : !block.text.isEmpty() ? block.text : sampleText ? block.sample : "";
                if (!text.isEmpty()) {
                    g.setColor(Color.decode(block.color));
                    g.setFont(new Font(block.font.toLowerCase().contains("serif") && !block.font.contains("sans") ? Font.SERIF : Font.SANS_SERIF,
                            Font.PLAIN, block.size == 0 ? Math.max(6, ch * 2 / 3) : Math.max(6, block.size * PPU / 72)));
                    int tw = g.getFontMetrics().stringWidth(text);
                    int tx = "Left".equalsIgnoreCase(block.justification) ? x : "Right".equalsIgnoreCase(block.justification) ? x + cw - tw : x + (cw - tw) / 2;
                    g.drawString(text, tx, y + (ch + g.getFontMetrics().getAscent()) / 2);
                }
            } else if (layer.contentId == null) {
                g.setColor(new Color(0xDDDDDD));
                g.fillRect(x, y, cw, ch);
                g.setColor(Color.GRAY);
                g.setStroke(new BasicStroke(2));
                g.drawRect(x, y, cw, ch);
            } else {
                BufferedImage picture = images.picture(layer.contentId);
                double want = (double) cw / ch, have = (double) picture.getWidth() / picture.getHeight();
                int sw = have > want ? (int) (picture.getHeight() * want) : picture.getWidth();
                int sh = have > want ? picture.getHeight() : (int) (picture.getWidth() / want);
                int sx = (picture.getWidth() - sw) / 2, sy = (picture.getHeight() - sh) / 2;
                Graphics2D cell = (Graphics2D) g.create();
                cell.rotate(Math.toRadians(layer.angle), x + cw / 2.0, y + ch / 2.0);
                cell.drawImage(picture, x, y, x + cw, y + ch, sx, sy, sx + sw, sy + sh, null);
                cell.dispose();
            }
        }
        g.dispose();
        return out;
    }

    // ---- pricing ----

    /** The project the cart line is made of (its content id), or null for other content. */
    Project projectOf(String contentId) {
        return contentId == null ? null : projects.get(contentId);
    }

    /** A project in the cart must be of the line's product and finished: every page holds its least number of images. */
    synchronized void checkFinished(Project p, String productId) {
        if (!p.productId.equalsIgnoreCase(productId)) {
            throw new WebStandIn.Fail(400, "WrongProduct", p.id + " is a " + p.productId + ", not a " + productId);
        }
        for (Page page : p.pages) {
            if (images(page) < page.min) {
                throw new WebStandIn.Fail(400, "ProjectNotFinished", "page " + page.id + " needs " + page.min + " images");
            }
        }
    }

    /** What the project costs beyond its catalog price in the currency: a book's pages beyond its base pages. */
    synchronized double surcharge(Project p, String currency) {
        JSONObject pagePrice = p.settings.optJSONObject("PagePrice");
        if (pagePrice == null) {
            return 0;
        }
        int standard = 0;
        for (Page page : p.pages) {
            standard += "Standard".equals(page.pageType) ? 1 : 0;
        }
        return Math.max(0, standard - p.settings.optInt("MinPages")) * pagePrice.optDouble(currency, 0);
    }
}
