/*
 * Handles launches from a deep-link URI. It maps the URI to a product workflow (cards, gifts,
 * collage or photobooks), decides whether the app must be started through SplashActivity, and
 * later opens the first screen of that workflow. mWorkflow and firstTimeOpenKM are static, so a
 * workflow chosen by checkAndInit on one instance is seen by startNextActivity on another. The
 * expected order is checkAndInit from the entry activity, then startNextActivity, which clears the
 * application's from-deeplink flag. Whether a workflow is offered is judged from the home ribbon
 * carousel config.
 */
package com.ralrilin.kodakmomentslib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.SplashActivity;
import com.ralrilin.kodakmomentslib.activity.gift.MGiftThemeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardThemeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.collage.CreateCollageTask;
import com.ralrilin.kodakmomentslib.thread.gift.GiftThemeTask;
import com.ralrilin.kodakmomentslib.thread.greetingcard.GCGetGreetingCardThemeTask;

import java.util.List;
import java.util.Stack;

/**
 * Deep linking help class
 */
public class DeepLinkingHelper {
    private static final String TAG = "Deep linking log";
    /**
     * Written only by setWorkFlow and never reset here, so a URI that matches no known prefix
     * leaves the previous workflow in place.
     */
    private static AppConstants.FlowType mWorkflow;
    /**
     * Per-instance result of the availability check; checkAndInit resets it to false after use.
     */
    private boolean includeCurrentWorkflow = false;
    /**
     * Set when a deep link arrives before the EULA is accepted, so that startNextActivity runs the
     * deferred availability check once.
     */
    private static boolean firstTimeOpenKM = false;

    /**
     * Check whether from deeplinking and init from which activity
     *
     * @param activity
     * @return true if from deep linking
     */
    public boolean checkAndInit(Activity activity) {
        // Returns true whenever the intent carries a data URI, even if no workflow matched, and in
        // that case the activity is always finished.
        boolean isFromDeepLinking = true;
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // with EULA accepted, mark the deep link when the workflow is available and start SplashActivity unless the app is already running;
            // otherwise always mark the deep link and start SplashActivity
            String uriString = uri.toString().toLowerCase();
            setWorkFlow(uriString);
            boolean flag = SharedPreferrenceUtil.getBoolean(activity, "eula_accepted");
            if (flag) {
                analyzingWhetherCurrentCountryIncludeDeeplinkWorkflow();
                // There are three cases. If an intro, splash or EULA screen is on the stack, the
                // flag is only set. If home is on the stack, the flag is set only when home is on
                // top. Otherwise the flag is set and SplashActivity is started.
                if (isMAppIntroActivityOrSplashActivityRunning()) {
                    if (includeCurrentWorkflow) {
                        KM2Application.getInstance().setFromDeeplink(true);
                    }
                } else if (isHomeRunning()) {
                    Activity runningHomeTopActivity = isHomeTop();
                    if (runningHomeTopActivity != null && includeCurrentWorkflow) {
                        KM2Application.getInstance().setFromDeeplink(true);
                    }
                } else {
                    if (includeCurrentWorkflow) {
                        KM2Application.getInstance().setFromDeeplink(true);
                    }
                    Intent splashIntent = new Intent(activity, SplashActivity.class);
                    activity.startActivity(splashIntent);
                }
                includeCurrentWorkflow = false;
                activity.finish();
            } else {
                // The availability check is skipped here and deferred to startNextActivity, so the
                // deep-link flag is set unconditionally.
                firstTimeOpenKM = true;
                KM2Application.getInstance().setFromDeeplink(true);
                Intent splashIntent = new Intent(activity, SplashActivity.class);
                activity.startActivity(splashIntent);
                activity.finish();
            }
        } else {
            isFromDeepLinking = false;
        }

