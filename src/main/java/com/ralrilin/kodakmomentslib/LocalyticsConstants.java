/*
 * Holds only public static final String constants, grouped by name prefix (PAGEVIEW_, EVENT_,
 * KEY_, VALUE_) and by the section comments, for callers to pass as screen names, event names,
 * attribute keys and attribute values. There are no methods, no mutable state and no required call
 * order. Each field is set from a string literal, so each is a compile-time constant that javac
 * copies into every class that reads it. A changed value therefore reaches a caller only once that
 * caller is recompiled too. Many fields in different sections hold the same text, so code that
 * receives one of these strings cannot tell which field it came from.
 */
package com.ralrilin.kodakmomentslib;

/**
 * No constructor is declared, so Java supplies a public no-argument one; every member is static,
 * so callers read fields through the class name and need no instance.
 */
public class LocalyticsConstants {
    /**
     * The same "Success" and "Failure" texts are also held by VALUE_SIGN_, VALUE_PROFILE_,
     * VALUE_MOMENT_ and VALUE_LIKE_ fields below. That makes five equal success fields and five
     * equal failure fields. Equal string constants are interned, so even == returns true between
     * any two of them.
     */
    public final static String VALUE_SUCCESS = "Success";
    public final static String VALUE_FAILURE = "Failure";
    /**
     * These two are lower case, unlike most values here, so "Yes".equals(YES) is false and only
     * equalsIgnoreCase would match.
     */
    public final static String YES = "yes";
    public final static String NO = "no";

    /**
     * "Facebook" here and the "FB" held by KEY_IMAGE_SELECTION_FB and VALUE_ACCOUNTS_FB are
     * different strings, so code that checks for one never matches the other.
     */
    public final static String VALUE_TYPE_EMAIL = "Email";
    public final static String VALUE_TYPE_FACEBOOK = "Facebook";
    public final static String VALUE_TYPE_GOOGLE = "Google";

    // Page views
    public final static String PAGEVIEW_SPLASH_SCREEN = "Splash";
    /**
     * Several screen names repeat values held elsewhere. "Camera" equals
     * KEY_IMAGE_SELECTION_CAMERA; "Gallery" equals EVENT_GALLERY and VALUE_HOME_GALLERY; "Profile"
     * equals EVENT_PROFILE; "Settings" equals EVENT_SETTING_SCREEN; "Help" equals EVENT_HELP;
     * "Image selection" equals KEY_IMAGE_SELECTION.
     */
    public final static String PAGEVIEW_HOME_SCREEN = "Home";
    public final static String PAGEVIEW_WELCOME_SCREEN = "Welcome";
    public final static String PAGEVIEW_CAMERA_SCREEN = "Camera";
    public final static String PAGEVIEW_IMAGE_SELECTION_SCREEN = "Image selection";
    public final static String PAGEVIEW_GALLERY_SCREEN = "Gallery";
    public final static String PAGEVIEW_SINGLE_IMAGE_VIEW_SCREEN = "Single image view";
    public final static String PAGEVIEW_MENU_SCREEN = "Menu";
    public final static String PAGEVIEW_SIGN_UP_SCREEN = "Sign up";
    /**
     * Same text as EVENT_WELCOME_LINK_ACCOUNT, so the two compare equal.
     */
    public final static String PAGEVIEW_LINKACCOUNT_SCREEN = "Link Accounts";
    public final static String PAGEVIEW_PROFILE_SCREEN = "Profile";
    public final static String PAGEVIEW_SETTING_SCREEN = "Settings";
    public final static String PAGEVIEW_HELP_SCREEN = "Help";

    public final static String PAGEVIEW_GALLERY_EDIT_SCREEN = "Gallery Edit";

