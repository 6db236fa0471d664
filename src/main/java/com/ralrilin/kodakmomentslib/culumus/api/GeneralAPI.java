package com.ralrilin.kodakmomentslib.culumus.api;

import android.content.Context;
import android.util.Base64;

import com.ralrilin.kodakmomentslib.BaseAPI;
import com.ralrilin.kodakmomentslib.DataKey;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.EndpointIntegration;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.Environment;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Retailer;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Cart;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.CartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.NewOrder;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Pricing;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.text.Font;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.culumus.bean.upload.ImageResource;
import com.ralrilin.kodakmomentslib.culumus.parse.Parse;
import com.ralrilin.kodakmomentslib.exception.KMConfigMatchException;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.util.Base64URL;
import com.ralrilin.kodakmomentslib.util.DateUtil;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.Log;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.LinkedHashSet;
import java.util.Set;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * The shop's web API (the "cumulus" server of the current environment): start-up data,
 * configuration, catalog, stores, image upload and edits, cart, order and payment, e-mail offers.
 * Every call is tried up to connTryTimes times; only the last failure reaches the caller.
 */
public class GeneralAPI extends BaseAPI {
    public static final String PREF_ENDPOINT_INTEGRATION_URL = "endpoint_integration_url";

    protected Parse mParse = new Parse();
    /** The current environment's server, ending with "/"; "" while no environment is known. */
    protected String cumulusURL;
    protected String catalogURL;
    protected String configURL;
    protected String storeLocatorURL;
    protected String uploadURL;
    protected String imageEditURL;
    protected String cartURL;
    protected String contentURL;
    protected String textURL;
    protected String crmURL;
    protected String giftURL;

    public GeneralAPI(Context context) {
        super(context);
        Environment env = app == null ? null : app.getCurrentEvironment();
        cumulusURL = env == null || env.cumulus == null ? "" : env.cumulus.endsWith("/") ? env.cumulus : env.cumulus + "/";
        catalogURL = cumulusURL + "PhotocoRetailerCatalog/Service.svc/web";
        configURL = cumulusURL + "PhotocoConfiguration/Service.svc/web";
        storeLocatorURL = cumulusURL + "PhotocoStoreLocator/Service.svc/web";
        uploadURL = cumulusURL + "PhotocoUpload/Service.svc/web";
        imageEditURL = cumulusURL + "PhotocoImageEditing/Service.svc/web";
        cartURL = cumulusURL + "PhotocoShoppingCart/Service.svc/web";
        contentURL = cumulusURL + "PhotocoContent/Service.svc/web";
        textURL = cumulusURL + "PhotocoText/Service.svc/web";
        crmURL = cumulusURL + "PhotocoCRM/Service.svc/web";
        giftURL = cumulusURL + "PhotocoGifting/Service.svc/web";
    }

