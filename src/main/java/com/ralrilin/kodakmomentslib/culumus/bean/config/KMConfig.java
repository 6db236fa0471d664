/*
 * Models a country's server configuration as a record of id, type and data, plus the Property
 * table that ties each property the app reads to the two preference keys holding its last answer
 * and ETag. clearProperties walks that table to wipe both keys of every property. clone gives a
 * shallow copy that shares configData with the original.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

import android.content.Context;

import com.ralrilin.kodakmomentslib.DataKey;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.Serializable;
import java.util.List;

/**
 * One configuration the server keeps per country ({"ConfigID","ConfigType","ConfigData"}).
 * Subclasses declare their own configData for their property's shape.
 */
public class KMConfig implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The configuration properties the app reads. name is the server's property name,
     * contentDataKey and etagKey the preferences that keep the last answer and its ETag.
     */
    public enum Property {
        ATTRIBUTES("attributes", DataKey.ATTRIBUTES_CONFIGS, DataKey.ATTRIBUTES_CONFIGS_ETAG),
        CARD_DELIVERY_MARCOM("carddeliverymarcom", DataKey.CARD_DELIVERY_MARCOM, DataKey.CARD_DELIVERY_MARCOM_ETAG),
        COLLAGE_SHUFFLE_PLAY_LIST("collageshuffleplaylist", DataKey.COLLAGE_SHUFFLE_PLAY_LIST_CONFIG, DataKey.COLLAGE_SHUFFLE_PLAY_LIST_CONFIG_ETAG),
        GALLERY_OPTIONS_CAROUSEL("galleryoptionscarousel", DataKey.GALLERY_OPTIONS_CAROUSEL_CONFIGS, DataKey.GALLERY_OPTIONS_CAROUSEL_CONFIGS_ETAG),
        GIFT_PRODUCT_LIST("giftproductlist", DataKey.GIFT_PRODUCT_LIST_CONFIG, DataKey.GIFT_PRODUCT_LIST_CONFIG_ETAG),
        HOME_RIBBON_CAROUSEL("homeribboncarousel", DataKey.HOME_RIBBON_CAROUSEL_CONFIGS, DataKey.HOME_RIBBON_CAROUSEL_CONFIGS_ETAG),
        KIOSK_CONNECT_TUTORIAL_CAROUSEL("kioskconnecttutorialcarousel", DataKey.KIOSK_CONNECT_TUTORIAL_CAROUSEL_CONFIGS, DataKey.KIOSK_CONNECT_TUTORIAL_CAROUSEL_CONFIGS_ETAG),
        PHOTOBOOK_PRODUCT_CAROUSEL("photobookproducts", DataKey.PHOTOBOOK_PRODUCT_LIST_CONFIG, DataKey.PHOTOBOOK_PRODUCT_LIST_CONFIG_ETAG),
        PREVIEW_TEMPLATES("productpreviewtemplates", DataKey.PREVIEW_TEMPLATES_CONFIG, DataKey.PREVIEW_TEMPLATES_CONFIG_ETAG),
        PRINT_HUB_TUTORIAL_CAROUSEL("printhubtutorialcarousel", DataKey.PRINT_HUB_TUTORIAL_CAROUSEL_CONFIGS, DataKey.PRINT_HUB_TUTORIAL_CAROUSEL_CONFIGS_ETAG),
        SHOP_MENUS("shopmenus", DataKey.SHOP_MENU_CONFIG, DataKey.SHOP_MENU_CONFIG_ETAG);

        /**
         * This field is separate from Enum.name(): p.name gives the server string, such as
         * "photobookproducts", while p.name() gives the constant, such as
         * "PHOTOBOOK_PRODUCT_CAROUSEL".
         */
        public final String name;
        public final String contentDataKey;
        public final String etagKey;

        Property(String name, String contentDataKey, String etagKey) {
            this.name = name;
            this.contentDataKey = contentDataKey;
            this.etagKey = etagKey;
        }
    }

    /** The generic ConfigData: carousel entries and, for ATTRIBUTES, the app's switches. */
    public static class ConfigData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public List<KMConfigEntry> entries;
        public String userSignUpEnticement;
        public String softShareCollage;
        public String socialInputSources;
        public String eulaDate;
    }

    public String id;
    public String configType;
    /**
     * A subclass field of the same name hides this one rather than replacing it, so code reading
     * through a KMConfig reference sees this field.
     */
    public ConfigData configData;

    /** Forgets every stored configuration and its ETag (another country's answers). */
    public static void clearProperties(Context context) {
        // values() returns all eleven constants, so a property added to the enum is cleared here
        // without other changes.
        for (Property p : Property.values()) {
            SharedPreferrenceUtil.removeKey(context, p.contentDataKey);
            // Content and ETag go together, so neither is left without the other.
            SharedPreferrenceUtil.removeKey(context, p.etagKey);
        }
    }

    @Override
    public KMConfig clone() {
        // Object.clone copies field by field, so the copy shares the same configData, and changing
        // it changes the original's.
        try {
            return (KMConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch cannot run.
            throw new AssertionError(e);
        }
    }
}