    public final static String PAGEVIEW_KIOSK_TRANSFER_COMPLETED_SCREEN = "Kiosk transfer completed";
    public final static String PAGEVIEW_GIFT_SELECTION_SCREEN = "Photo gifts ribbon";
    public final static String PAGEVIEW_GIFT_EDIT_SCREEN = "Gift edit";
    public final static String PAGEVIEW_GIFT_PREVIEW_SCREEN = "Photo gift preview";
    public final static String PAGEVIEW_PB_PREVIEW = "PB preview";
    public final static String PAGEVIEW_PB_PAGE = "PB page view";
    /**
     * This field is spelled PAGE_VIEW_ rather than PAGEVIEW_, so a search on the PAGEVIEW_ prefix
     * does not find it.
     */
    public final static String PAGE_VIEW_PB_DESCRIPTION = "PB description";
    public final static String PAGEVIEW_PB_SELECTION_SCREEN = "PB type";
    public final static String PAGEVIEW_PB_TITLE_SCREEN = "PB title";
    public final static String PAGEVIEW_PB_SPREADS = "PB spreads";
    public final static String PAGEVIEW_CONTACT_DETAILS_SCREEN = "Contact details";
    public final static String PAGEVIEW_ORDER_CONFIRMATION_SCREEN = "Order confirmation";
    public final static String PAGEVIEW_PRINT_REVIEW_SCREEN = "Print review";
    public final static String PAGEVIEW_DELIVERY_METHOD_SCREEN = "Delivery method";
    public final static String PAGEVIEW_FIND_A_KIOSK_SCREEN = "Find a kiosk";
    public final static String PAGEVIEW_CONNECT_POP_UP_SCREEN = "Connect pop up";
    /**
     * Both words are capitalized here, as in "Clear Cart", while screens such as "Order details"
     * keep the second word lower case; equals is case-sensitive, so the exact capitals matter.
     */
    public final static String PAGEVIEW_CART_SCREEN = "Shopping Cart";
    /**
     * Same text as EVENT_GALLERY_OPTION_SELECTED, so a screen name and an event name built from
     * these two fields are identical strings.
     */
    public final static String PAGEVIEW_GALLERY_OPTIONS_CAROUSEL_SCREEN = "Gallery options carousel";

    public final static String PAGEVIEW_ORDERS_SCREEN = "Orders";
    public final static String PAGEVIEW_ORDER_DETAILS_SCREEN = "Order details";
    public final static String PAGEVIEW_CLEAR_CART_SCREEN = "Clear Cart";
    public final static String PAGEVIEW_PRINTS_SCREEN = "Prints";

    // Page View keys
    public final static String KEY_IMAGE_SELECTION_SOURCE = "Source";
    /**
     * The four service names below, "Flickr", "FB", "Dropbox" and "Instagram", are
     * character-for-character equal to VALUE_ACCOUNTS_FLICKR, _FB, _DROPBOX and _INSTAGRAM. Either
     * set yields the same string.
     */
    public final static String KEY_IMAGE_SELECTION_ALBUM = "Album";
    public final static String KEY_IMAGE_SELECTION_FLICKR = "Flickr";
    public final static String KEY_IMAGE_SELECTION_FB = "FB";
    public final static String KEY_IMAGE_SELECTION_DROPBOX = "Dropbox";
    public final static String KEY_IMAGE_SELECTION_INSTAGRAM = "Instagram";
    public final static String KEY_IMAGE_SELECTION_CAMERA = "Camera";
    public final static String KEY_IMAGE_SELECTION_IMAGES_SENT_TO_KIOSK = "Images Sent to Kiosk";

    /**
     * Its text differs from EVENT_GALLERY_OPTION_SELECTED ("Gallery options carousel"), although
     * the two field names differ only by prefix.
     */
    public final static String KEY_GALLERY_OPTION_SELECTED = "Gallery option selected";

    // Splash
    public final static String EVENT_SPLASH_CATALOG_COUNTRY = "Catalog country";
    public final static String KEY_SPLASH_CATALOG_COUNTRY = "Country code";

    // Page View Values
    public final static String KEY_CAMERA_MODE = "Camera mode";
    public final static String VALUE_CAMERA_VIDEO_MODE = "Video";
    public final static String VALUE_CAMERA_PHOTO_MODE = "Photo";

    //Gallery Values
    public final static String VALUE_GALLERY_OPTION_SHARE = "Share";
    public final static String VALUE_GALLERY_OPTION_SAVE = "Save";
    /**
     * "Pick up at kiosk" equals VALUE_HOME_PICK_UP_AT_KIOSK. "Print hub" on the next line differs
     * from VALUE_HOME_PRINT_HUB ("Print Hub") only in the capital H, so equals treats the two as
     * different values.
     */
    public final static String VALUE_GALLERY_OPTION_PICK_UP_AT_KIOSK = "Pick up at kiosk";
    public final static String VALUE_GALLERY_OPTION_PRINT_HUB = "Print hub";
    public final static String VALUE_GALLERY_OPTION_MAKE_PRINTS = "Make Prints";
    public final static String VALUE_GALLERY_OPTION_CANCEL = "Cancel";
    public final static String VALUE_GALLERY_OPTION_UNKNOWN = "Unknown";