        return isFromDeepLinking;
    }

    /**
     * Scans the entries of the first HOME_RIBBON_CAROUSEL config and reports true when any entry's
     * action contains the workflow's product type, ignoring case. The flag only moves from false
     * to true here. With no workflow set, the current value is returned unchanged.
     */
    public boolean analyzingWhetherCurrentCountryIncludeDeeplinkWorkflow() {
        if (mWorkflow == null) {
            return includeCurrentWorkflow;
        }
        List<KMConfig> listConfig = KMConfigManager.getInstance().getConfigs(KMConfig.Property.HOME_RIBBON_CAROUSEL, false);
        for (KMConfigEntry entry : listConfig.get(0).configData.entries) {
            if (entry.action.toLowerCase().contains(mWorkflow.getProductType().toLowerCase())) {
                includeCurrentWorkflow = true;
                break;
            }
        }
        return includeCurrentWorkflow;
    }

    public void setWorkFlow(String uriString) {

        // Matching uses contains, so a prefix is found anywhere in the URI. Prefixes are checked
        // in the order cards, gifts, collage, photobooks.
        if (uriString.contains("com.ralrilin.kodakmoments://cards")) {
            mWorkflow = AppConstants.FlowType.CARD;
            GreetingCardManager.getInstance();
        } else if (uriString.contains("com.ralrilin.kodakmoments://gifts")) {
            mWorkflow = AppConstants.FlowType.GIFT;
        } else if (uriString.contains("com.ralrilin.kodakmoments://collage")) {
            mWorkflow = AppConstants.FlowType.COLLAGE;
        } else if (uriString.contains("com.ralrilin.kodakmoments://photobooks")) {
            mWorkflow = AppConstants.FlowType.PHOTOBOOK;
        }
    }

    /**
     * Returns false only when a first-launch deep link names a workflow that is not offered.
     * Otherwise it sets the application flow type, starts the workflow's first step and returns
     * true. When mWorkflow is null, no branch runs.
     */
    public boolean startNextActivity(Activity activity) {
        if (firstTimeOpenKM) {// first launch from a deep link: workflow availability has not been checked yet
            firstTimeOpenKM = false;
            if (!analyzingWhetherCurrentCountryIncludeDeeplinkWorkflow()) {
                return false;
            }
        }
        KM2Application.getInstance().setFlowType(mWorkflow);
        if (AppConstants.FlowType.COLLAGE.equals(mWorkflow)) {
            // The soft collage product is preferred, with the first collage product as the
            // fallback. If neither exists, only an error is logged and nothing is started.
            RssEntry rssEntry = CollageManager.getInstance().getSoftCollageProduct();
            if (rssEntry == null) {
                List<RssEntry> entries = CollageManager.getInstance().getCollageProducts();
                if (entries != null && entries.size() > 0) {
                    rssEntry = entries.get(0);
                }
            }
            if (rssEntry != null) {
                new CreateCollageTask((BaseActivity) activity, rssEntry).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Log.e(TAG, "Error: no collage prodcuts");
            }
        } else if (AppConstants.FlowType.CARD.equals(mWorkflow)) {
            GreetingCardManager gcManager = GreetingCardManager.getInstance();
            // Goes straight to theme selection when the categories are already loaded and the cart
            // is not in do-more mode; otherwise the theme task runs first.
            if (gcManager.getsSCategoryList() != null && !ShoppingCartManager.getInstance().isInDoMoreMode()) {
                Intent intent = new Intent((BaseActivity) activity, MGreetingCardThemeSelectionActivity.class);
                activity.startActivity(intent);
            } else {
                new GCGetGreetingCardThemeTask((BaseActivity) activity).execute();
            }
        } else if (AppConstants.FlowType.PHOTOBOOK.equals(mWorkflow)) {
            Intent intent = new Intent(activity, MPhotobookSizeSelectionActivity.class);
            activity.startActivity(intent);
        } else if (AppConstants.FlowType.GIFT.equals(mWorkflow)) {
            GiftManager gcManager = GiftManager.getInstance();
            // Gift categories are loaded by GiftThemeTask when they have not been fetched yet.
            if (gcManager.getmGiftCategoryList() == null) {
                new GiftThemeTask((BaseActivity) activity).execute();
            } else {
                Intent intent = new Intent(activity, MGiftThemeSelectionActivity.class);
                activity.startActivity(intent);
            }
        }
        // Cleared even when no branch started anything, so a later launch is not treated as a deep
        // link.
        KM2Application.getInstance().setFromDeeplink(false);
        return true;
    }

    /**
     * Scans AppManager's activity stack by class-name substring, so any activity whose class name
     * contains "MMainActivity" counts as home.
     */
    private boolean isHomeRunning() {
        boolean isHomeRunning = false;

        Stack<Activity> acts = AppManager.getInstance().getStack();
        if (acts != null) {
            for (int i = 0; i < acts.size(); i++) {
                if (acts.get(i).getClass().getName().contains("MMainActivity")) {
                    isHomeRunning = true;
                    break;
                }
            }
        }

        return isHomeRunning;
    }

    private boolean isMAppIntroActivityOrSplashActivityRunning() {
        Stack<Activity> acts = AppManager.getInstance().getStack();
        if (acts != null) {
            for (int i = 0; i < acts.size(); i++) {
                if (acts.get(i).getClass().getName().contains("MAppIntroActivity")
                        || acts.get(i).getClass().getName().contains("SplashActivity")
                        || acts.get(i).getClass().getName().contains("MEulaPrivacyActivity")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the last element of the stack when its class name contains "MMainActivity",
     * otherwise null. A null or empty stack also gives null.
     */
    private Activity isHomeTop() {
        Stack<Activity> acts = AppManager.getInstance().getStack();
        if (acts != null && acts.size() != 0) {
            if (acts.get(acts.size() - 1).getClass().getName().contains("MMainActivity")) {
                return acts.get(acts.size() - 1);
            }
        }
        return null;
    }

}
