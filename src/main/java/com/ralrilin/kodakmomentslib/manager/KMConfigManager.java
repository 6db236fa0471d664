/*
 * Caches each configuration property's list in memory, loading it lazily from the preferences text
 * stored for that property. downloadConfigs asks the API for every property, drops the cached list
 * so it is read again from the preferences, collects the entries that have pictures and hands them
 * to one download thread. getConfigs can also return pruned clones that leave out entries and menu
 * actions isOffered rejects, based on the country info and the product catalog. The lock on this
 * guards only the map; pruning runs outside it.
 */
package com.ralrilin.kodakmomentslib.manager;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuAction;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.parse.Parse;
import com.ralrilin.kodakmomentslib.exception.KMConfigMatchException;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.thread.DownloadKMConfigsImagesTask;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.MD5Utils;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The country's configurations (menus, carousels, switches), fetched at start and kept in the
 * preferences with their ETags, so that an unchanged configuration is not sent again.
 */
public class KMConfigManager {
    private static final String TAG = "KMConfigManager";
    /**
     * Created lazily by the synchronized getInstance, so it is built at most once.
     */
    private static KMConfigManager instance;

    /** The product type each workflow action needs in the catalog. */
    private static final String[][] WORKFLOW_PRODUCTS = {
            {"prints-workflow", "print"}, {"collage-workflow", "Collages"}, {"photobooks-workflow", "Photobook"},
            {"cards-workflow", "Greeting Cards", "DuplexMyGreeting"}, {"gifts-workflow", "Gift"}};

    /**
     * A missing key means the property is not read yet; an empty list means it was read and
     * nothing usable was stored.
     */
    private final Map<KMConfig.Property, List<KMConfig>> mConfigs = new EnumMap<KMConfig.Property, List<KMConfig>>(KMConfig.Property.class);

    public static synchronized KMConfigManager getInstance() {
        if (instance == null) {
            instance = new KMConfigManager();
        }
        return instance;
    }

    /**
     * Fetches every property (or keeps the stored answer when the server says it is unchanged)
     * and starts fetching the entries' pictures.
     */
    public void downloadConfigs(GeneralAPI api) throws WebAPIException {
        List<KMConfigEntry> pictured = new ArrayList<KMConfigEntry>();
        for (KMConfig.Property property : KMConfig.Property.values()) {
            try {
                // A KMConfigMatchException is logged and the loop goes on. Any other
                // WebAPIException leaves the method, skipping the remaining properties and the
                // picture download.
                api.getCarouselConfigTask(property);
            } catch (KMConfigMatchException e) {
                Log.i(TAG, property.name + " unchanged");
            }
            synchronized (this) {
                // Dropped whether the answer changed or not, so the getConfigs call below reads
                // the preferences again.
                mConfigs.remove(property);
            }
            for (KMConfig config : getConfigs(property)) {
                if (config.configData != null && config.configData.entries != null) {
                    pictured.addAll(config.configData.entries);
                }
            }
        }
        // Started once, after all properties are handled, even when no entry has a picture.
        new DownloadKMConfigsImagesTask(pictured).start();
    }

    /** Forgets the configurations read (another country's). */
    public synchronized void clear() {
        // The next getConfigs for each property reads it again from the preferences.
        mConfigs.clear();
    }

    /** The property's configurations as the server sent them; empty when none is stored. */
    public List<KMConfig> getConfigs(KMConfig.Property property) {
        return getConfigs(property, false);
    }

