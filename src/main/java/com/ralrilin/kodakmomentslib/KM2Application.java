package com.ralrilin.kodakmomentslib;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.File;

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
    private boolean isTablet;
    private int screenW;
    private int screenH;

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

        // the country the user chose wins over the one found at the last start
        String selected = SharedPreferrenceUtil.selectedCountryCode(this);
        String current = SharedPreferrenceUtil.currentCountryCode(this);
        countryCodeUsed = !"".equals(selected) ? selected : !"".equals(current) ? current : null;

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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

    public void setCountryCodeLocated(String countryCode) {
        countryCodeLocated = countryCode;
    }

    public AppConstants.FlowType getFlowType() {
        return flowType;
    }

    public void setFlowType(AppConstants.FlowType flowType) {
        this.flowType = flowType;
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