    //Image Selection Values
    public final static String VALUE_IMAGE_SELECTION_SEND_ALL = "Send all";
    public final static String VALUE_IMAGE_SELECTION_SELECT_AND_SEND = "Select and send";
    /**
     * Same text as PAGEVIEW_IMAGE_SELECTION_SCREEN.
     */
    public final static String KEY_IMAGE_SELECTION = "Image selection";
    public final static String EVENT_IMAGE_SELECTION_SOURCE = "Selection source";
    public final static String EVENT_IMAGE_SELECTION_KKC_FLOW = "KKC flow";
    public final static String EVENT_IMAGE_SELECTION_WIFI_SELECT_AND_SEND_SELECTED = "Wifi Select and Send Selected";

    // Signing values
    public final static String VALUE_SIGN_SUCCESS = "Success";
    public final static String VALUE_SIGN_FAILURE = "Failure";
    public final static String KEY_SIGN_TYPE = "Type";

    // Signing Events
    public final static String EVENT_SIGN_UP = "Signed-up";
    public final static String EVENT_WELCOME_GET_STARTED = "Get Started";
    public final static String EVENT_ACCOUNT_CREATION = "Account Creation";
    public final static String EVENT_WELCOME_LINK_ACCOUNT = "Link Accounts";
    /**
     * Four near-identical texts are in use: "Sign-up" here, "Signed-up" in EVENT_SIGN_UP, "Sign
     * Up" in EVENT_SIGNING_UP and "Signed up" in VALUE_PROFILE_SIGN_UP. Each pair compares
     * unequal, so code must use the exact field it expects. "Sign-up" itself is shared with
     * EVENT_PROFILE_SIGN_UP, KEY_SETTING_SIGN_IN, VALUE_HOME_SIGN_UP and KEY_PROFILE_SIGN_UP.
     */
    public final static String EVENT_WELCOME_SIGN_UP = "Sign-up";
    public final static String EVENT_LOG_IN = "Log in";
    public final static String EVENT_SIGN_UP_EMAIL_REQUIRED = "Sign Up Email Required";

    // Profile Values

    public final static String VALUE_PROFILE_SIGN_UP = "Signed up";
    public final static String VALUE_PROFILE_UNSUBSCRIBE = "Unsubscribe";
    public final static String VALUE_PROFILE_SUCCESS = "Success";
    public final static String VALUE_PROFILE_FAILURE = "Failure";


    // Profile Events
    public final static String EVENT_PROFILE_PICTURE = "Profile picture";
    public final static String EVENT_EDIT = "Edit";
    public final static String EVENT_PROFILE = "Profile";
    public final static String EVENT_PROFILE_SIGN_UP = "Sign-up";

    // Settings Values
    public final static String KEY_SETTING_SIGN_IN = "Sign-up";
    /**
     * The key text is "Status", not anything containing the field's words, so a search for the
     * text "Keep Account" finds only EVENT_SETTING_KEEP_ACCOUNT.
     */
    public final static String KEY_SETTING_KEEP_ACCOUNT = "Status";

    public final static String VALUE_SETTING_SIGN_IN = "Signed up";
    /**
     * These are upper case "ON"/"OFF", while YES and NO are lower case "yes"/"no". The two on/off
     * pairs never compare equal to each other.
     */
    public final static String VALUE_SETTING_KEEP_ACCOUNT_ON = "ON";
    public final static String VALUE_SETTING_KEEP_ACCOUNT_OFF = "OFF";
    public final static String VALUE_SETTING_UNSUBSCRIBE = "Unsubscribe";

    // Settings Events
    public final static String EVENT_SETTING_PROFILE_PICTURE = "Settings Profile Picture";
    public final static String EVENT_SETTING_LOGOUT = "Logout";
    public final static String EVENT_SETTING_KEEP_ACCOUNT = "Keep Account Private";
    public final static String EVENT_SETTING_SCREEN = "Settings";
    public final static String EVENT_SETTING_PREFERRED_RETAILER_CLEARED = "Preferred retailer cleared";

