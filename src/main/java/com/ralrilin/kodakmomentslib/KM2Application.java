package com.ralrilin.kodakmomentslib;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.EndpointIntegration;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.text.Font;
import com.ralrilin.kodakmomentslib.culumus.parse.Parse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The application: the one place that holds the state every screen shares (country, workflow,
 * loaded web data, folders) and sets up crash handling, analytics and the image loader.
 */
public class KM2Application extends Application {
    private static KM2Application instance;

    /** Which home tab the next return to home should show. */
    public enum HomeIndex {
        NULL, Moment, Shop
    }

    private static final String KEY_ALLOW_TRACKING = "allow_tracking";

    private String countryCodeUsed;
    private String countryCodeLocated;
    private AppConstants.FlowType flowType;
    private HomeIndex homeIndex = HomeIndex.NULL;
    private boolean fromDeeplink;
    /** The gift's photo is being edited (its editor was opened from the gift preview). */
    private boolean giftPhotoEdit;
    private boolean isTablet;
    private int screenW;
    private int screenH;

    // the shop's data, loaded by InitialDataTaskGroup
    private EndpointIntegration endPoints;
    private List<CountryInfo> countryInfos;
    private List<Catalog> catalogs;
    private List<Font> fonts;
    private List<ColorEffect> colorEffects;

    public static KM2Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;

        // the country the user chose wins over the one found at the last start; "" before the
        // first start found one (the start's location lookup reads it before that)
        String selected = SharedPreferrenceUtil.selectedCountryCode(this);
        String current = SharedPreferrenceUtil.currentCountryCode(this);
        countryCodeUsed = !"".equals(selected) ? selected : current;