    /** Host name of the current server, "" when there is none. */
    public static String currentServer(Context context) {
        try {
            Environment env = KM2Application.getInstance().getCurrentEvironment();
            String host = env == null ? null : new URI(env.cumulus).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    // ---- authorization ----

    /** The shop's access token; fetched with the app's credentials when none is kept. */
    @Override
    protected String getAuthorizationToken() throws WebAPIException {
        String token = SharedPreferrenceUtil.authorizationToken(mContext);
        if (token.length() == 0) {
            token = mParse.parseAccessToken(startup());
            SharedPreferrenceUtil.saveAuthorizationToken(mContext, token);
        }
        return token;
    }

    /** The app's own credentials, for calls made before any token is known. */
    @Override
    protected String getAuthorizationToken2() {
        try {
            return Base64.encodeToString((app_id + ":" + app_password).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The start-up answer: an access token, the retailers and the countries' settings. */
    private String startup() throws WebAPIException {
        String url = catalogURL + "/Startup?scope=all&property=Attributes&country=" + enc(countryCode()) + "&language=" + enc(localLanguage);
        HttpGet get = new HttpGet(url);
        setHeader(get, getAuthType() + getAuthorizationToken2(), "application/json", "application/json");
        return doRequest(createHttpClient(), get, url, "startup");
    }

    // ---- plumbing ----

    protected interface Call<T> {
        T run() throws WebAPIException;
    }

    /** Runs the call up to connTryTimes times; a 304 (KMConfigMatchException) is never retried. */
    protected <T> T retry(Call<T> call) throws WebAPIException {
        for (int tryTimes = 1; ; tryTimes++) {
            try {
                return call.run();
            } catch (KMConfigMatchException e) {
                throw e;
            } catch (WebAPIException e) {
                if (tryTimes >= connTryTimes) {
                    throw e;
                }
            }
        }
    }

    /** Reads an answer into a result; null when the answer holds none. */
    protected interface Reader<T> {
        T read(String result) throws WebAPIException;
    }

    /**
     * Sends a JSON call (GET, POST, PUT or DELETE; body may be null) up to connTryTimes times. A
     * server error, or an answer that reads to nothing, is a failure.
     */
    protected <T> T request(final String method, final String url, final String body, final String tag, final Reader<T> reader)
            throws WebAPIException {
        return retry(new Call<T>() {
            public T run() throws WebAPIException {
                String result = "GET".equals(method) ? httpGetTask(url, tag)
                        : "POST".equals(method) ? httpPostTask(url, body == null ? "" : body, tag)
                        : "DELETE".equals(method) ? httpDeleteTask(url, body, tag)
                        : httpPutTask(url, body == null ? "" : body, tag);
                mParse.checkError(result);
                T value = reader.read(result);
                if (value == null) {
                    throw new WebAPIException(WebAPIException.TYPE_SERVER, "MALFORMED", tag, null);
                }
                return value;
            }
        });
    }

    protected static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String countryCode() {
        String cc = app == null ? null : app.getCountryCodeUsed();
        return cc == null ? "" : cc;
    }

    private String json(JSONObject json, String... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    // ---- environments, countries, retailers, catalog ----

    /**
     * The address book of servers per region, read from the address the setting
     * endpoint_integration_url names (a pref of that name wins over the resource); the answer is
     * kept for the next start.
     */
    public EndpointIntegration getEndpointIntegrationTask() throws WebAPIException {
        String pref = SharedPreferrenceUtil.getString(mContext, PREF_ENDPOINT_INTEGRATION_URL);
        final String url = pref.length() > 0 ? pref : mContext.getString(R.string.endpoint_integration_url);
        return retry(new Call<EndpointIntegration>() {
            public EndpointIntegration run() throws WebAPIException {
                HttpGet get = new HttpGet(url);
                setHeader(get, getAuthType() + getAuthorizationToken2(), "application/json", "application/json");
                String result = doRequest(createHttpClient(), get, url, "getEndpointIntegrationTask");
                EndpointIntegration endpoints = mParse.parseEndpointIntegration(result);
                SharedPreferrenceUtil.setString(mContext, DataKey.ENDPOINT_INTEGRATION, result);
                return endpoints;
            }
        });
    }

    /** Every country's settings; also renews the access token. */
    public List<CountryInfo> getCountryInfosTask() throws WebAPIException {
        return retry(new Call<List<CountryInfo>>() {
            public List<CountryInfo> run() throws WebAPIException {
                String result = startup();
                SharedPreferrenceUtil.saveAuthorizationToken(mContext, mParse.parseAccessToken(result));
                return mParse.parseCountryInfos(result);
            }
        });
    }

    public List<Retailer> getRetailersTask() throws WebAPIException {
        return getRetailersOfferingProductsTask("");
    }

    /** The country's retailers that make all the given products (comma separated ids; "" = any). */
    public List<Retailer> getRetailersOfferingProductsTask(String proDescIds) throws WebAPIException {
        final String url = catalogURL + "/retailers?countryCode=" + enc(countryCode()) + "&products=" + enc(proDescIds);
        return retry(new Call<List<Retailer>>() {
            public List<Retailer> run() throws WebAPIException {
                return mParse.parseRetailers(httpGetTask(url, "getRetailersOfferingProductsTask"));
            }
        });
    }

    /** The suggested-retail catalog of the product types; empty country or language mean the app's. */
    public List<Catalog> getMSRPCatalog3Task(String productTypes, String countryCode, String language) throws WebAPIException {
        final String url = catalogURL + "/retailers/msrp/catalog3?productTypes=" + enc(productTypes)
                + "&countryCode=" + enc(countryCode == null || countryCode.length() == 0 ? countryCode() : countryCode)
                + "&languageCultureName=" + enc(language == null || language.length() == 0 ? localLanguage : language);
        return retry(new Call<List<Catalog>>() {
            public List<Catalog> run() throws WebAPIException {
                return mParse.parseCatalogs(httpGetTask(url, "getMSRPCatalog3Task"));
            }
        });
    }

    // ---- configuration ----

    /**
     * One configuration property of the country. The stored answer's ETag goes with the request;
     * when the server answers 304 (unchanged) a KMConfigMatchException says to use the stored one.
     */
    protected List<? extends KMConfig> getConfigData(final KMConfig.Property property, final Parse parse, final String tag)
            throws KMConfigMatchException, WebAPIException {
        final String url = configURL + "/configuration3?property=" + property.name + "&language=" + enc(localLanguage)
                + "&country=" + enc(countryCode());
        return retry(new Call<List<? extends KMConfig>>() {
            public List<? extends KMConfig> run() throws WebAPIException {
                boolean stored = SharedPreferrenceUtil.getString(mContext, property.contentDataKey).length() > 0;
                String etag = SharedPreferrenceUtil.getString(mContext, property.etagKey);
                HttpGet get = new HttpGet(url);
                setHeader(get, getAuthType() + getAuthorizationToken(), "application/json", "application/json",
                        stored && etag.length() > 0 ? etag : null);
                String result = doRequest(createHttpClient(), get, url, tag);
                if (response != null && response.getStatusLine().getStatusCode() == KMConfigMatchException.MATCH_CODE) {
                    throw new KMConfigMatchException();
                }
                List<? extends KMConfig> configs = parse.parseConfigs(result);
                Header newEtag = response.getFirstHeader("ETag");
                SharedPreferrenceUtil.setString(mContext, property.contentDataKey, result);
                SharedPreferrenceUtil.setString(mContext, property.etagKey, newEtag == null ? "" : newEtag.getValue());
                return configs;
            }
        });
    }

    public List<? extends KMConfig> getCarouselConfigTask(KMConfig.Property property) throws KMConfigMatchException, WebAPIException {
        return getConfigData(property, mParse, "getCarouselConfigTask");
    }

    // ---- stores ----

    /**
     * Stores near a position (or a postal code), nearest first, within distance miles.
     * filterByProducts limits them to stores making every product of proDescIds; wifiLocator to
     * stores with a kiosk the phone can connect to; preferredRetailerId ("" = any) to one retailer.
     */
    public List<StoreInfo> getStoresTask(String zip, String latitude, String longitude, String proDescIds, String distance,
                                         boolean filterByProducts, boolean wifiLocator, String preferredRetailerId) throws WebAPIException {
        final String url = storeLocatorURL + (wifiLocator ? "/store-locator-by-capability?capabilities=connect_wifi&" : "/store-locator?")
                + "maximummiles=" + enc(distance) + "&maximumstores=50&latitude=" + enc(latitude) + "&longitude=" + enc(longitude)
                + "&postalCode=" + enc(zip) + "&country=" + enc(countryCode())
                + "&products=" + enc(filterByProducts ? proDescIds : "") + "&retailerId=" + enc(preferredRetailerId)
                + "&includeTestStores=" + SharedPreferrenceUtil.getBoolean(mContext, "is_test_store");
        return retry(new Call<List<StoreInfo>>() {
            public List<StoreInfo> run() throws WebAPIException {
                return mParse.parseStores(httpGetTask(url, "getStoresTask"));
            }
        });
    }

    /** Whether the store still makes all the products. */
    public boolean checkStoreTask(String retailerId, String storeId, String proDescIds) throws WebAPIException {
        final String url = storeLocatorURL + "/check-store?retailerid=" + enc(retailerId) + "&storeid=" + enc(storeId) + "&products=" + enc(proDescIds);
        return retry(new Call<Boolean>() {
            public Boolean run() throws WebAPIException {
                return mParse.parseStoreAvailability(httpGetTask(url, "checkStoreTask"));
            }
        });
    }

    // ---- images ----

    /** Uploads a photo from the phone (as JPEG, shrunk to what the product needs). */
    public ImageResource uploadImageTask(final PhotoInfo photo, final boolean isThumb, final String proDescId) throws WebAPIException {
        return retry(new Call<ImageResource>() {
            public ImageResource run() throws WebAPIException {
                return mParse.parseImageResource(httpPostImageTask(uploadURL + "/upload", photo, isThumb, proDescId, "uploadImageTask"));
            }
        });
    }

    /** Has the server copy a photo from the web (its source URL). */
    public ImageResource webCopyTask(PhotoInfo photo) throws WebAPIException {
        return webCopy(uploadURL + "/webcopy?urlToCopy=" + enc(photo.getSourceUrl()), "webCopyTask");
    }

    /** Like webCopyTask, for a web photo whose size is known. */
    public ImageResource addImageFromWebTask(PhotoInfo photo, int width, int height) throws WebAPIException {
        return webCopy(uploadURL + "/webcopy?urlToCopy=" + enc(photo.getSourceUrl()) + "&width=" + width + "&height=" + height, "addImageFromWebTask");
    }

    private ImageResource webCopy(final String url, final String tag) throws WebAPIException {
        return retry(new Call<ImageResource>() {
            public ImageResource run() throws WebAPIException {
                return mParse.parseImageResource(httpPostTask(url, "", tag));
            }
        });
    }

    private void imageEdit(final boolean put, final String path, final String body, final String tag) throws WebAPIException {
        retry(new Call<Void>() {
            public Void run() throws WebAPIException {
                String url = imageEditURL + "/images/" + path;
                mParse.checkError(put ? httpPutTask(url, body, tag) : httpPostTask(url, body, tag));
                return null;
            }
        });
    }

    /** Crops the image to the region. */
    public void setCropTask(String contentId, ROI roi) throws WebAPIException {
        JSONObject json = new JSONObject();
        try {
            json.put("X", roi.x).put("Y", roi.y).put("W", roi.w).put("H", roi.h)
                    .put("ContainerW", roi.ContainerW).put("ContainerH", roi.ContainerH);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        imageEdit(true, enc(contentId) + "/crop", json.toString(), "setCropTask");
    }

    /** Turns the image by angle degrees (a negative angle turns clockwise); answers the crop region after the turn. */
    public ROI rotateImageTask(final String contentId, final int angle) throws WebAPIException {
        return retry(new Call<ROI>() {
            public ROI run() throws WebAPIException {
                return mParse.parseROI(httpPostTask(imageEditURL + "/images/" + enc(contentId) + "/rotate?angle=" + angle, "", "rotateImageTask"));
            }
        });
    }

    /** Automatic enhancement: level 0 off, 1 on. */
    public void setKPTLevelTask(String contentId, int level) throws WebAPIException {
        imageEdit(true, enc(contentId) + "/kpt?level=" + level, "", "setKPTLevelTask");
    }

    public void setAutoRedEyeTask(String contentId, boolean auto) throws WebAPIException {
        imageEdit(true, enc(contentId) + "/redeye?auto=" + auto, "", "setAutoRedEyeTask");
    }

    public void setColorEffectTask(String contentId, int effectId) throws WebAPIException {
        imageEdit(true, enc(contentId) + "/coloreffect?id=" + effectId, "", "setColorEffectTask");
    }

    /** Makes a copy of the image with its edits; answers the copy's id. */
    public String cloneImageTask(final String contentId) throws WebAPIException {
        return retry(new Call<String>() {
            public String run() throws WebAPIException {
                return mParse.parseId(httpPostTask(imageEditURL + "/images/" + enc(contentId) + "/clone", "", "cloneImageTask"));
            }
        });
    }

    public List<ColorEffect> getColorEffectsTask() throws WebAPIException {
        return retry(new Call<List<ColorEffect>>() {
            public List<ColorEffect> run() throws WebAPIException {
                return mParse.parseColorEffects(httpGetTask(imageEditURL + "/color-effects?language=" + enc(localLanguage), "getColorEffectsTask"));
            }
        });
    }

    public List<Font> getFontsTask() throws WebAPIException {
        return retry(new Call<List<Font>>() {
            public List<Font> run() throws WebAPIException {
                return mParse.parseFonts(httpGetTask(textURL + "/fonts?language=" + enc(localLanguage), "getFontsTask"));
            }
        });
    }

    /** A new text block of the text in the font (the content of a text layer). */
    public TextBlock createTextBlockTask(String text, String fontName) throws WebAPIException {
        final String body = json(new JSONObject(), "Text", text, "Font", fontName, "Language", localLanguage);
        return retry(new Call<TextBlock>() {
            public TextBlock run() throws WebAPIException {
                return mParse.parseTextBlock(httpPostTask(textURL + "/textblocks", body, "createTextBlockTask"));
            }
        });
    }

    /** Sets the block's text, font, size, colour, alignment and justification; answers the block as set. */
    public TextBlock updateTextBlockTask(final TextBlock block) throws WebAPIException {
        final JSONObject json = new JSONObject();
        try {
            json.put("Text", block.text).put("Font", block.font != null && block.font.name != null ? block.font.name : block.fontName)
                    .put("FontPointSize", block.font == null ? 0 : block.font.sizeMinMaxUsed > 0 ? block.font.sizeMinMaxUsed : block.font.size)
                    .put("Color", block.color).put("Alignment", block.alignment).put("Justification", block.justification)
                    .put("Language", block.language);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return retry(new Call<TextBlock>() {
            public TextBlock run() throws WebAPIException {
                return mParse.parseTextBlock(httpPutTask(textURL + "/textblocks/" + enc(block.id), json.toString(), "updateTextBlockTask"));
            }
        });
    }

    public ThemeResults getThemeTask(final String themeId) throws WebAPIException {
        return retry(new Call<ThemeResults>() {
            public ThemeResults run() throws WebAPIException {
                return mParse.parseThemeResults(httpGetTask(contentURL + "/themes/" + enc(themeId), "getThemeTask"));
            }
        });
    }

    // ---- cart and order ----

    private Cart cartCall(final String method, final String path, final String body, final String tag) throws WebAPIException {
        return retry(new Call<Cart>() {
            public Cart run() throws WebAPIException {
                String url = cartURL + "/shopping-carts/" + path;
                String result = "POST".equals(method) ? httpPostTask(url, body, tag)
                        : "GET".equals(method) ? httpGetTask(url, tag)
                        : "DELETE".equals(method) ? httpDeleteTask(url, body, tag)
                        : httpPutTask(url, body, tag);
                return mParse.parseCart(result);
            }
        });
    }

    private static String items(List<CartItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (CartItem item : items) {
                array.put(new JSONObject().put("ProductDescriptionId", item.productDescriptionId)
                        .put("Quantity", item.quantity).put("ContentId", item.contentId));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /** A new empty cart for the country. */
    public Cart createCartTask() throws WebAPIException {
        return cartCall("POST", "", json(new JSONObject(), "CountryCode", countryCode(), "LanguageCode", localLanguage), "createCartTask");
    }

    public Cart getCartTask(String cartId) throws WebAPIException {
        return cartCall("GET", enc(cartId), null, "getCartTask");
    }

    /** Adds the items after those in the cart. */
    public Cart addProductsTask(String cartId, List<CartItem> items) throws WebAPIException {
        return cartCall("PUT", enc(cartId), items(items), "addProductsTask");
    }

    /** Sets the quantities of cart items (matched by product and content). */
    public Cart changeQuantityTask(String cartId, List<CartItem> items) throws WebAPIException {
        return cartCall("PUT", enc(cartId) + "/item", items(items), "changeQuantityTask");
    }

    public Cart removeProductsTask(String cartId, List<CartItem> items) throws WebAPIException {
        return cartCall("DELETE", enc(cartId) + "/item", items(items), "removeProductsTask");
    }

    public Cart removeAllProductsTask(String cartId) throws WebAPIException {
        return cartCall("PUT", enc(cartId) + "/remove-all-items", "", "removeAllProductsTask");
    }

    /** Applies a promotion code; a code the server does not know fails. */
    public Cart setDiscountTask(String cartId, String discountCode) throws WebAPIException {
        return cartCall("PUT", enc(cartId) + "/discount?discountCode=" + enc(discountCode), "", "setDiscountTask");
    }

    public Cart removeDiscountTask(String cartId, String discountCode) throws WebAPIException {
        return cartCall("DELETE", enc(cartId) + "/discount?discountCode=" + enc(discountCode), null, "removeDiscountTask");
    }

    /** Ship to home at the shipping level (a catalog shipping option id). */
    public Cart setShippingTask(String cartId, String shippingLevel) throws WebAPIException {
        return cartCall("PUT", enc(cartId) + "/shipping?shippingLevel=" + enc(shippingLevel), "", "setShippingTask");
    }

    /** Pick up at a store. */
    public Cart setStoreTask(String cartId, String retailerId, String storeId) throws WebAPIException {
        return cartCall("PUT", enc(cartId) + "/store?retailerId=" + enc(retailerId) + "&storeId=" + enc(storeId), "", "setStoreTask");
    }

    /** The customer's contact details and shipping address. */
    public Cart setCustomerTask(String cartId, LocalCustomerInfo info) throws WebAPIException {
        JSONObject customer = new JSONObject();
        JSONObject address = new JSONObject();
        json(address, "FirstName", info.getShipFirstName(), "LastName", info.getShipLastName(), "Address1", info.getShipAddress1(),
                "Address2", info.getShipAddress2(), "City", info.getShipCity(), "StateProvince", info.getShipState(),
                "PostalCode", info.getShipZip(), "Country", countryCode());
        try {
            customer.put("ShippingAddress", address);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String body = json(customer, "FirstName", info.getCusFirstName(), "LastName", info.getCusLastName(),
                "Email", info.getCusEmail(), "Phone", info.getCusPhone());
        return cartCall("PUT", enc(cartId) + "/customer", body, "setCustomerTask");
    }

    /** Turns the cart into an order to be paid (a test order while test stores are on). */
    public NewOrder convertToOrderTask(final String cartId) throws WebAPIException {
        final String url = cartURL + "/shopping-carts/" + enc(cartId) + "/convert-to-order5?isTestOrder="
                + SharedPreferrenceUtil.getBoolean(mContext, "is_test_store");
        return retry(new Call<NewOrder>() {
            public NewOrder run() throws WebAPIException {
                return mParse.parseNewOrder(httpPostTask(url, "{}", "convertToOrderTask"));
            }
        });
    }

    public List<Pricing.ProviderItem> getPaymentProvidersTask(String retailerId) throws WebAPIException {
        final String url = cartURL + "/shopping-carts/payment-providers?retailerId=" + enc(retailerId);
        return retry(new Call<List<Pricing.ProviderItem>>() {
            public List<Pricing.ProviderItem> run() throws WebAPIException {
                return mParse.parsePaymentProviders(httpGetTask(url, "getPaymentProvidersTask"));
            }
        });
    }

    /**
     * Asks the server whether the order's payment went through; jsonAttributes names the provider
     * and its payment id. False when the server does not confirm it; a network failure throws.
     */
    public Boolean verifyPayment(String type, String orderId, String jsonAttributes) throws WebAPIException {
        httpPutTask(cartURL + "/orders/" + enc(orderId) + "/verify-payment-sync", jsonAttributes, "verifyPayment");
        return response != null && response.getStatusLine().getStatusCode() == 200;
    }

    // ---- e-mail offers ----

    /** Puts the address on the offers list; answers the list's id of the subscriber. */
    public String subscribeAccountTask(String email, String countryCode, String firstName, String lastName) throws WebAPIException {
        final String body = json(new JSONObject(), "Email", email, "CountryCode", countryCode, "FirstName", firstName, "LastName", lastName);
        return retry(new Call<String>() {
            public String run() throws WebAPIException {
                return mParse.parsePartnerUserId(httpPostTask(crmURL + "/subscribers", body, "subscribeAccountTask"));
            }
        });
    }

    public String unsubscribeAccountTask(final String email) throws WebAPIException {
        return retry(new Call<String>() {
            public String run() throws WebAPIException {
                return mParse.parsePartnerUserId(httpPutTask(crmURL + "/subscribers/unsubscribe?email=" + enc(email), "", "unsubscribeAccountTask"));
            }
        });
    }

    // ---- saved orders ----

    /**
     * Writes the saved order's file (SavedOrderManager.XML_FILE_NAME, UTF-16) into the folder: one
     * order line per print, naming its photo by the photo's saved-order name (the image the folder
     * holds beside it) with the crop in millionths, and each photo once in the asset list. False
     * when the file cannot be written.
     */
    public boolean createOrderFileTask(List<PrintItem> printItems, String folderPath) throws WebAPIException {
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(new File(folderPath, SavedOrderManager.XML_FILE_NAME)), "UTF-16");
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out);
            xml.startDocument("UTF-16", true);
            xml.startTag(null, "Order").attribute(null, "version", "1.0").attribute(null, "type", "SavedOrder")
                    .attribute(null, "ID", new File(folderPath).getName())
                    .attribute(null, "date", DateUtil.getDateWithFormat("yyyy-MM-dd'T'HH:mm:ss"));
            xml.startTag(null, "Header").startTag(null, "SourceService").attribute(null, "netId", app_id);
            xml.startTag(null, "Application");
            xml.startTag(null, "Name").text(mContext.getPackageName()).endTag(null, "Name");
            xml.startTag(null, "Version").text(versionName).endTag(null, "Version");
            xml.endTag(null, "Application");
            xml.startTag(null, "Locale").attribute(null, "language", localLanguage).attribute(null, "country", countryCode()).endTag(null, "Locale");
            xml.endTag(null, "SourceService").endTag(null, "Header");
            xml.startTag(null, "Body").startTag(null, "OrderLineList");
            Set<String> assets = new LinkedHashSet<String>();
            int line = 0;
            for (PrintItem item : printItems) {
                String assetId = SavedOrderManager.BASE64_PREFIX + Base64URL.encode(item.getImage().getSaveOrderName());
                assets.add(assetId);
                ProductDescription product = item.getEntry().proDescription;
                xml.startTag(null, "OrderLine");
                xml.startTag(null, "OrderLineID").text(String.valueOf(++line)).endTag(null, "OrderLineID");
                xml.startTag(null, "ProductCode").attribute(null, "Description", product.name == null ? "" : product.name)
                        .text(product.id).endTag(null, "ProductCode");
                xml.startTag(null, "ProductType").text(product.type == null ? "" : product.type).endTag(null, "ProductType");
                xml.startTag(null, "Quantity").text(String.valueOf(item.getCount())).endTag(null, "Quantity");
                xml.startTag(null, "AssetItem");
                xml.startTag(null, "AssetID").text(assetId).endTag(null, "AssetID");
                ROI roi = item.getRoi();
                if (roi != null) {
                    xml.startTag(null, "AssetLabCropping").attribute(null, "croppingType", "fill")
                            .attribute(null, "x1", String.valueOf(Math.round(roi.x * 1E06)))
                            .attribute(null, "y1", String.valueOf(Math.round(roi.y * 1E06)))
                            .attribute(null, "w", String.valueOf(Math.round(roi.w * 1E06)))
                            .attribute(null, "h", String.valueOf(Math.round(roi.h * 1E06)))
                            .endTag(null, "AssetLabCropping");
                }
                xml.endTag(null, "AssetItem").endTag(null, "OrderLine");
            }
            xml.endTag(null, "OrderLineList").startTag(null, "AssetList");
            for (String assetId : assets) {
                xml.startTag(null, "Asset");
                xml.startTag(null, "AssetID").text(assetId).endTag(null, "AssetID");
                xml.startTag(null, "TypeOfAsset").text("image").endTag(null, "TypeOfAsset");
                xml.endTag(null, "Asset");
            }
            xml.endTag(null, "AssetList").endTag(null, "Body").endTag(null, "Order");
            xml.endDocument();
            return true;
        } catch (IOException e) {
            Log.e("GeneralAPI", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("GeneralAPI", e);
                }
            }
        }
    }

    /** Fetches the image with its edits, at full size, as folder/fileName; false when none came. */
    public boolean getAndSaveCulumusEditedImageTask(final String folderPath, final String fileName, final String imageId) throws WebAPIException {
        byte[] data = retry(new Call<byte[]>() {
            public byte[] run() throws WebAPIException {
                return httpGetImageDataTask(cumulusURL + "content/" + enc(imageId) + "/preview", "getAndSaveCulumusEditedImageTask");
            }
        });
        if (data == null || data.length == 0) {
            return false;
        }
        FileUtil.writeByte2File(folderPath, fileName, data, "");
        return new File(folderPath, fileName).length() == data.length;
    }

    // ---- web pages ----

    /** Puts the current server's address where the text says {cumulus}. */
    public String formatUrl(String url) {
        return url.replace("{cumulus}", cumulusURL);
    }

    private String page(String name) {
        return cumulusURL + "mob/" + name + ".aspx?application=" + enc(app_id) + "&language=" + enc(localLanguage) + "&country=" + enc(countryCode());
    }

    public String getEulaUrl() {
        return page("eula");
    }

    public String getPrivacyUrl() {
        return page("privacy");
    }

    public String getHelpUrl() {
        return page("help");
    }

    /** The terms of the promotion codes. */
    public String getPromoTermsUrl() {
        return page("promoterms");
    }
}
