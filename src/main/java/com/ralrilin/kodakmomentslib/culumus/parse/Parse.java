/*
 * Turns each JSON answer string into the library's data objects along one path: a public parse
 * method calls object(), which runs checkError on the raw text and then parses it, reads the keys
 * it needs, and wraps any JSONException through malformed(). Keys read with get... are required,
 * so one missing key fails the whole answer, while keys read with opt... fall back to "", 0, false
 * or null. Nested shapes such as prices, product descriptions, orders and payment providers go
 * through private helpers that follow the same rules. The layer, data, layout and motif readers
 * take an already parsed JSONObject and declare no exception. The class keeps no state, so one
 * instance can serve any number of calls.
 */
package com.ralrilin.kodakmomentslib.culumus.parse;

import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuAction;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuBanner;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuBannerEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfigData;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuExpandedBannerSlide;
import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;
import com.ralrilin.kodakmomentslib.culumus.bean.content.MotifIdSelected;
import com.ralrilin.kodakmomentslib.culumus.bean.content.Theme;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.EndpointIntegration;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.Environment;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.Region;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Data;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Retailer;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.ShippingOption;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Cart;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.CartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.NewOrder;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Pricing;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.text.Font;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.culumus.bean.upload.ImageResource;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shop's JSON answers (PascalCase keys) into the data classes. The product parsers
 * extend it. A missing or malformed answer is a WebAPIException, so the API's retry loop sees it.
 */
public class Parse {

    /**
     * The answer of a failed call: an empty body (what BaseAPI hands back for an HTTP error) or
     * the server's error object {"Error":{"Code","Message"}}.
     */
    public void checkError(String result) throws WebAPIException {
        // A null, empty or blank body fails before any JSON is parsed, with the code "EMPTY" and
        // an empty message.
        if (result == null || result.trim().length() == 0) {
            throw new WebAPIException(WebAPIException.TYPE_SERVER, "EMPTY", "", null);
        }
        try {
            // opt returns whatever "Error" holds, and only an object counts as a server error, so
            // {"Error":"text"} or an absent key lets the answer through to the caller's parse.
            Object json = new JSONObject(result).opt("Error");
            if (json instanceof JSONObject) {
                JSONObject error = (JSONObject) json;
                // Code and Message read "" when absent, so the exception always carries strings.
                throw new WebAPIException(WebAPIException.TYPE_SERVER, error.optString("Code"), error.optString("Message"), null);
            }
        } catch (JSONException e) {
            // not an object: the caller's parse decides
        }
    }