        // the environment list of the last start, until InitialDataTaskGroup reads it again
        String endpoints = SharedPreferrenceUtil.getString(this, DataKey.ENDPOINT_INTEGRATION);
        if (endpoints.length() > 0) {
            try {
                endPoints = new Parse().parseEndpointIntegration(endpoints);
            } catch (WebAPIException e) {
                SharedPreferrenceUtil.removeKey(this, DataKey.ENDPOINT_INTEGRATION);
            }
        }

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ProductContentLoader.getInstance().init();
        KMLocalyticsUtil.init(this);
        KMLocalyticsUtil.registerPush(this);
    }

    public String getCountryCodeUsed() {
        return countryCodeUsed;
    }

    /** The country the shop works for; it is kept for the next start. */
    public void setCountryCodeUsed(String countryCode) {
        countryCodeUsed = countryCode;
        SharedPreferrenceUtil.saveSelectedCountryCode(this, countryCode == null ? "" : countryCode);
    }

    public EndpointIntegration getEndPoints() {
        return endPoints;
    }

    public void setEndPoints(EndpointIntegration endPoints) {
        this.endPoints = endPoints;
    }

    /**
     * The environment (servers) of the country's region named by the back-door choice
     * (pref backDoorName) or else by R.string.cumulus_server_name; null while unknown.
     */
    public com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.Environment getCurrentEvironment() {
        String name = SharedPreferrenceUtil.getString(this, "backDoorName");
        if (name.length() == 0) {
            name = getString(R.string.cumulus_server_name);
        }
        return endPoints == null || countryCodeUsed == null ? null : endPoints.getEnvironment(countryCodeUsed, name);
    }

    /** The countries the shop serves, code to name, in the server's order; null while unknown. */
    public LinkedHashMap<String, String> getCountries() {
        return endPoints == null ? null : endPoints.countries;
    }

    public void setCountryInfos(List<CountryInfo> countryInfos) {
        this.countryInfos = countryInfos;
    }

    /** What the shop offers in the country used; null while unknown. */
    public CountryInfo getCountryInfo() {
        if (countryInfos != null) {
            for (CountryInfo info : countryInfos) {
                if (info.countryCode.equalsIgnoreCase(countryCodeUsed)) {
                    return info;
                }
            }
        }
        return null;
    }

    public List<Catalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<Catalog> catalogs) {
        this.catalogs = catalogs;
    }

    /** The first catalog's products of the type; null while no catalog is loaded. */
    public List<RssEntry> getProductsByType(String type) {
        return catalogs == null || catalogs.isEmpty() ? null : catalogs.get(0).getProducts(type);
    }

    public List<Font> getFonts() {
        return fonts;
    }

    public void setFonts(List<Font> fonts) {
        this.fonts = fonts;
    }

    public List<ColorEffect> getColorEffects() {
        return colorEffects;
    }

    public void setColorEffects(List<ColorEffect> colorEffects) {
        this.colorEffects = colorEffects;
    }

    /** Forgets the shop's data of the country (kept environments stay), as before another country is loaded. */
    public void clearAllCumulusData() {
        countryInfos = null;
        catalogs = null;
        fonts = null;
        colorEffects = null;
        KMConfigManager.getInstance().clear();
    }

    /** Drops the work in progress: the cart and the prints being made. */
    public void startOver() {
        ShoppingCartManager.getInstance().startOver();
        PrintManager.getInstance(this).startOver();
    }

    /** Forgets a photo deleted from the phone wherever it was picked or printed. */
    public void deletePhoto(PhotoInfo photo) {
        GalleryManager.getInstance().onPhotoDelete(photo);
        Iterator<PrintItem> items = PrintManager.getInstance(this).getPrintItems().iterator();
        while (items.hasNext()) {
            if (items.next().getImage().equalsNotConsiderDesId(photo)) {
                items.remove();
            }
        }
    }

    public void setCountryCodeLocated(String countryCode) {
        countryCodeLocated = countryCode;
    }

    public AppConstants.FlowType getFlowType() {
        return flowType;
    }

    public void setFlowType(AppConstants.FlowType flowType) {
        this.flowType = flowType;
    }

    public void setGiftPhotoEdit(boolean giftPhotoEdit) {
        this.giftPhotoEdit = giftPhotoEdit;
    }

    public HomeIndex getHomeIndex() {
        return homeIndex;
    }

    public void setHomeIndex(HomeIndex homeIndex) {
        this.homeIndex = homeIndex;
    }

    public boolean isFromDeeplink() {
        return fromDeeplink;
    }

    public void setFromDeeplink(boolean fromDeeplink) {
        this.fromDeeplink = fromDeeplink;
    }

    /** Whether usage may be reported to analytics; on until the user switches it off. */
    public boolean isAllowTracking() {
        return SharedPreferrenceUtil.getBoolean(this, KEY_ALLOW_TRACKING, true);
    }

    public void setAllowTracking(boolean allow) {
        SharedPreferrenceUtil.setBoolean(this, KEY_ALLOW_TRACKING, allow);
    }

    /**
     * Keeps (true) or forgets (false) the retailer the user chose as preferred; forgetting it makes
     * the shop offer every retailer of the country again.
     */
    public void setPreferredRetailer(boolean keep) {
        if (!keep) {
            SharedPreferrenceUtil.savePreferredRetailerID(this, "");
            SharedPreferrenceUtil.savePreferredRetailerName(this, "");
        }
    }

    /**
     * Whether any sign-in with a social account (linked accounts) is offered: everywhere but in
     * China, where only the sources named in the first ATTRIBUTES config are (none when it names none).
     */
    public boolean isSocialInputSourcesAvaiable() {
        if (!"CN".equals(countryCodeUsed)) {
            return true;
        }
        List<KMConfig> attributes = KMConfigManager.getInstance().getConfigs(KMConfig.Property.ATTRIBUTES);
        return attributes != null && !attributes.isEmpty() && attributes.get(0).configData != null
                && !TextUtils.isEmpty(attributes.get(0).configData.socialInputSources);
    }

    public boolean isIsTablet() {
        return isTablet;
    }

    public int getScreenW() {
        return screenW;
    }

    public int getScreenH() {
        return screenH;
    }

    /** The app's own folder for files the user does not see. */
    public String getDataFolderPath() {
        return folder(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), null);
    }

    public String getTempFolderPath() {
        return folder(new File(getDataFolderPath()), "temp");
    }

    public String getTempImageFolderPath() {
        return folder(new File(getTempFolderPath()), "images");
    }

    public String getTemplatePreviewsFolderPath() {
        return folder(new File(getDataFolderPath()), "templatePreviews");
    }

    /** Where photos the app makes are saved, so that the phone's gallery shows them. */
    public String getmCameraAlbumPath() {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getString(R.string.app_name));
    }

    private static String folder(File parent, String name) {
        File dir = name == null ? parent : new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
    }
}