    // Gallery Events
    public final static String EVENT_CAMERA_USED_CAMERA = "Used camera";
    public final static String EVENT_CAMERA_ENTER_GALLERY = "Enter Gallery";
    public final static String EVENT_GALLERY = "Gallery";
    /**
     * "Share" is shared with EVENT_SHARE and VALUE_GALLERY_OPTION_SHARE, and "Delete" two lines
     * down equals KEY_DELETE. Because these are constant expressions, putting both
     * EVENT_SINGLE_IMAGE_SHARE and EVENT_SHARE as case labels in one switch on a String is a
     * compile error for duplicate labels.
     */
    public final static String EVENT_SINGLE_IMAGE_SHARE = "Share";
    public final static String EVENT_SINGLE_IMAGE_ADD_CAPTION = "Add caption";
    public final static String EVENT_SINGLE_IMAGE_DELETE = "Delete";
    /**
     * Same text as PAGEVIEW_GALLERY_OPTIONS_CAROUSEL_SCREEN.
     */
    public final static String EVENT_GALLERY_OPTION_SELECTED = "Gallery options carousel";
    public final static String EVENT_KTC_CONNECTED_TO_KIOSK = "Connected to Kiosk";
    public final static String EVENT_NPS_ORDER_TRIGGER = "NPS order trigger";
    public final static String EVENT_WIFI_NPS_TRIGGER = "WIFI NPS Trigger";

    //Top ribbon events
    public final static String EVENT_HOME_RIBBON_SELECTION = "Home Ribbon Selection";
    public final static String EVENT_HOME_CAPTURE = "Capture";

    // Top Ribbon Values
    public final static String VALUE_HOME_ORDER_PRINTS = "Order Prints";
    public final static String VALUE_HOME_CARD = "Order Cards";
    public final static String VALUE_HOME_PHOTO_BOOKS = "Photo books";
    public final static String VALUE_HOME_COLLAGE = "Create Collage";
    public final static String VALUE_HOME_PRINT_HUB = "Print Hub";
    public final static String VALUE_HOME_PHOTO_GIFTS = "Photo gifts";
    public final static String VALUE_HOME_GALLERY = "Gallery";
    public final static String VALUE_HOME_FIND_A_KIOSK = "Find a Kiosk";
    public final static String VALUE_HOME_SIGN_UP = "Sign-up";
    public final static String VALUE_HOME_PICK_UP_AT_KIOSK = "Pick up at kiosk";

    // Top Ribbon Keys
    public final static String KEY_HOME_WORKFLOW_SELECT = "Workflow Select";
    public final static String KEY_HOME_MENU_ITEM_SELECTION = "Menu Item Selection";

    // Home banner
    public final static String EVENT_HOME_BANNER_SELECTION = "Banner selection";
    public final static String KEY_HOME_BANNER_SELECTED_FLOW = "Selected flow";
    /**
     * "Saved order" equals KEY_KTC_SAVED_ORDER but not KEY_HOME_Saved_Order or
     * EVENT_HOME_Saved_Order ("Saved Order"). Only equalsIgnoreCase would treat those as the same.
     */
    public final static String VALUE_HOME_BANNER_GALLERY_SET = "Gallery set";
    public final static String VALUE_HOME_BANNER_N2R_CART = "N2R cart";
    public final static String VALUE_HOME_BANNER_SAVED_ORDER = "Saved order";

    // Shared Feature values
    public final static String VALUE_COLLAGE_EVENT_SHARE = "Share collage";
    /**
     * "Buy" is also the text of EVENT_PB_BUY and EVENT_GIFT_BUY, so all three give the same
     * string.
     */
    public final static String VALUE_COLLAGE_EVENT_BUY = "Buy";

    // Profile keys
    public final static String KEY_PROFILE_SIGN_UP = "Sign-up";
    /**
     * "Success Rate" is the text of five keys: this one, KEY_MOMENT_, KEY_SIGN_UP_, the unprefixed
     * KEY_ and KEY_LIKE_SUCCESSS_RATE. "Response Time" likewise appears in the five matching
     * RESPONSE_TIME keys. Each group yields one identical string.
     */
    public final static String KEY_PROFILE_SUCCESSS_RATE = "Success Rate";
    public final static String KEY_PROFILE_RESPONSE_TIME = "Response Time";

    public final static String KEY_MOMENT_CHARACTERS = "Characters";
    public final static String KEY_MOMENT_SENTENCES = "Sentences";