    /**
     * With prune, entries and menu actions that lead to something the country does not offer
     * (no kiosks, no print hubs, no such products in the catalog) are left out, unless the back
     * door's disable_carousel_pruning is set.
     */
    @SuppressWarnings("unchecked")
    public List<KMConfig> getConfigs(KMConfig.Property property, boolean prune) {
        List<KMConfig> configs;
        synchronized (this) {
            // The lookup and the load share one lock, so two threads cannot both read the same
            // property. Unpruned callers receive this cached list itself, so any change they make
            // shows in later calls.
            configs = mConfigs.get(property);
            if (configs == null) {
                configs = readStored(property);
                mConfigs.put(property, configs);
            }
        }
        if (!prune || SharedPreferrenceUtil.getBoolean(KM2Application.getInstance(), "disable_carousel_pruning")) {
            return configs;
        }
        List<KMConfig> pruned = new ArrayList<KMConfig>();
        for (KMConfig config : configs) {
            // Pruning works on a clone. The plain branch also builds a fresh ConfigData, so the
            // cached entry list is left as it is.
            KMConfig copy = config.clone();
            if (copy instanceof KMShopMenuConfig) {
                // Shop menu configs must carry configData with entries here. Each entry stays,
                // even when all of its actions are removed.
                for (KMShopMenuConfigEntry entry : ((KMShopMenuConfig) copy).configData.entries) {
                    for (Iterator<KMShopMenuAction> it = entry.actions.iterator(); it.hasNext(); ) {
                        if (!isOffered(it.next().action)) {
                            it.remove();
                        }
                    }
                }
            } else if (copy.configData != null && copy.configData.entries != null) {
                // Only id and the kept entries are copied over. Other data fields, such as
                // userSignUpEnticement, stay at their defaults in the pruned copy.
                KMConfig.ConfigData data = new KMConfig.ConfigData();
                data.id = copy.configData.id;
                data.entries = new ArrayList<KMConfigEntry>();
                for (KMConfigEntry entry : copy.configData.entries) {
                    if (isOffered(entry.action)) {
                        data.entries.add(entry);
                    }
                }
                copy.configData = data;
            }
            // Configs without data or entries are kept as unchanged clones.
            pruned.add(copy);
        }
        return pruned;
    }

    @SuppressWarnings("unchecked")
    private List<KMConfig> readStored(KMConfig.Property property) {
        String stored = SharedPreferrenceUtil.getString(KM2Application.getInstance(), property.contentDataKey);
        // getString must return non-null here. When nothing is stored, the method returns an empty
        // list, which getConfigs caches.
        if (stored.length() > 0) {
            try {
                Parse parse = new Parse();
                return new ArrayList<KMConfig>(property == KMConfig.Property.SHOP_MENUS
                        ? parse.parseShopMenuConfigs(stored) : parse.parseConfigs(stored));
            } catch (WebAPIException e) {
                // A parse failure is logged and yields the same empty list, which stays cached
                // until downloadConfigs or clear.
                Log.e(TAG, e);
            }
        }
        return new ArrayList<KMConfig>();
    }

    private boolean isOffered(String action) {
        if (action == null) {
            // Entries without an action lead nowhere that needs checking, so they are kept.
            return true;
        }
        // The check is case-insensitive and matches substrings, so "Kiosk-Connect-Workflow?x=1"
        // counts as a kiosk action.
        String a = action.toLowerCase();
        CountryInfo info = KM2Application.getInstance().getCountryInfo();
        // Without country info, kiosk and print hub actions are hidden.
        if (a.contains("kiosk-connect-workflow") || a.contains("wifi-store-finder-workflow")) {
            return info != null && info.hasKiosks();
        }
        if (a.contains("print-hub-workflow")) {
            return info != null && info.hasPrintHubs();
        }
        // The first row whose name the action contains decides. For example, "cards-workflow" is
        // offered if "Greeting Cards" or else "DuplexMyGreeting" has any products, and is hidden
        // if neither does. An action matching no row is kept.
        for (String[] workflow : WORKFLOW_PRODUCTS) {
            if (a.contains(workflow[0])) {
                for (int i = 1; i < workflow.length; i++) {
                    List<RssEntry> products = KM2Application.getInstance().getProductsByType(workflow[i]);
                    if (products != null && !products.isEmpty()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    /** Where the entry's picture is (or will be) kept on the phone. */
    public String getConfigImageFilePath(KMConfigEntry entry) {
        // Entries with no URL all map to one shared path.
        return KM2Application.getInstance().getDataFolderPath() + "/configImages/" + MD5Utils.MD5Encode(entry.imageURL == null ? "" : entry.imageURL);
    }

    /** Whether the country invites users to sign up for e-mail offers (ATTRIBUTES has an invitation). */
    public boolean isSignUpAvailable() {
        // Reads the unpruned lists, since pruned copies lose userSignUpEnticement.
        for (KMConfig config : getConfigs(KMConfig.Property.ATTRIBUTES)) {
            if (config.configData != null && config.configData.userSignUpEnticement != null
                    && config.configData.userSignUpEnticement.length() > 0) {
                return true;
            }
        }
        return false;
    }
}