    protected JSONObject object(String result) throws WebAPIException {
        // The error check runs first, so an error body is reported with the server's code rather
        // than as a missing key; the text is then parsed a second time here.
        checkError(result);
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // A body that is valid JSON but not an object, such as an array, passes checkError and
            // fails here as "MALFORMED".
            throw malformed(e);
        }
    }

    protected static WebAPIException malformed(Exception e) {
        WebAPIException ex = new WebAPIException(WebAPIException.TYPE_SERVER, "MALFORMED", "", null);
        // Every parse failure shares the one code "MALFORMED", and initCause keeps the underlying
        // exception reachable for logging.
        ex.initCause(e);
        return ex;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        // The null check sits in the loop condition, so a null array gives an empty list and
        // callers can pass optJSONArray results straight in.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static String str(JSONObject json, String key) {
        // isNull covers both an absent key and JSON null, giving null; any other value comes back
        // as its text, so the number 12 reads "12". Unlike optString(key), which gives "" for an
        // absent key, this keeps "not sent" apart from an empty string.
        return json.isNull(key) ? null : json.optString(key, null);
    }

    // ---- configuration ----

    /** {"Config":[{"ConfigID","ConfigType","ConfigData":{...}}]} with carousel entries. */
    public List<? extends KMConfig> parseConfigs(String result) throws WebAPIException {
        try {
            // The "Config" array is required, and an empty array gives an empty list.
            JSONArray jsConfigs = object(result).getJSONArray("Config");
            List<KMConfig> configs = new ArrayList<KMConfig>();
            for (int i = 0; i < jsConfigs.length(); i++) {
                JSONObject jsConfig = jsConfigs.getJSONObject(i);
                KMConfig config = new KMConfig();
                config.id = jsConfig.optString("ConfigID");
                config.configType = jsConfig.optString("ConfigType");
                // Each config's "ConfigData" is required, so a single config without data fails
                // the whole list as MALFORMED.
                JSONObject jsData = jsConfig.getJSONObject("ConfigData");
                config.configData = new KMConfig.ConfigData();
                config.configData.id = jsData.optString("ID");
                // The entry parser shares this try, so one malformed entry also fails the whole
                // config answer.
                config.configData.entries = parseConfigEntries(jsData.optJSONArray("Entries"));
                // These four fields use str, so a key the server left out stays null rather than
                // "".
                config.configData.userSignUpEnticement = str(jsData, "UserSignUpEnticement");
                config.configData.softShareCollage = str(jsData, "SoftShareCollage");
                config.configData.socialInputSources = str(jsData, "SocialInputSources");
                config.configData.eulaDate = str(jsData, "EulaDate");
                configs.add(config);
            }
            return configs;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** Carousel entries; an absent array gives an empty list. */
    protected List<KMConfigEntry> parseConfigEntries(JSONArray jsEntries) throws JSONException {
        List<KMConfigEntry> entries = new ArrayList<KMConfigEntry>();
        for (int i = 0; jsEntries != null && i < jsEntries.length(); i++) {
            // Each element must be an object; any other element ends the whole answer as
            // MALFORMED.
            JSONObject js = jsEntries.getJSONObject(i);
            KMConfigEntry entry = new KMConfigEntry();
            entry.id = js.optString("ID");
            entry.title = js.optString("LocalizedTitle");
            entry.subtitle = js.optString("LocalizedSubtitle");
            // Body lines keep the order of the array.
            entry.body = strings(js.optJSONArray("LocalizedBody"));
            entry.action = js.optString("Action");
            entry.actionText = js.optString("LocalizedActionText");
            entry.imageURL = js.optString("ImageURL");
            // Style, tint and texture stay null when not sent, unlike the text fields above, which
            // read "".
            entry.styleId = str(js, "StyleId");
            entry.tintColor = str(js, "TintColor");
            entry.textureId = str(js, "TextureId");
            entries.add(entry);
        }
        return entries;
    }

    /** The shop menus: tabs (entries), each with a banner and its menu actions. */
    public List<KMShopMenuConfig> parseShopMenuConfigs(String result) throws WebAPIException {
        try {
            JSONArray jsConfigs = object(result).getJSONArray("Config");
            List<KMShopMenuConfig> configs = new ArrayList<KMShopMenuConfig>();
            for (int i = 0; i < jsConfigs.length(); i++) {
                JSONObject jsConfig = jsConfigs.getJSONObject(i);
                KMShopMenuConfig config = new KMShopMenuConfig();
                config.id = jsConfig.optString("ConfigID");
                config.configType = jsConfig.optString("ConfigType");
                JSONObject jsData = jsConfig.getJSONObject("ConfigData");
                config.configData = new KMShopMenuConfigData();
                // The JSON key names come from the bean classes' FLAG_ constants, so they are
                // defined there and not here.
                config.configData.id = jsData.optString(KMShopMenuConfigData.FLAG_ID);
                config.configData.initialSelected = jsData.optString(KMShopMenuConfigData.FLAG_InitialSelected);
                // The list is created before reading, so a tab config without entries has an empty
                // list rather than null.
                config.configData.entries = new ArrayList<KMShopMenuConfigEntry>();
                JSONArray jsEntries = jsData.optJSONArray(KMShopMenuConfigData.FLAG_Entries);
                for (int j = 0; jsEntries != null && j < jsEntries.length(); j++) {
                    // Every tab element must be an object, or the whole menu answer fails.
                    config.configData.entries.add(parseShopMenuEntry(jsEntries.getJSONObject(j)));
                }
                configs.add(config);
            }
            return configs;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    private KMShopMenuConfigEntry parseShopMenuEntry(JSONObject js) throws JSONException {
        KMShopMenuConfigEntry entry = new KMShopMenuConfigEntry();
        entry.id = js.optString(KMShopMenuConfigEntry.FLAG_ID);
        entry.localizedTitle = js.optString(KMShopMenuConfigEntry.FLAG_LocalizedTitle);
        entry.deliveryOption = js.optString(KMShopMenuConfigEntry.FLAG_DeliveryOption);
        entry.localizedSubtitle = js.optString(KMShopMenuConfigEntry.FLAG_LocalizedSubtitle);
        // A tab without a banner keeps banner null, so callers must check it before reading
        // slides.
        JSONObject jsBanner = js.optJSONObject(KMShopMenuConfigEntry.FLAG_Banner);
        if (jsBanner != null) {
            entry.banner = new KMShopMenuBanner();
            entry.banner.id = jsBanner.optString(KMShopMenuBanner.FLAG_ID);
            entry.banner.entries = new ArrayList<KMShopMenuBannerEntry>();
            JSONArray jsSlides = jsBanner.optJSONArray(KMShopMenuBanner.FLAG_Entries);
            for (int i = 0; jsSlides != null && i < jsSlides.length(); i++) {
                JSONObject jsSlide = jsSlides.getJSONObject(i);
                KMShopMenuBannerEntry slide = new KMShopMenuBannerEntry();
                // The slide is passed where a KMShopMenuAction is taken, so it carries the same
                // name, title, body and action fields, which are filled first; its own fields
                // follow.
                parseShopMenuAction(jsSlide, slide);
                slide.preferredRetailer = jsSlide.optString(KMShopMenuBannerEntry.FLAG_PreferredRetailer);
                slide.imageURL = jsSlide.optString(KMShopMenuBannerEntry.FLAG_ImageURL);
                slide.localizedSubtitle = jsSlide.optString(KMShopMenuBannerEntry.FLAG_LocalizedSubtitle);
                JSONObject jsExpanded = jsSlide.optJSONObject(KMShopMenuBannerEntry.FLAG_ExpandedBannerSlide);
                // An expanded slide is optional and stays null when absent; when present it gets
                // the action fields plus its own image URL.
                if (jsExpanded != null) {
                    slide.expandedBannerSlide = new KMShopMenuExpandedBannerSlide();
                    parseShopMenuAction(jsExpanded, slide.expandedBannerSlide);
                    slide.expandedBannerSlide.imageURL = jsExpanded.optString(KMShopMenuExpandedBannerSlide.FLAG_ImageURL);
                }
                entry.banner.entries.add(slide);
            }
        }
        entry.actions = new ArrayList<KMShopMenuAction>();
        // Actions come from the entry object itself and the slides above from its banner object;
        // an absent array gives an empty actions list, not null.
        JSONArray jsActions = js.optJSONArray(KMShopMenuConfigEntry.FLAG_Entries);
        for (int i = 0; jsActions != null && i < jsActions.length(); i++) {
            KMShopMenuAction action = new KMShopMenuAction();
            parseShopMenuAction(jsActions.getJSONObject(i), action);
            entry.actions.add(action);
        }
        return entry;
    }

    private void parseShopMenuAction(JSONObject js, KMShopMenuAction action) throws JSONException {
        action.name = js.optString(KMShopMenuAction.FLAG_Name);
        action.localizedTitle = js.optString(KMShopMenuAction.FLAG_LocalizedTitle);
        // The body lines keep their order, and an absent array gives an empty list.
        action.localizedBody = strings(js.optJSONArray(KMShopMenuAction.FLAG_LocalizedBody));
        action.action = js.optString(KMShopMenuAction.FLAG_Action);
    }

    // ---- environments, start-up data, catalog, stores ----

    /** The address book of servers: {"countries":{code:name},"regions":[{..."environments":[..]}]}. */
    public EndpointIntegration parseEndpointIntegration(String result) throws WebAPIException {
        try {
            JSONObject js = object(result);
            EndpointIntegration endpoints = new EndpointIntegration();
            // The "countries" object is required, and each of its keys becomes one code-to-name
            // pair.
            JSONObject jsCountries = js.getJSONObject("countries");
            Iterator<String> codes = jsCountries.keys();
            while (codes.hasNext()) {
                String code = codes.next();
                endpoints.countries.put(code, jsCountries.getString(code));
            }
            // The "regions" array is required, and so is each region's "environments" array.
            JSONArray jsRegions = js.getJSONArray("regions");
            for (int i = 0; i < jsRegions.length(); i++) {
                JSONObject jsRegion = jsRegions.getJSONObject(i);
                Region region = new Region();
                region.regionName = jsRegion.optString("regionName");
                // A region's "countries" is read as one required string, not as a list.
                region.countries = jsRegion.getString("countries");
                JSONArray jsEnvs = jsRegion.getJSONArray("environments");
                for (int j = 0; j < jsEnvs.length(); j++) {
                    JSONObject jsEnv = jsEnvs.getJSONObject(j);
                    Environment env = new Environment();
                    // Only name and cumulus are required for each environment; the other endpoints
                    // read "" when absent.
                    env.name = jsEnv.getString("name");
                    env.cumulus = jsEnv.getString("cumulus");
                    env.tenant = jsEnv.optString("tenant");
                    env.social_moments_version = jsEnv.optString("social_moments_version");
                    env.ka_moments_feed = jsEnv.optString("ka_moments_feed");
                    env.ka_user_account = jsEnv.optString("ka_user_account");
                    env.moments_feed = jsEnv.optString("moments_feed");
                    env.moments_upload = jsEnv.optString("moments_upload");
                    region.environments.add(env);
                }
                endpoints.regions.add(region);
            }
            return endpoints;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** The access token of a start-up answer ({"AccessTokenResponse":{"AccessToken",...}}). */
    public String parseAccessToken(String result) throws WebAPIException {
        try {
            // Both the wrapper object and its "AccessToken" are required, and anything else in the
            // wrapper is ignored.
            return object(result).getJSONObject("AccessTokenResponse").getString("AccessToken");
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    public List<CountryInfo> parseCountryInfos(String result) throws WebAPIException {
        try {
            JSONArray jsInfos = object(result).getJSONArray("CountryInfos");
            List<CountryInfo> infos = new ArrayList<CountryInfo>();
            for (int i = 0; i < jsInfos.length(); i++) {
                JSONObject js = jsInfos.getJSONObject(i);
                CountryInfo info = new CountryInfo();
                // CountryCode is required. The text fields below use str and stay null when
                // absent, which CountryInfo's address methods treat as a country with no address
                // parts.
                info.countryCode = js.getString("CountryCode");
                info.countryName = js.optString("LocalizedCountryName");
                info.addressStyle = str(js, "AddressStyle");
                info.postalCodeAuditExpression = str(js, "PostalCodeAuditExpression");
                info.localizedPostalCodeAuditErrorMessage = str(js, "LocalizedPostalCodeAuditErrorMessage");
                JSONArray jsAttributes = js.optJSONArray("Attributes");
                for (int j = 0; jsAttributes != null && j < jsAttributes.length(); j++) {
                    JSONObject a = jsAttributes.getJSONObject(j);
                    // Attributes become a name-to-value map: a Name given twice keeps the later
                    // Value, and a missing Value reads "", which CountryInfo's switches read as
                    // off.
                    info.countryAttributes.put(a.getString("Name"), a.optString("Value"));
                }
                JSONArray jsRegions = js.optJSONArray("CountrySubregions");
                for (int j = 0; jsRegions != null && j < jsRegions.length(); j++) {
                    // Subregions keep the answer's order in the LinkedHashMap. Code and Name are
                    // required, and a Code given twice keeps its first place but takes the later
                    // Name.
                    info.countrySubregions.put(jsRegions.getJSONObject(j).getString("Code"), jsRegions.getJSONObject(j).getString("Name"));
                }
                infos.add(info);
            }
            return infos;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"Retailers":[{"Id","Name","CanBePreferred","CloLite"}]} (also part of the start-up answer). */
    public List<Retailer> parseRetailers(String result) throws WebAPIException {
        try {
            JSONArray jsRetailers = object(result).getJSONArray("Retailers");
            List<Retailer> retailers = new ArrayList<Retailer>();
            for (int i = 0; i < jsRetailers.length(); i++) {
                JSONObject js = jsRetailers.getJSONObject(i);
                Retailer retailer = new Retailer();
                // Id is required, and the two switches read false when absent.
                retailer.id = js.getString("Id");
                retailer.name = js.optString("Name");
                retailer.canBePreferred = js.optBoolean("CanBePreferred");
                retailer.cloLite = js.optBoolean("CloLite");
                retailers.add(retailer);
            }
            return retailers;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"Catalogs":[{"Entries":[{"ProductDescription","MinUnitPrice","MaxUnitPrice"}],"ShippingOptions"}]} */
    public List<Catalog> parseCatalogs(String result) throws WebAPIException {
        try {
            JSONArray jsCatalogs = object(result).getJSONArray("Catalogs");
            List<Catalog> catalogs = new ArrayList<Catalog>();
            for (int i = 0; i < jsCatalogs.length(); i++) {
                JSONObject jsCatalog = jsCatalogs.getJSONObject(i);
                Catalog catalog = new Catalog();
                // PricesIncludeTax reads false when absent.
                catalog.pricesIncludeTax = jsCatalog.optBoolean("PricesIncludeTax");
                // Entries is required for each catalog, and each entry must carry a
                // ProductDescription with an Id, or the whole answer fails.
                JSONArray jsEntries = jsCatalog.getJSONArray("Entries");
                for (int j = 0; j < jsEntries.length(); j++) {
                    JSONObject jsEntry = jsEntries.getJSONObject(j);
                    RssEntry entry = new RssEntry();
                    entry.proDescription = parseProductDescription(jsEntry.getJSONObject("ProductDescription"));
                    // Prices are optional and stay null; RssEntry.getDisplayPrice then falls back
                    // from the minimum to the maximum and then to "".
                    entry.minUnitPrice = parsePrice(jsEntry.optJSONObject("MinUnitPrice"));
                    entry.maxUnitPrice = parsePrice(jsEntry.optJSONObject("MaxUnitPrice"));
                    catalog.rssEntries.add(entry);
                }
                JSONArray jsOptions = jsCatalog.optJSONArray("ShippingOptions");
                for (int j = 0; jsOptions != null && j < jsOptions.length(); j++) {
                    ShippingOption option = new ShippingOption();
                    // Shipping options are optional, and an option's id and name read "" when
                    // absent.
                    option.id = jsOptions.getJSONObject(j).optString(ShippingOption.FLAG_ID);
                    option.name = jsOptions.getJSONObject(j).optString(ShippingOption.FLAG_NAME);
                    catalog.shippingOptions.add(option);
                }
                catalogs.add(catalog);
            }
            return catalogs;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    private ProductDescription parseProductDescription(JSONObject js) throws JSONException {
        ProductDescription pd = new ProductDescription();
        // Id is required, and Name reads "" when absent.
        pd.id = js.getString("Id");
        pd.name = js.optString("Name");
        // ShortName falls back to Name when the key is absent.
        pd.shortName = js.optString("ShortName", pd.name);
        pd.type = js.optString("Type");
        pd.lgGlyphURL = str(js, "LgGlyphURL");
        // optInt gives 0 for a missing size and cuts a fractional one to its whole part, so 8.5 is
        // stored as 8.
        pd.pageWidth = js.optInt("PageWidth");
        pd.pageHeight = js.optInt("PageHeight");
        JSONArray jsAttributes = js.optJSONArray("Attributes");
        for (int i = 0; jsAttributes != null && i < jsAttributes.length(); i++) {
            JSONObject a = jsAttributes.getJSONObject(i);
            // Values are kept as text, so ProductDescription parses numbers itself; a Name given
            // twice keeps the later Value.
            pd.attributes.put(a.getString("Name"), a.optString("Value"));
        }
        return pd;
    }

    private static Pricing.Price parsePrice(JSONObject js) {
        // An absent price object gives null rather than a zero price, so callers can tell "not
        // priced" from 0.
        if (js == null) {
            return null;
        }
        Pricing.Price price = new Pricing.Price();
        // A missing amount reads 0, and a missing formatted text reads "".
        price.price = js.optDouble("Price", 0);
        price.priceStr = js.optString("PriceStr");
        return price;
    }

    /** {"Stores":[{"Id","RetailerId","Name","Address":{..},"Phone","Latitude","Longitude","Miles","IsATestStore","Hours":[..]}]} */
    public List<StoreInfo> parseStores(String result) throws WebAPIException {
        try {
            JSONArray jsStores = object(result).getJSONArray("Stores");
            List<StoreInfo> stores = new ArrayList<StoreInfo>();
            for (int i = 0; i < jsStores.length(); i++) {
                JSONObject js = jsStores.getJSONObject(i);
                StoreInfo store = new StoreInfo();
                // Id is required, and the other text fields read "" when absent.
                store.id = js.getString("Id");
                store.retailerID = js.optString("RetailerId");
                store.name = js.optString("Name");
                store.phone = js.optString("Phone");
                // Coordinates and distance read 0 when absent, so such a store shows "0.0" through
                // convertMilesToString.
                store.latitude = js.optDouble("Latitude", 0);
                store.longitude = js.optDouble("Longitude", 0);
                store.miles = js.optDouble("Miles", 0);
                store.isATestStore = js.optBoolean("IsATestStore");
                JSONObject jsAddress = js.optJSONObject("Address");
                // Without an Address object the store keeps the empty strings its Address starts
                // with.
                if (jsAddress != null) {
                    store.address.address1 = jsAddress.optString("Address1");
                    store.address.address2 = jsAddress.optString("Address2");
                    store.address.address3 = jsAddress.optString("Address3");
                    store.address.city = jsAddress.optString("City");
                    store.address.stateProvince = jsAddress.optString("StateProvince");
                    store.address.postalCode = jsAddress.optString("PostalCode");
                }
                JSONArray jsHours = js.optJSONArray("Hours");
                for (int j = 0; jsHours != null && j < jsHours.length(); j++) {
                    StoreInfo.Hours hours = new StoreInfo.Hours();
                    // Each hours item needs an integer Day. Open and close read "" when absent,
                    // which getDisplayOfHours shows as " - ".
                    hours.day = jsHours.getJSONObject(j).getInt("Day");
                    hours.open = jsHours.getJSONObject(j).optString("Open");
                    hours.close = jsHours.getJSONObject(j).optString("Close");
                    store.hours.add(hours);
                }
                stores.add(store);
            }
            return stores;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"StoreAvailability":{"Available":true|false}} */
    public boolean parseStoreAvailability(String result) throws WebAPIException {
        try {
            // Both the wrapper and its Available flag are required.
            return object(result).getJSONObject("StoreAvailability").getBoolean("Available");
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    // ---- images ----

    /** {"ImageResource":{"Id","BaseURI","CopyIds"}} */
    public ImageResource parseImageResource(String result) throws WebAPIException {
        try {
            JSONObject js = object(result).getJSONObject("ImageResource");
            ImageResource image = new ImageResource();
            // Id is required. BaseURI reads "" when absent, and fetchPreviewURL would then start
            // with the id alone.
            image.id = js.getString("Id");
            image.baseURI = js.optString("BaseURI");
            // This replaces the default list; an absent array still gives an empty list.
            image.copyIds = strings(js.optJSONArray("CopyIds"));
            return image;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"ROI":{"X","Y","W","H","ContainerW","ContainerH"}} */
    public ROI parseROI(String result) throws WebAPIException {
        try {
            JSONObject js = object(result).getJSONObject("ROI");
            ROI roi = new ROI();
            // All six numbers are required here, and the values are kept in whatever units the
            // server sent; no conversion to fractions is made.
            roi.x = js.getDouble("X");
            roi.y = js.getDouble("Y");
            roi.w = js.getDouble("W");
            roi.h = js.getDouble("H");
            roi.ContainerW = js.getDouble("ContainerW");
            roi.ContainerH = js.getDouble("ContainerH");
            return roi;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** The "Id" of an answer such as a cloned image's {"Id":"..."}. */
    public String parseId(String result) throws WebAPIException {
        try {
            // The top-level "Id" is required and is returned as text.
            return object(result).getString("Id");
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    public List<ColorEffect> parseColorEffects(String result) throws WebAPIException {
        try {
            JSONArray jsEffects = object(result).getJSONArray("ColorEffects");
            List<ColorEffect> effects = new ArrayList<ColorEffect>();
            for (int i = 0; i < jsEffects.length(); i++) {
                ColorEffect effect = new ColorEffect();
                // Each Id must be an integer, and Name reads "" when absent.
                effect.id = jsEffects.getJSONObject(i).getInt("Id");
                effect.name = jsEffects.getJSONObject(i).optString("Name");
                effects.add(effect);
            }
            return effects;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    public List<Font> parseFonts(String result) throws WebAPIException {
        try {
            JSONArray jsFonts = object(result).getJSONArray("Fonts");
            List<Font> fonts = new ArrayList<Font>();
            for (int i = 0; i < jsFonts.length(); i++) {
                JSONObject js = jsFonts.getJSONObject(i);
                Font font = new Font();
                // Name is required and also serves as the display name when DisplayName is absent;
                // Size reads 0 when absent.
                font.name = js.getString("Name");
                font.displayName = js.optString("DisplayName", font.name);
                font.sampleURL = js.optString("SampleURL");
                font.size = js.optInt("Size");
                fonts.add(font);
            }
            return fonts;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"ThemeResults":{"StartingOffset","ThemeCount","Themes":[{"Id","Backgrounds":[{"Id","Name","ImageURL","GlyphURL"}]}]}} */
    public ThemeResults parseThemeResults(String result) throws WebAPIException {
        try {
            JSONObject js = object(result).getJSONObject(ThemeResults.FLAG_ThemeResults);
            ThemeResults results = new ThemeResults();
            // StartingOffset and ThemeCount read 0 when absent. ThemeCount is stored as sent,
            // apart from the length of the themes array.
            results.startingOffset = js.optInt(ThemeResults.FLAG_StartingOffset);
            results.themeCount = js.optInt(ThemeResults.FLAG_ThemeCount);
            JSONArray jsThemes = js.getJSONArray(ThemeResults.FLAG_Themes);
            // The array is sized to the answer's Themes, so the loop fills every slot.
            results.themes = new Theme[jsThemes.length()];
            for (int i = 0; i < jsThemes.length(); i++) {
                JSONObject jsTheme = jsThemes.getJSONObject(i);
                Theme theme = new Theme();
                theme.id = jsTheme.getString("Id");
                JSONArray jsBgs = jsTheme.optJSONArray("Backgrounds");
                // A theme without Backgrounds gets a zero-length array, and the inner loop is
                // bounded by that length, so jsBgs is never read when it is null.
                theme.backGrounds = new Theme.BackGround[jsBgs == null ? 0 : jsBgs.length()];
                for (int j = 0; j < theme.backGrounds.length; j++) {
                    JSONObject jsBg = jsBgs.getJSONObject(j);
                    Theme.BackGround bg = new Theme.BackGround();
                    // Each background needs an Id, and its other fields read "" when absent.
                    bg.id = jsBg.getString("Id");
                    bg.name = jsBg.optString("Name");
                    bg.imageURL = jsBg.optString("ImageURL");
                    bg.glyphURL = jsBg.optString("GlyphURL");
                    theme.backGrounds[j] = bg;
                }
                results.themes[i] = theme;
            }
            return results;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    // ---- cart and order ----

    /** {"Cart":{"Id","RetailerId","StoreId","ShippingLevel","CartItems","Discounts","Pricing"}} */
    public Cart parseCart(String result) throws WebAPIException {
        try {
            JSONObject js = object(result).getJSONObject("Cart");
            Cart cart = new Cart();
            // Cart, its Id, CartItems and Pricing are required; retailer, store and shipping level
            // stay null when absent.
            cart.id = js.getString("Id");
            cart.retailerId = str(js, "RetailerId");
            cart.storeId = str(js, "StoreId");
            cart.shippingLevel = str(js, "ShippingLevel");
            JSONArray jsItems = js.getJSONArray("CartItems");
            for (int i = 0; i < jsItems.length(); i++) {
                JSONObject jsItem = jsItems.getJSONObject(i);
                CartItem item = new CartItem();
                // Each item needs a ProductDescriptionId and an integer Quantity. Items keep the
                // answer's order, which the line items' CartItemIndices count from.
                item.productDescriptionId = jsItem.getString("ProductDescriptionId");
                item.quantity = jsItem.getInt("Quantity");
                item.contentId = str(jsItem, "ContentId");
                cart.cartItems.add(item);
            }
            JSONArray jsDiscounts = js.optJSONArray("Discounts");
            for (int i = 0; jsDiscounts != null && i < jsDiscounts.length(); i++) {
                // Only each discount's Code is kept, and a discount without one fails the whole
                // cart.
                cart.discountCodes.add(jsDiscounts.getJSONObject(i).getString("Code"));
            }
            JSONObject jsPricing = js.getJSONObject("Pricing");
            Pricing pricing = new Pricing();
            pricing.currency = jsPricing.optString("Currency");
            // Totals are optional and stay null when absent; the cart's Pricing holds no tax,
            // which only the order carries.
            pricing.subTotal = parsePrice(jsPricing.optJSONObject("SubTotal"));
            pricing.shipAndHandling = parsePrice(jsPricing.optJSONObject("ShippingAndHandling"));
            pricing.totalSavings = parsePrice(jsPricing.optJSONObject("TotalSavings"));
            pricing.grandTotal = parsePrice(jsPricing.optJSONObject("GrandTotal"));
            JSONArray jsLines = jsPricing.optJSONArray("LineItems");
            for (int i = 0; jsLines != null && i < jsLines.length(); i++) {
                JSONObject jsLine = jsLines.getJSONObject(i);
                Pricing.LineItem line = new Pricing.LineItem();
                line.name = jsLine.optString("Name");
                line.productDescriptionId = jsLine.optString("ProductDescriptionId");
                // Quantity reads 0 when absent, and the name and id read "".
                line.quantity = jsLine.optInt("Quantity");
                line.unitPrice = parsePrice(jsLine.optJSONObject("UnitPrice"));
                line.total = parsePrice(jsLine.optJSONObject("Total"));
                JSONArray jsIndices = jsLine.optJSONArray("CartItemIndices");
                for (int j = 0; jsIndices != null && j < jsIndices.length(); j++) {
                    // Indices keep their order and must be integers; for example [0,2] ties the
                    // line to the first and third cart items.
                    line.cartItemIndices.add(jsIndices.getInt(j));
                }
                pricing.lineItems.add(line);
            }
            cart.pricing = pricing;
            return cart;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"NewOrder":{"OrderId","Currency","SubTotal","ShippingAndHandling","Tax","TotalSavings","GrandTotal",...}} */
    public NewOrder parseNewOrder(String result) throws WebAPIException {
        try {
            // The error check and the wrapper lookup happen here, and parseOrder reads the order
            // fields.
            return parseOrder(object(result).getJSONObject("NewOrder"));
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"Orders":[{the NewOrder fields,"Paid"}]} */
    public List<NewOrder> parseOrders(String result) throws WebAPIException {
        try {
            JSONArray jsOrders = object(result).getJSONArray("Orders");
            List<NewOrder> orders = new ArrayList<NewOrder>();
            for (int i = 0; i < jsOrders.length(); i++) {
                NewOrder order = parseOrder(jsOrders.getJSONObject(i));
                // Paid is read from the same element after parseOrder and is false when absent;
                // parseNewOrder never sets it.
                order.paid = jsOrders.getJSONObject(i).optBoolean("Paid");
                orders.add(order);
            }
            return orders;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"AddressVerificationResults":{"IsValid","Messages":[..]}}: the problems found, none when valid. */
    public List<String> parseAddressVerification(String result) throws WebAPIException {
        try {
            JSONObject js = object(result).getJSONObject("AddressVerificationResults");
            List<String> problems = new ArrayList<String>();
            JSONArray jsMessages = js.optJSONArray("Messages");
            // IsValid is required and is read before the messages; messages are kept only for an
            // invalid address.
            for (int i = 0; !js.getBoolean("IsValid") && jsMessages != null && i < jsMessages.length(); i++) {
                problems.add(jsMessages.getString(i));
            }
            // An invalid answer without messages still yields one empty string, so an empty list
            // means valid and a non-empty one means invalid. For example, {"IsValid":false} gives
            // [""], and {"IsValid":true,"Messages":["x"]} gives an empty list.
            if (!js.getBoolean("IsValid") && problems.isEmpty()) {
                problems.add("");
            }
            return problems;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    private NewOrder parseOrder(JSONObject js) throws WebAPIException {
        // It catches its own JSONException, so a bad order field is MALFORMED for both order
        // parsers, while their own try covers only the wrapper lookup.
        try {
            NewOrder order = new NewOrder();
            // OrderId is required, and Currency reads "" when absent.
            order.orderId = js.getString("OrderId");
            order.currency = js.optString("Currency");
            order.subTotal = parsePrice(js.optJSONObject("SubTotal"));
            order.shipAndHandling = parsePrice(js.optJSONObject("ShippingAndHandling"));
            order.tax = parsePrice(js.optJSONObject("Tax"));
            order.totalSavings = parsePrice(js.optJSONObject("TotalSavings"));
            // GrandTotal is the one required price here; the other totals stay null when absent.
            order.grandTotal = parsePrice(js.getJSONObject("GrandTotal"));
            order.taxWillBeCalculatedByRetailer = js.optBoolean("TaxWillBeCalculatedByRetailer");
            // An absent PaymentProviders array gives an empty list, which replaces the default
            // one.
            order.paymentProviders = parseProviders(js.optJSONArray("PaymentProviders"));
            return order;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"PaymentProviders":[{"Type","Attributes":[{"Name","Value"}]}]} */
    public List<Pricing.ProviderItem> parsePaymentProviders(String result) throws WebAPIException {
        try {
            // Here PaymentProviders is required, unlike inside an order, where it may be missing.
            return parseProviders(object(result).getJSONArray("PaymentProviders"));
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    private List<Pricing.ProviderItem> parseProviders(JSONArray jsProviders) throws JSONException {
        List<Pricing.ProviderItem> providers = new ArrayList<Pricing.ProviderItem>();
        for (int i = 0; jsProviders != null && i < jsProviders.length(); i++) {
            JSONObject js = jsProviders.getJSONObject(i);
            Pricing.ProviderItem provider = new Pricing.ProviderItem();
            // Type is required for every provider.
            provider.type = js.getString("Type");
            // The Name/Value attributes are gathered into one JSONObject so they can be looked up
            // by name; a Name given twice keeps the later Value.
            JSONObject values = new JSONObject();
            JSONArray jsAttributes = js.optJSONArray("Attributes");
            for (int j = 0; jsAttributes != null && j < jsAttributes.length(); j++) {
                values.put(jsAttributes.getJSONObject(j).getString("Name"), jsAttributes.getJSONObject(j).optString("Value"));
            }
            // Only the two provider types named here get an attribute object. Any other type is
            // still returned, with an empty attributes list, and an attribute a provider lacks
            // reads "".
            if ("PAYMENT_PAYPAL".equals(provider.type)) {
                Pricing.PayPalAttribute paypal = new Pricing.PayPalAttribute();
                paypal.paypalClientId = values.optString("PaypalClientId");
                provider.attributes.add(paypal);
            } else if ("PAYMENT_ALIPAY".equals(provider.type)) {
                Pricing.AliPayAttribute alipay = new Pricing.AliPayAttribute();
                alipay.partnerId = values.optString("PartnerId");
                alipay.privateKey = values.optString("PrivateKey");
                alipay.sellerId = values.optString("SellerId");
                alipay.notifyURL = values.optString("NotifyURL");
                alipay.service = values.optString("Service");
                provider.attributes.add(alipay);
            }
            providers.add(provider);
        }
        return providers;
    }

    /** {"PartnerUserID":"..."} of the e-mail offers list. */
    public String parsePartnerUserId(String result) throws WebAPIException {
        try {
            // The top-level PartnerUserID is required.
            return object(result).getString("PartnerUserID");
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    // ---- product pages ----

    /** {"X","Y","W","H","ContainerW","ContainerH"}; a missing side reads 0. */
    private static ROI location(JSONObject js) {
        // Used for layer locations and "ROIVal" values, which may leave sides out, while parseROI
        // requires every side.
        ROI roi = new ROI();
        roi.x = js.optDouble("X", 0);
        roi.y = js.optDouble("Y", 0);
        roi.w = js.optDouble("W", 0);
        roi.h = js.optDouble("H", 0);
        roi.ContainerW = js.optDouble("ContainerW", 0);
        roi.ContainerH = js.optDouble("ContainerH", 0);
        return roi;
    }

    /** {"Type","Location":{..},"Angle","Pinned","ContentBaseURI","ContentId","Data":[..]} */
    protected Layer parseLayer(JSONObject jsonLayer) {
        // Every key is read with opt, so any layer object yields a Layer and nothing is thrown.
        Layer layer = new Layer();
        // Type stays null when absent, so Layer.getTextBlock returns null for such a layer.
        layer.type = str(jsonLayer, "Type");
        JSONObject jsLocation = jsonLayer.optJSONObject("Location");
        // An absent Location leaves location null, not a zero region.
        layer.location = jsLocation == null ? null : location(jsLocation);
        // Angle reads 0 and Pinned reads false when absent.
        layer.angle = jsonLayer.optInt("Angle");
        layer.pinned = jsonLayer.optBoolean("Pinned");
        layer.contentBaseURI = str(jsonLayer, "ContentBaseURI");
        layer.contentId = str(jsonLayer, "ContentId");
        JSONArray jsData = jsonLayer.optJSONArray("Data");
        // An absent Data array leaves data null, which Layer's text methods treat as having no
        // values.
        layer.data = jsData == null ? null : parseData(jsData);
        return layer;
    }

    /**
     * A layer's values [{"Name","Value","ValueType"}]: a "ROIVal" value becomes a ROI, the others
     * keep their JSON type (text, number, true/false; null for JSON null). Items that are no
     * object are skipped.
     */
    public ArrayList<Data> parseData(JSONArray jsonData) {
        ArrayList<Data> list = new ArrayList<Data>();
        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject js = jsonData.optJSONObject(i);
            if (js == null) {
                continue;
            }
            Data data = new Data();
            data.name = str(js, "Name");
            data.valueType = str(js, "ValueType");
            Object value = js.opt("Value");
            // A "ROIVal" whose value is not an object, or an object under another ValueType, is
            // kept as the raw org.json value.
            if (value instanceof JSONObject && "ROIVal".equals(data.valueType)) {
                data.value = location((JSONObject) value);
            } else {
                // Mapping JSON null to Java null lets Layer.getTextBlock read such a value as "".
                data.value = value == JSONObject.NULL ? null : value;
            }
            list.add(data);
        }
        return list;
    }

    /** {"Id","Name","RecommendBorders",...,"BaseURI"} */
    public LayoutStyle parseLayoutStyle(JSONObject js) {
        LayoutStyle style = new LayoutStyle();
        // No key is required: id and name stay null when absent and the flags read false.
        // PhotobookPage.isFullBleed compares this id.
        style.id = str(js, LayoutStyle.FLAG_ID);
        style.name = str(js, LayoutStyle.FLAG_NAME);
        style.recommendBorders = js.optBoolean(LayoutStyle.FLAG_RECOMMEND_BORDERS);
        style.recommendDropShadows = js.optBoolean(LayoutStyle.FLAG_RECOMMEND_DROP_SHADOWS);
        style.recommendBordersOrDropShadows = js.optBoolean(LayoutStyle.FLAG_RECOMMEND_BORDERS_OR_DROP_SHADOWS);
        style.textBlocksSupported = js.optBoolean(LayoutStyle.FLAG_TEXT_BLOCKS_SUPPORTED);
        style.captionsSupported = js.optBoolean(LayoutStyle.FLAG_CAPTIONS_SUPPORTED);
        style.baseURI = str(js, LayoutStyle.FLAG_BaseURI);
        return style;
    }

    /** {"MotifResult":{"LayoutStyles":[..]}}: the layout styles of a motif. */
    public List<LayoutStyle> parseLayoutStyles(String result) throws WebAPIException {
        try {
            // MotifResult and LayoutStyles are both required, and each style must be an object.
            JSONArray jsStyles = object(result).getJSONObject(LayoutStyle.FLAG_MOTIF_RESULT).getJSONArray(LayoutStyle.FLAG_LAYOUT_STYLES);
            List<LayoutStyle> styles = new ArrayList<LayoutStyle>();
            for (int i = 0; i < jsStyles.length(); i++) {
                styles.add(parseLayoutStyle(jsStyles.getJSONObject(i)));
            }
            return styles;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }

    /** {"Id","BaseURI"} */
    public MotifIdSelected parseMotifIdSelected(JSONObject js) {
        MotifIdSelected motif = new MotifIdSelected();
        // Id and BaseURI stay null when absent.
        motif.id = str(js, MotifIdSelected.FLAG_ID);
        motif.baseURI = str(js, MotifIdSelected.FLAG_BASE_URI);
        return motif;
    }

    /**
     * {"TextBlock":{"Id","Text","SampleText","DefaultText","Font","FontPointSize","FontPointSizeMin",
     * "FontPointSizeMax","FontPointSizeMinMaxUsed","Alignment","Justification","Language","Color","IsAppendable"}}
     */
    public TextBlock parseTextBlock(String result) throws WebAPIException {
        try {
            JSONObject js = object(result).getJSONObject("TextBlock");
            TextBlock block = new TextBlock();
            // Id is required, and the text fields read "" when absent.
            block.id = js.getString("Id");
            block.text = js.optString("Text");
            block.sampleText = js.optString("SampleText");
            block.defaultText = js.optString("DefaultText");
            block.fontName = js.optString("Font");
            // The font name fills both the name and the display name, since this answer gives no
            // separate display name.
            block.font.name = block.fontName;
            block.font.displayName = block.fontName;
            block.font.size = js.optInt("FontPointSize");
            // The fitted size is kept twice, as a number on the font and as text in fontSize; an
            // absent key gives 0 and "" respectively.
            block.font.sizeMinMaxUsed = js.optInt("FontPointSizeMinMaxUsed");
            // Layer.updateTextBlockData writes sizeMinMaxUsed back when it is above 0 and
            // otherwise size, so an unfitted block (0) saves its plain point size.
            block.fontSize = js.optString("FontPointSizeMinMaxUsed");
            // Absent bounds read -1, matching TextBlock's own defaults.
            block.sizeMin = js.optInt("FontPointSizeMin", -1);
            block.sizeMax = js.optInt("FontPointSizeMax", -1);
            block.alignment = js.optString("Alignment");
            block.justification = js.optString("Justification");
            block.language = js.optString("Language");
            block.color = js.optString("Color");
            // The conditional has type Boolean, so an absent key leaves null, which stays distinct
            // from false.
            block.isAppendable = js.has("IsAppendable") ? js.optBoolean("IsAppendable") : null;
            return block;
        } catch (JSONException e) {
            throw malformed(e);
        }
    }
}