    public final static String KEY_MOMENT_SUCCESSS_RATE = "Success Rate";
    public final static String KEY_MOMENT_RESPONSE_TIME = "Response Time";

    public final static String VALUE_MOMENT_SUCCESS = "Success";
    public final static String VALUE_MOMENT_FAILURE = "Failure";

    // Accounts keys
    public final static String KEY_ACCOUNTS_LINKED = "Accounts linked";
    public final static String VALUE_ACCOUNTS_FLICKR = "Flickr";
    public final static String VALUE_ACCOUNTS_DROPBOX = "Dropbox";
    public final static String VALUE_ACCOUNTS_FB = "FB";
    public final static String VALUE_ACCOUNTS_INSTAGRAM = "Instagram";
    /**
     * Same text as KEY_ACCOUNTS_LINKED, so the event name and the key are equal strings.
     */
    public final static String EVENT_ACCOUNTS_LINKED = "Accounts linked";

    // Sign up keys
    public final static String KEY_SIGN_UP_SUCCESSS_RATE = "Success Rate";
    public final static String KEY_SIGN_UP_RESPONSE_TIME = "Response Time";
    /**
     * "Type Success Rate" is a separate text and does not equal the shared "Success Rate" key.
     */
    public final static String KEY_SIGN_UP_TYPE_SUCCESS_RATE = "Type Success Rate";
    public final static String KEY_SIGN_UP_PROFILE_PICTURE = "Profile Picture";

    public final static String KEY_SUCCESSS_RATE = "Success Rate";
    public final static String KEY_RESPONSE_TIME = "Response Time";

    public final static String EVENT_IMAGE_SELECTION_SUB_SOURCES_SELECTED = "Sub-sources Selected";
    /**
     * Each sub-source key names both the service and the album kind in one string, so four
     * distinct keys cover the two Facebook and two Instagram choices.
     */
    public final static String KEY_IMAGE_SELECTION_SUB_SOURCES_FACEBOOK_PHOTOS_OF_YOU = "Facebook Photos of You Selected";
    public final static String KEY_IMAGE_SELECTION_SUB_SOURCES_FACEBOOK_YOUR_PHOTOS = "Facebook Your Photos Selected";
    public final static String KEY_IMAGE_SELECTION_SUB_SOURCES_INSTAGRAM_FEED_PHOTOS = "Instagram Feed Photos Selected";
    public final static String KEY_IMAGE_SELECTION_SUB_SOURCES_INSTAGRAM_YOUR_PHOTOS = "Instagram Your Photos Selected";

    public final static String KEY_MOMENT_TOGGLE_PROMPTS = "Toggle Prompts";
    public final static String KEY_MOMENT_PHOTO_SIZE = "Photo Size";
    public final static String KEY_MOMENT_PHOTO_ANWSER = "Anwser";
    public final static String KEY_MOMENT_PHOTO_UPLOAD_TIME = "Photo Upload Time";

    public final static String VALUE_LIKE_SUCCESS = "Success";
    public final static String VALUE_LIKE_FAILURE = "Failure";

    // Confirm order keys
    public final static String KEY_CONFIRM_PREFERRED_RETAILER = "Preferred retailer";
    public final static String KEY_CONFIRM_METHOD_SELECTED = "Method selected";
    /**
     * These two delivery texts are separate from VALUE_GALLERY_OPTION_PICK_UP_AT_KIOSK, which
     * reads "Pick up at kiosk" rather than "in store".
     */
    public final static String VALUE_CONFIRM_SHIP_TO_HOME = "Ship to home";
    public final static String VALUE_CONFIRM_PICK_UP_IN_STORE = "Pick up in store";
    public final static String EVENT_CONFIRM_SELECTED_RETAILER = "Selected retailer";
    public final static String EVENT_CONFIRM_ORDER_DELIVERY_METHOD = "Order delivery method";
    public final static String KEY_CONFIRM_PRODUCT_ID = "Product ID";
    public final static String KEY_CONFIRM_QUANTITY = "Quantity";
    public final static String EVENT_CONFIRM_ORDER_LINE_ITEM = "Order Line Item";
    /**
     * Shares "Signed up" with VALUE_PROFILE_SIGN_UP and VALUE_SETTING_SIGN_IN.
     */
    public final static String EVENT_CONTACT_DETAILS_SIGNED_UP = "Signed up";

