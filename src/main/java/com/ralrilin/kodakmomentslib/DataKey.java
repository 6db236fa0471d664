/*
 * Defines the string constants used as keys for stored and passed data, grouped by feature:
 * retailer and country data, EULA acceptance, CMS carousel and menu configs, order history,
 * tip-bar flags, photobook and collage configs, moment user data and one intent extra. Most config
 * constants come in pairs whose names differ by an _ETAG suffix. Each value is a compile-time
 * constant, so code using it has the text compiled in. Changing a value leaves anything already
 * saved under the old text unreachable.
 */
package com.ralrilin.kodakmomentslib;

/**
 * All members are public static final Strings with no methods, so the class is only read through
 * static references.
 */
public class DataKey {
    //common attribute key
    public static final String RETAILERS = "retailers";
    /**
     * Keys are matched as exact, case-sensitive text, so two constants with equal values name one
     * and the same entry.
     */
    public static final String COUNTRIES = "countries";
    public static final String PRODUCTS = "products";
    public static final String FONTS = "fonts";
    public static final String THEMES = "themes";
    public static final String COLOR_EFFECTS = "coloreffects";
    public static final String COUNTRY_INFOS= "countryInfos";
    /**
     * Acceptance and its date are kept under separate keys, so clearing one does not clear the
     * other.
     */
    public static final String EULA_ACCEPTED="eula_accepted";
    public static final String EULA_DATE="eula_date";
    //call to cms integration
    public static final String ENDPOINT_INTEGRATION = "endpointIntegration";
    //cms configs date,etag
    public static final String WELCOME_CAROUSEL_CONFIGS = "welcome_carousel_configs";
    /**
     * The key above holds the config content and this one holds its tag; both should be written
     * together so the stored tag always describes the stored content.
     */
    public static final String WELCOME_CAROUSEL_CONFIGS_ETAG = "welcome_carousel_configs_etag";
    public static final String HOME_RIBBON_CAROUSEL_CONFIGS = "home_ribbon_carousel_configs";
    public static final String HOME_RIBBON_CAROUSEL_CONFIGS_ETAG = "home_ribbon_carousel_configs_etag";
    public static final String KIOSK_CONNECT_TUTORIAL_CAROUSEL_CONFIGS = "kiosk_connect_tutorial_carousel_configs";
    public static final String KIOSK_CONNECT_TUTORIAL_CAROUSEL_CONFIGS_ETAG = "kiosk_connect_tutorial_carousel_configs_etag";
    public static final String PRINT_HUB_TUTORIAL_CAROUSEL_CONFIGS = "print_hub_tutorial_carousel_configs";
    public static final String PRINT_HUB_TUTORIAL_CAROUSEL_CONFIGS_ETAG = "print_hub_tutorial_carousel_configs_etag";
    public static final String HOME_CAROUSEL_CONFIGS = "home_carousel_configs";
    public static final String HOME_CAROUSEL_CONFIGS_ETAG = "home_carousel_configs_etag";
    public static final String GALLERY_OPTIONS_CAROUSEL_CONFIGS = "gallery_options_carousel_configs";
    public static final String GALLERY_OPTIONS_CAROUSEL_CONFIGS_ETAG = "gallery_options_carousel_configs_etag";
    public static final String PRINT_WORKFLOW_CAROUSEL_CONFIGS = "print_workflow_carousel_configs";
    public static final String PRINT_WORKFLOW_CAROUSEL_CONFIGS_ETAG = "print_workflow_carousel_configs_etag";
    /**
     * The value differs from the constant name, so searching stored data for the name will not
     * find it.
     */
    public static final String PHOTOBOOK = "photobook_structure";
    /**
     * These two values use mixed case, unlike most keys here, and must be looked up with exactly
     * this spelling.
     */
    public static final String ORDER_HISTORY = "OrderHistory";
    public static final String PRINTHUB_ORDER_HISTORY = "PrintHubOrderHistory";
    /**
     * The bare words "date" and "time" collide with any other key of the same text in the same
     * store.
     */
    public static final String PRITHUB_DATE = "date";
    public static final String PRITHUB_TIME = "time";
    public static final String PHOTOBOOK_EDIT_PAGE_TIP_SHOW = "photobook_edit_page_tip_show";
    public static final String PHOTOBOOK_EDIT_BOOK_TIP_SHOW = "photobook_edit_book_tip_show";
    public static final String PHOTOBOOK_EDIT_SPREADS_TIP_SHOW = "photobook_edit_spreads_tip_show";
    public static final String IMAGE_SELECTION_TIP_BAR_SHOW = "prints_preview_tip_bar_show";
    public static final String PRINTS_PREVIEW_TIP_BAR_SHOW = "prints_preview_tip_bar_show";
    public static final String COLLAGE_EDIT_PREVIEW_TIP_BAR_SHOW = "collage_edit_preview_tip_bar_show";
    public static final String SHOPPING_CART_TIP_BAR_SHOW = "shopping_cart_tip_bar_show";
    public static final String SHOP_MENU_CONFIG = "shop_menu_config";
    public static final String SHOP_MENU_CONFIG_ETAG = "shop_menu_config_etag";
    public static final String PREVIEW_TEMPLATES_CONFIG = "preview_templates_config_etag";
    public static final String PREVIEW_TEMPLATES_CONFIG_ETAG = "preview_templates_config";

    //shopping cart
    public static final String PHOTOBOOK_PRODUCT_LIST_CONFIG_ETAG = "photobook_product_list_config";
    public static final String PHOTOBOOK_PRODUCT_LIST_CONFIG = "photobook_product_list_config_etag";
    public static final String GIFT_PRODUCT_LIST_CONFIG = "gift_product_list_config";
    public static final String GIFT_PRODUCT_LIST_CONFIG_ETAG = "gift_product_list_config_etag";

    //photobook configs
    public static final String ATTRIBUTES_CONFIGS = "attributes_configs";
    public static final String ATTRIBUTES_CONFIGS_ETAG = "attributes_configs_etag";
    public static final String COLLAGE_SHUFFLE_PLAY_LIST_CONFIG = "collage_shuffle_play_list_config";
    public static final String COLLAGE_SHUFFLE_PLAY_LIST_CONFIG_ETAG = "collage_shuffle_play_list_config_etag";

    //kodak moment
    public static final String MOMENT_USER_ID = "moment_order_id";
    public static final String MOMENT_USER_NAME = "moment_user_name";
    public static final String MOMENT_FOLLOW_STATE = "moment_follow_state";

    //marcom data
    public static final String CARD_DELIVERY_MARCOM = "card_delivery_marcom_data";
    public static final String CARD_DELIVERY_MARCOM_ETAG = "card_delivery_marcom_data_etag";

    //intent string
    public static final String INTENT_JOB_ID = "intent_job_id";

}