    /**
     * "Connect to kiosk" is not equal to EVENT_ONBOARD_CONNECT_TO_KIOSK ("Onboard Connect to
     * Kiosk"), which has both a prefix and a capital K.
     */
    public final static String EVENT_CONNECT_TO_KIOSK = "Connect to kiosk";
    public final static String EVENT_DELIVERY_METHOD_SHOW_MORE_SELECTED = "Show More Selected";
    public final static String EVENT_PRINTS_DEFAULT_SIZE_SELECTED = "Default size selected";

    // Confirm Order Events
    public final static String EVENT_CONFIRM_ORDER_PLACED = "Order placed";

    //KPK ||KPT keys
    public final static String KEY_KPK = "KPK";
    public final static String KEY_KPT = "KPT";
    public final static String KEY_CONNECT_KKC_CONNECT = "KKC connect";
    public final static String VALUE_CONNECT_KKC_Connect = "Connect";
    /**
     * "Save" equals VALUE_GALLERY_OPTION_SAVE.
     */
    public final static String VALUE_CONNECT_KKC_SAVE = "Save";
    public final static String KEY_KTC_UNFULFILLED_PRODUCTS = "Unfulfilled products";
    /**
     * Same text as VALUE_HOME_BANNER_SAVED_ORDER, with a lower-case "o".
     */
    public final static String KEY_KTC_SAVED_ORDER = "Saved order";
    public final static String KEY_KTC_SENT_IMAGES_SUCCESS = "Sent images success";


    //Photo Books etc
    public final static String EVENT_PB_SELECT = "PB select";
    public final static String EVENT_PB_CREATE = "Create";
    /**
     * This value is in capitals ("EDIT PB"), unlike the other photo book texts, so matching must
     * keep that case.
     */
    public final static String EVENT_PB_EDIT = "EDIT PB";
    public final static String EVENT_PB_BUY = "Buy";

    public final static String KEY_PB_SELECTED = "PB selected";

    //Photo Gifts Event and other values
    public final static String EVENT_GIFT_SELECT = "Gift select";
    public final static String EVENT_GIFT_BUY = "Buy";
    public final static String EVENT_EDIT_GIFT = "Edit gift";

    public final static String EVENT_CARD_EDIT = "Edit card";

    /**
     * The VALUE_CARDS_SCREEN_ and VALUE_COLLAGE_SCREEN_ groups carry a VALUE_ prefix, not
     * PAGEVIEW_, so a search on PAGEVIEW_ misses them.
     */
    public final static String VALUE_CARDS_SCREEN_CATEGORY = "Card category";
    public final static String VALUE_CARDS_SCREEN_SIZE_SELECT = "Card size select";
    public final static String VALUE_CARDS_SCREEN_SELECTION = "Card design select";
    public final static String VALUE_CARDS_SCREEN_EDIT = "Card creation";
    public final static String VALUE_CARDS_SCREEN_PHOTO_EDIT = "Card photo edits";
    public final static String VALUE_CARDS_SCREEN_PREVIEW = "Card preview";

    public final static String VALUE_CARDS_EVENT_CATEGORY = "Selected category";
    public final static String VALUE_CARDS_EVENT_TEXTADD = "Text added card";
    public final static String VALUE_CARDS_EVENT_PHOTOADD = "Photo added card";

    public final static String VALUE_COLLAGE_SCREEN_PRINT = "Print collages";
    public final static String VALUE_COLLAGE_SCREEN_STYLE = "Collage style";
    public final static String VALUE_COLLAGE_SCREEN_EDIT = "Collage edit";
    public final static String VALUE_COLLAGE_SCREEN_PREVIEW = "Collage preview";
    public final static String VALUE_COLLAGE_SCREEN_SAVE = "Share collage save";
    /**
     * "Share collage preview" here differs from VALUE_COLLAGE_EVENT_SHARE ("Share collage") and
     * from VALUE_COLLAGE_SCREEN_SAVE ("Share collage save").
     */
    public final static String VALUE_COLLAGE_SCREEN_SHARE = "Share collage preview";
    public final static String VALUE_COLLAGE_SCREEN_PRINT_SAVE = "Print collage save";

    public final static String VALUE_COLLAGE_EVENT_STYLE = "Style category";
    public final static String VALUE_COLLAGE_EVENT_SAVE = "Save collage";
    public final static String VALUE_COLLAGE_EVENT_EDIT = "Edit collage";
    public final static String VALUE_COLLAGE_EVENT_SHUFFLE = "Shuffle collage";
    public final static String VALUE_COLLAGE_EVENT_CANCLE_COLLAGE = "Cancel collage";

    public final static String VALUE_COLLAGE_V_MORE = "More Pictures";
    public final static String VALUE_COLLAGE_V_STYLE_LAYOUT = "Style & Layout";
    public final static String VALUE_COLLAGE_V_TINT_TEXTURE = "Tint &Texture";
    public final static String VALUE_COLLAGE_KEY_STYLE = "Style category used";
    /**
     * "Edits saved" here and "Collage edits saved" in VALUE_COLLAGE_KEY_COLLAGE_EDITS_SAVED are
     * different strings.
     */
    public final static String VALUE_COLLAGE_KEY_EDITS_SAVED = "Edits saved";

    // Event Keys
    public final static String KEY_FILTER = "Filter";
    public final static String KEY_ROTATE = "Rotate";
    public final static String KEY_CROP = "Crop";
    public final static String KEY_ENHANCE = "Enhance";
    public final static String KEY_RED_EYE = "Red eye";
    /**
     * Same text as EVENT_SINGLE_IMAGE_DELETE.
     */
    public final static String KEY_DELETE = "Delete";
    public final static String KEY_COLOR = "Color";

    public final static String VALUE_COLLAGE_KEY_COLLAGE_EDITS_SAVED = "Collage edits saved";

    // Photo book keys
    public final static String KEY_PB_TITLE_UPDATED = "Title updated";
    /**
     * The value has a slash, as "Followers/Following" below does, so any code that splits these
     * strings on "/" would cut them in two.
     */
    public final static String KEY_PB_FIT_OR_FILL = "Fit/fill";
    public final static String KEY_PB_ADD_IMAGE = "Add picture";
    public final static String KEY_PB_BACKGROUNDS_CHANGED = "Backgrounds changed";

    public final static String EVENT_COMMENT = "Comment";
    public final static String VALUE_CONFIRM_PRINT_PLACE = "Print Place";
    public final static String KEY_PRINTS_SIZE = "Size";
    public final static String EVENT_PRINT_EDIT = "Print edit";

    public final static String EVENT_PRINT_REVIEW_ADD_SIZES = "Add sizes";
    public final static String EVENT_MOMENT_CREATE_HUB = "Create Hub";
    public final static String EVENT_MOMENT_CREATE_EDIT_PHOTO = "Create Edit Photo";
    /**
     * These two are all lower case, unlike the capitalized texts around them.
     */
    public final static String VALUE_MOMENT_BACKWARD = "backward";
    public final static String VALUE_MOMENT_FORWARD = "forward";
    public final static String EVENT_MOMENT_CREATE_EDIT_TEXT = "Create Edit Text";
    public final static String EVENT_MOMENT_WRITE_STORY = "Create Write Story";
    public final static String EVENT_MOMENT_CREATE_EDIT_QUOTE = "Create Edit Quote";
    public final static String EVENT_MOMENT_DISCARD = "Discard moment";
    public final static String EVENT_MOMENT_IMAGE_UPLOAD = "Image Upload";

    //Finding People events
    public final static String EVENT_FAMILY_FOLLOW_FROM_SUGGESTED = "Follow from Suggested People";
    public final static String EVENT_FAMILY_FOLLOW_FROM_SEARCH = "Follow from Search";
    public final static String EVENT_FAMILY_INVITE_FORM_CONTACT = "Invite from Contact";
    public final static String EVENT_FAMILY_ADD_FROM_CONTACT = "Add from Contact";
    public final static String EVENT_FAMILY_FOLLOW_FORM_CONTACT = "Follow from Contact";
    public final static String EVENT_FAMILY_INVITE = "Invite";
    public final static String EVENT_FAMILY_FIND_PEOPLE = "Find People";

    //Onboarding and Like events
    public final static String EVENT_RATE_APP_SHOWN = "Rate App Shown";
    public final static String EVENT_RATE_APP_NOT_SHOWN = "Rate App Not Shown";

    public final static String EVENT_ONBOARD = "Onboard";
    public final static String KEY_ONBOARD_PAGE = "Page";
    public final static String EVENT_ONBOARD_LOGIN = "Onboard Login";
    public final static String EVENT_ONBOARD_SIGN_UP = "Onboard Sign Up";
    public final static String EVENT_ONBOARD_CONNECT_TO_KIOSK = "Onboard Connect to Kiosk";
    public final static String EVENT_ONBOARD_LEARN_MORE = "Onboard Learn More";
    public final static String EVENT_ONBOARD_NOT_NOW = "Onboard Not Now";
    public final static String EVENT_MOMENT_CREATE = "Create Moment";
    public final static String EVENT_MOMENT_CREATED = "Moment Created";
    public final static String EVENT_ONBOARD_TUTORIAL_NOT_NOW = "Tutorial Not Now";
    public final static String EVENT_ONBOARD_TUTORIAL_SWIPE = "Tutorial Swipe";
    public final static String EVENT_TUTORIAL_SIGN_UP = "Tutorial Sign Up";
    public final static String EVENT_UNFOLLOW = "Unfollow";

    //Share events
    public final static String EVENT_SHARE = "Share";
    public final static String EVENT_SHARE_ACTION = "Share Action";

    public final static String EVENT_DELETE_MOMENT = "Delete Moment";
    public final static String EVENT_VIEW_FOLLOWING = "View Following";
    public final static String EVENT_VIEW_FOLLOWERS = "View Followers";
    public final static String EVENT_VIEW_COMMENT = "View Comment";
    public final static String EVENT_FOLLOW = "Follow";

    public final static String EVENT_VIEW_LIKE = "View Like";
    public final static String EVENT_LIKE_FROM_FEED = "Like from Feed";
    /**
     * "Sign Up" is the space-separated form and is not equal to "Sign-up", "Signed-up" or "Signed
     * up".
     */
    public final static String EVENT_SIGNING_UP = "Sign Up";

    public final static String EVENT_PENDING_REQUEST = "Pending Requests";
    public final static String EVENT_FEED = "Feed";
    public final static String EVENT_MOMENT_VIEW = "Moments View";
    /**
     * Also holds a slash, and the following field extends the same text, so a startsWith check on
     * this value matches both.
     */
    public final static String EVENT_FOLLOWERS_FOLLOWING = "Followers/Following";
    public final static String EVENT_FOLLOWERS_FOLLOWING_RESPONSE_TIME = "Followers/Following Response Time";

    public final static String EVENT_SIGN_UP_NOT_NOW = "Sign Up Not Now";
    public final static String KEY_LIKE_RESPONSE_TIME = "Response Time";
    public final static String KEY_LIKE_SUCCESSS_RATE = "Success Rate";

    public final static String KEY_LIKE_SHARE_TYPE = "Share Type";
    public final static String EVENT_LIKE_FROM_MOMENT_VIEW = "Like from Moment View";

    /**
     * Same text as PAGEVIEW_HELP_SCREEN.
     */
    public final static String EVENT_HELP = "Help";

    public final static String EVENT_HOME_HOME_CAROUSEL_SELECTION = "Home Carousel Selection";
    public final static String KEY_HOME_CAROUSEL_PLACEMENT = "Carousel placement";
    public final static String KEY_HOME_DESTINATION = "Destination";

    //Event - Saved Order
    public final static String KEY_HOME_Saved_Order = "Saved Order";
    /**
     * Same text as KEY_HOME_Saved_Order above, so the key and the event name are one string.
     */
    public final static String EVENT_HOME_Saved_Order = "Saved Order";

    //Saved order choices
    public final static String VALUE_HOME_SAVED_ORDER_USE_SAVED_ORDER = "Use Saved";
    /**
     * "Create New" equals VALUE_PRINT_REVIEW_PP_Saved_Order_CREATE_NEW, and "Cancel" on the next
     * line equals VALUE_GALLERY_OPTION_CANCEL.
     */
    public final static String VALUE_HOME_SAVED_ORDER_CREATE_NEW = "Create New";
    public final static String VALUE_HOME_SAVED_ORDER_CANCEL = "Cancel";

    //Print review
    public final static String EVENT_PRINT_REVIEW_PP_Saved_Order = "PP Saved Order";
    public final static String KEY_PRINT_REVIEW_PP_Saved_Order_Print_Place_Order = "Print Place Order";
    public final static String VALUE_PRINT_REVIEW_PP_Saved_Order_CREATE_NEW = "Create New";
    /**
     * "Send" appears only here in the whole class.
     */
    public final static String VALUE_PRINT_REVIEW_PP_Saved_Order_SEND = "Send";
}
