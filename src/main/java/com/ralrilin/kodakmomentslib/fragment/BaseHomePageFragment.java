/*
 * Runs the home shop screen: a tabbed ViewPager of shop-menu cards built from a menu config, a
 * bottom banner carousel for each tab with an expandable featured image, and a cart shortcut.
 * onCreateView binds the views, builds the tabs and wires the listeners, and onResume rebuilds the
 * tabs and both banners each time the page returns. Banner taps, and any other caller of the
 * public onActionClicked, may first be offered a saved order; doAction then sends each action name
 * to a workflow screen or task and records an analytics event. Kiosk and print hub routing reads
 * Wi-Fi state and may join an open print hub network, with a broadcast receiver, a timeout thread
 * and a handler coordinating through shared flags.
 */
package com.ralrilin.kodakmomentslib.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.wifi.NetworkType;
import com.google.zxing.client.android.wifi.WifiConfigManager;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BackDoorActivity;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.findkiosk.MFindKioskActivity;
import com.ralrilin.kodakmomentslib.activity.gift.MGiftThemeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardThemeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.kioskconnection.MKioskConnectionActivity;
import com.ralrilin.kodakmomentslib.activity.kioskmanualconnect.MKioskManualConnectActivity;
import com.ralrilin.kodakmomentslib.activity.kioskscanconnect.MKioskScanConnectActivity;
import com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.printhubsizeselection.MPrintHubSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.printsizeselection.MPrintSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.FragmentHomeShopCardAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.HomeBannerCarouselAdapter;
import com.ralrilin.kodakmomentslib.bean.items.ShoppingCartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuBannerEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.parse.Parse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.fragment.mobile.ShopMenuFragment;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.manager.KioskManager;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.ConnectPrintHubAndGetInfoTask;
import com.ralrilin.kodakmomentslib.thread.collage.CreateCollageTask;
import com.ralrilin.kodakmomentslib.thread.gift.GiftThemeTask;
import com.ralrilin.kodakmomentslib.thread.greetingcard.GCGetGreetingCardThemeTask;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;
import com.ralrilin.kodakmomentslib.util.DimensionUtil;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.StringUtils;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.Carousel;
import com.ralrilin.kodakmomentslib.widget.TabPageIndicator;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SaveOrderDialog;
import com.ralrilin.kpp.PrinterInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class BaseHomePageFragment extends Fragment {
    private final String TAG = BaseHomePageFragment.class.getSimpleName();

    private MActionBar mActionBar;
    private TabPageIndicator mTabPageIndicator;
    private ViewPager mViewPager;
    private RelativeLayout viewPagerContainer;
    private LinearLayout mContainer;
    private RelativeLayout mRelalyCart;
    private FragmentHomeShopCardAdapter mTabAdapter;
    private ImageView vImgBannerFeaturedImage;
    private Carousel vCarouselBottomBanner;
    private HomeBannerCarouselAdapter mBannerCarouselAdapter;
    private KMShopMenuConfig mShopMenuConfig;
    /**
     * When set, the next prints workflow that opens print size selection passes a flag to skip
     * image selection; doAction clears it after every prints-workflow dispatch.
     */
    protected boolean mIsNeedPassImageSelction = false;

    /**
     * Records whether the banner carousel reports an expanded item; the adapter's open-state
     * callback is its only writer.
     */
    private boolean isBannerOpen;
    private View vTouchBlocker;
    private List<ShoppingCartItem> mShoppingCartItem;
    private WaitingDialogFullScreen mWaitingDialog;

    /**
     * Request code used when the gallery workflow is started for a result.
     */
    public static int REQUEST_CODE_GALLERY = 11;

    private ShoppingCartManager mShoppingCartManager = ShoppingCartManager.getInstance();
    private WifiManager mWifiManager;
    /**
     * True while waiting for the device to join an open print hub network. The connectivity
     * receiver and ConnectingPrintHubTimeOutThread both stop acting once it is false, so whichever
     * clears it first decides the outcome.
     */
    private boolean mIsSearchingAndConnectingPrintHub = false;
    /**
     * Carries the kiosk-fallback choice from doPrintHubAction to the receiver, which cannot take
     * parameters.
     */
    private boolean mIsGoKioskIfConnectPrintHubFailed = false;
    private BroadcastReceiver mPrintHubWifiReceiver;
    /**
     * Guards unregisterReceiver so it runs only after a registration, since unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mIsRegisterdPrintHubWifiReceiver = false;
    /**
     * Built lazily on the first expansion and reused; banner slides are cached in memory and on
     * disk.
     */
    private DisplayImageOptions mBannerSlideImageOption;
    /**
     * One-shot flag read by the delayed setup in initData: when true the first tab is selected
     * instead of the configured initial tab, and the flag is then reset.
     */
    protected boolean isFormInitialMomentDialog = false;

    /**
     * Message code that ConnectingPrintHubTimeOutThread sends when joining the print hub network
     * takes too long.
     */
    final int TIME_OUT_CONNECT_PRINT_HUB_WIFI =1;
    /**
     * Bound to the thread that constructs the fragment, so the timeout thread can hand UI work
     * back to it. The message object carries the thread's goKioskIfFailed as a Boolean; a null
     * object counts as false and leads to the error dialog.
     */
    private Handler mConnectPrintHubHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!getActivity().isFinishing() && msg.what == TIME_OUT_CONNECT_PRINT_HUB_WIFI) {
                dismissWaitingDialog();
                boolean goToKiosk = msg.obj == null ? false : (Boolean) msg.obj;
                if (goToKiosk) {
                    doKioskAction();
                } else {
                    // The OK button only closes the dialog; no retry is offered.
                    new GeneralAlertDialogFragment(getActivity(), false).setTitle(R.string.PrintHub_ErrorTitle).setMessage(R.string.PrintHub_ErrorDescription)
                            .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                }
                            }).show(getActivity().getSupportFragmentManager(), "print hub connect error");
                }
            }
        }
    };

    /**
     * Must run after initView, because initData and setEvent dereference the view fields it fills.
     */
    protected void initBaseHomeData() {
        initData();
        setEvent();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_m_homepage, container, false);
        initView(view);
        initBaseHomeData();
        return view;
    }


    private void initView(View view) {
        mActionBar = (MActionBar) view.findViewById(R.id.homepage_mActionBar);
        mTabPageIndicator = (TabPageIndicator) view.findViewById(R.id.tab_homepage_selection_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_homepageSelection);
        viewPagerContainer = (RelativeLayout) view.findViewById(R.id.relaly_viewPagerContainer);
        mContainer = (LinearLayout) view.findViewById(R.id.lineLy_homepage_container);
        mRelalyCart = (RelativeLayout) view.findViewById(R.id.relaly_shopping_cart);
        vImgBannerFeaturedImage = (ImageView) view.findViewById(R.id.img_banner_featured_image);
        vCarouselBottomBanner = (Carousel) view.findViewById(R.id.bottom_banner);
        vTouchBlocker = view.findViewById(R.id.frameLy_touch_blocker);
    }

    private void initData() {
        mActionBar.setActionBarBackground(R.color.transparent);
        // Fetched once here for doPrintHubAction, doKioskAndPrintHubAction and onResume.
        mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        // The receiver object must exist before any print hub action registers it.
        initPrintHubWifiReceiver();
        mShopMenuConfig = getShopMenuConfig();
        // Without catalogs or country info the tabs are built from the bundled menu, flagged as
        // offline, and the kiosk tab gets a different title.
        mTabAdapter = getCardContentAdapter((mShopMenuConfig), hasCumulusData());
        int statusBarHeight = DimensionUtil.getStatusBarHeight(getContext());
        // Top padding equal to the status bar height keeps the content clear of the status bar.
        mContainer.setPadding(0, statusBarHeight, 0, 0);
        // ViewPager setup is deferred by 100 ms. The runnable reads mTabAdapter and
        // mShopMenuConfig when it runs, so if onResume's refreshCardContent has replaced them
        // meanwhile, the newer adapter is installed and the initial tab is selected on it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.homepage_fragment_margin));
                mViewPager.setAdapter(mTabAdapter);
                // An offscreen limit equal to the entry count keeps every tab's fragment alive;
                // for example, five entries keep all five pages instead of only one neighbour on
                // each side.
                mViewPager.setOffscreenPageLimit(mShopMenuConfig.configData.entries.size());
                mTabPageIndicator.setTabLayoutBackground(R.color.transparent);
                // coming from the initial Moments dialog always starts on the first tab
                if(isFormInitialMomentDialog) {
                    mTabPageIndicator.setViewPager(mViewPager, 0);
                    isFormInitialMomentDialog = false;
                }else {
                    mTabPageIndicator.setViewPager(mViewPager, getInitialSelectIndex(mShopMenuConfig));
                }
                // Built after the tab is selected so that the banner matches the selected page's
                // entry.
                refreshBottomBanner();
            }
        }, 100);
        // Cached cart items; the list is fetched again in onResume.
        this.mShoppingCartItem = mShoppingCartManager.getShoppingCartItems();
    }

    private boolean hasCumulusData(){
        // Online data needs both the catalogs and the country info; if either is missing, the
        // bundled offline menu is used.
        return KM2Application.getInstance().getCatalogs() != null && KM2Application.getInstance().getCountryInfo() != null;
    }
    /**
     * Returns the position of the first entry whose id equals configData.initialSelected, or 0
     * when none matches. For entries with ids a, b, c and initialSelected b, the result is 1.
     */
    private int getInitialSelectIndex(KMShopMenuConfig config) {
        for (int i = 0; i < config.configData.entries.size(); i++) {
            if (config.configData.initialSelected.equals(config.configData.entries.get(i).id)) {
                return i;
            }
        }
        return 0;
    }

    private FragmentHomeShopCardAdapter getCardContentAdapter(KMShopMenuConfig config, boolean hasCumulusData) {
        // Tabs are child fragments, so they go through the child fragment manager.
        FragmentHomeShopCardAdapter adapter = new FragmentHomeShopCardAdapter(getActivity(), getChildFragmentManager());
        boolean hasSavedOrder = SavedOrderManager.getInstance().getCurrentSavedOrder() != null;
        for(KMShopMenuConfigEntry entry: config.configData.entries ){
            Bundle bundle = new Bundle();
            bundle.putSerializable("menu_entry", entry);
            bundle.putBoolean("is_offline_data", !hasCumulusData);
            // A saved order is reported to the tabs only outside do-more mode; in do-more mode
            // has_saved_order is false even when a saved order exists.
            bundle.putBoolean("has_saved_order", hasSavedOrder && !ShoppingCartManager.getInstance().isInDoMoreMode());

            String tabText = entry.localizedTitle;
            // Offline, the entry whose delivery option is connect-to-kiosk gets a local string as
            // its title instead of its configured localized title.
            if(!hasCumulusData){
                if("connect-to-kiosk".equals(entry.deliveryOption)){
                    tabText = getString(R.string.gallery_kiosk);
                }
            }
            // Every tab is a ShopMenuFragment that reads its entry and the two flags from this
            // bundle.
            adapter.addFragmentTabs(ShopMenuFragment.class,tabText, bundle);
        }
        return adapter;
    }

    /**
     * Online, takes the first SHOP_MENUS config from KMConfigManager. Offline, parses the bundled
     * asset ShopMenus_US.json and takes its first config. If parsing throws WebAPIException, the
     * stack trace is printed and null is returned.
     */
    private KMShopMenuConfig getShopMenuConfig() {
        KMShopMenuConfig configEntry = null;
        if(hasCumulusData()){
            configEntry = (KMShopMenuConfig) KMConfigManager.getInstance().getConfigs(KMConfig.Property.SHOP_MENUS, true).get(0);
        }else{
            Parse mParse = new Parse();
            try {
                configEntry = (KMShopMenuConfig) mParse.parseShopMenuConfigs(FileUtil.readTxtFromAsset(getActivity(), "ShopMenus_US.json")).get(0);
            } catch (WebAPIException e) {
                e.printStackTrace();
            }
        }
        return configEntry;
    }

    private void setEvent() {
        // Touches anywhere on the container, including the margins around the visible page, are
        // forwarded to the pager, so a swipe that starts beside the card still turns pages.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mRelalyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> attr = new HashMap<>();
                attr.put("Selected flow","N2R cart");
                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Banner selection",attr);
                Intent intent = new Intent(getActivity(), MShoppingCartActivity.class);
                startActivity(intent);
            }
        });
        // ten quick taps on the action bar open the back door screen
        mActionBar.setOnTouchListener(new View.OnTouchListener() {
            private int count = 0;
            private long firClick = 0;
            private long secClick = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (count == 0) {
                        firClick = System.currentTimeMillis();
                        count++;
                    } else {
                        secClick = System.currentTimeMillis();
                        if (secClick - firClick < 500) {
                            firClick = secClick;
                            count++;
                        } else {
                            count = 0;
                            firClick = 0;
                            secClick = 0;
                        }
                    }
                    if (count > 9) {
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                        Intent iBackDoor = new Intent(getActivity(), BackDoorActivity.class);
                        startActivity(iBackDoor);
                    }
                }
                return true;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging does nothing here. When the pager starts settling onto a page, the
                // banner fades out over 500 ms; once the pager is idle, the banner is rebuilt for
                // the page now current.
                if (state != ViewPager.SCROLL_STATE_DRAGGING) {
                    if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
                        alp.setDuration(500);
                        vCarouselBottomBanner.startAnimation(alp);
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        refreshBottomBanner();
                    }
                }
            }
        });
    }

    /**
     * Entry point for action taps; an empty action is ignored. Outside do-more mode, when a saved
     * order exists and the action, compared ignoring case, is kiosk-connect-workflow,
     * prints-workflow or ACTION_SAVED_ORDER, a dialog asks first. Using the saved order continues
     * as is, creating new clears it and rebuilds the tabs before continuing, and cancel does
     * nothing. All other cases go straight to doAction.
     */
    public void onActionClicked(final String action, final String deliveryOption) {
        if (StringUtils.isEmpty(action)) return;
        if (!ShoppingCartManager.getInstance().isInDoMoreMode() && SavedOrderManager.getInstance().isSavedOrderExist() &&
                ("kiosk-connect-workflow".equalsIgnoreCase(action) || "prints-workflow".equalsIgnoreCase(action)
                        || "ACTION_SAVED_ORDER".equalsIgnoreCase(action))) {
            new SaveOrderDialog(getActivity(), new SaveOrderDialog.OptionClickListener() {
                @Override
                public void onUseSavedOrderClicked() {
                    doAction(action, deliveryOption);
                }

                @Override
                public void onCreateNewClicked() {
                    SavedOrderManager.getInstance().clearSavedOrder();
                    // Rebuilt so the tabs stop reporting the saved order that was just cleared.
                    BaseHomePageFragment.this.refreshCardContent();
                    doAction(action, deliveryOption);
                }

                @Override
                public void onCancelClicked() {
                }
            }).show(getActivity().getSupportFragmentManager(), "SaveOrderDialog");
        } else {
            doAction(action, deliveryOption);
        }
    }

    /**
     * Sends an action name to its workflow, matching names exactly. ACTION_SAVED_ORDER is routed
     * by delivery option: in-store or ship-to-home take the prints path, connect-to-kiosk the
     * kiosk path. A name that matches nothing starts no screen but is still recorded in analytics
     * at the end.
     */
    protected void doAction(String action, String deliveryOption) {
        // Every action, matched or not, marks the shop tab as the home index.
        KM2Application.getInstance().setHomeIndex(KM2Application.HomeIndex.Shop);
        // The ship-to-home flag is written on every call: true only for the delivery option
        // ship-to-home, ignoring case, and false for null or anything else.
        if (deliveryOption != null && deliveryOption.equalsIgnoreCase("ship-to-home")) {
            ShoppingCartManager.getInstance().isShipToHome = true;
        } else {
            ShoppingCartManager.getInstance().isShipToHome = false;
        }
        if (action.equals("prints-workflow") ||
                (action.equals("ACTION_SAVED_ORDER") && ("in-store".equals(deliveryOption) || "ship-to-home".equals(deliveryOption)))) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.PRINT);
            // If a saved order holds photos that print mode supports, image selection opens,
            // pre-filled with those images unless in do-more mode; otherwise print size selection
            // opens.
            if (SavedOrderManager.getInstance().isSavedOrderExist() &&
                    PrintManager.getInstance(getActivity()).hasSupportPhotosInSavedOrder()) {
                Intent intent = new Intent(getActivity(), MImageSelectionMainActivity.class);
                intent.putExtra("INTENT_KEY_USE_SAVED_ORDER_IMAGE", !ShoppingCartManager.getInstance().isInDoMoreMode());
                startActivity(intent);

            } else {
                Intent intent = new Intent(getActivity(), MPrintSizeSelectionActivity.class);
                if (mIsNeedPassImageSelction) {
                    intent.putExtra("INTENT_KEY_PASS_IMAGE_SELECTION", true);
                }
                startActivity(intent);
            }
            // Cleared after every prints dispatch, whichever of the two screens opened.
            mIsNeedPassImageSelction = false;
        } else if (action.equals("kiosk-connect-workflow") ||
                (action.equals("ACTION_SAVED_ORDER") && "connect-to-kiosk".equals(deliveryOption))) {
            CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
            // Without country info both options are considered. Kiosks only goes straight to the
            // kiosk path, print hubs only to the print hub path without fallback, and both to the
            // Wi-Fi based choice; a country with neither starts nothing.
            if (countryInfo == null) {
                doKioskAndPrintHubAction();
            } else {
                if (countryInfo.hasKiosks() && !countryInfo.hasPrintHubs()) {
                    doKioskAction();
                } else if (!countryInfo.hasKiosks() && countryInfo.hasPrintHubs()) {
                    doPrintHubAction(false);
                } else if (countryInfo.hasKiosks() && countryInfo.hasPrintHubs()) {
                    doKioskAndPrintHubAction();
                }
            }
        } else if (action.equals("print-hub-workflow")) {
            doPrintHubAction(false);
        } else if (action.equals("wifi-store-finder-workflow") || action.equals("wifi-store-locator")) {
            Intent intent = new Intent(getActivity(), MFindKioskActivity.class);
            intent.putExtra("isWifiLocator", true);
            startActivity(intent);
        }  else if (action.equals("gallery-workflow")) {
            Intent intent = new Intent(getActivity(), MImageSelectionMainActivity.class);
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.GALLERY);
            // Started for a result under REQUEST_CODE_GALLERY, with the flow type set to gallery.
            startActivityForResult(intent, REQUEST_CODE_GALLERY);

        } else if (action.equals("user-sign-up")) {
            Intent intent = new Intent(getActivity(), MSignUpActivity.class);
            intent.putExtra("SIGN_TO_HOME", "SIGN_TO_HOME");
            startActivity(intent);
            KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Sign Up");
        } else if (action.equals("collage-workflow")) {
            // Prefers the soft collage product, otherwise the first entry of the collage products;
            // with neither, only an error is logged.
            RssEntry selectedCollageProduct = CollageManager.getInstance().getSoftCollageProduct();
            if (selectedCollageProduct == null) {
                List<RssEntry> collageProductItems = CollageManager.getInstance().getCollageProducts();
                if (collageProductItems != null && collageProductItems.size() > 0) {
                    selectedCollageProduct = collageProductItems.get(0);
                }
            }
            if (selectedCollageProduct != null) {
                // Runs on the thread pool executor so that it does not wait behind other
                // AsyncTasks on the default serial executor.
                new CreateCollageTask((BaseActivity) getActivity(), selectedCollageProduct).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else{
                Log.e(TAG, "Error: no collage prodcuts");
            }
        } else if (action.equals("cards-workflow")) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.CARD);
            GreetingCardManager gcManager = GreetingCardManager.getInstance();
            // Themes are fetched again when none are loaded yet or when in do-more mode; otherwise
            // the theme screen opens directly with the loaded categories.
            if ((gcManager.getsSCategoryList() == null ||
                    ShoppingCartManager.getInstance().isInDoMoreMode())) {
                new GCGetGreetingCardThemeTask((BaseActivity) getActivity()).execute();
            } else {
                Intent intent = new Intent(getActivity(), MGreetingCardThemeSelectionActivity.class);
                startActivity(intent);
            }
        } else if (action.equals("photobooks-workflow")) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.PHOTOBOOK);
            startActivity(new Intent(getActivity(), MPhotobookSizeSelectionActivity.class));
        } else if (action.equals("gifts-workflow")) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.GIFT);
            GiftManager gcManager = GiftManager.getInstance();
            // Gift themes are fetched only when none are loaded yet; once loaded, the theme screen
            // opens directly.
            if (gcManager.getmGiftCategoryList() == null) {
                new GiftThemeTask((BaseActivity) getActivity()).execute();
            } else {
                Intent intent = new Intent(getActivity(), MGiftThemeSelectionActivity.class);
                startActivity(intent);
            }

        }
        // Recorded on every call, with the raw delivery option as destination and a label built by
        // getWorkflowFromAction.
        HashMap<String,String> attrs = new HashMap<>();
        attrs.put("Destination", deliveryOption);
        attrs.put("Workflow Select", getWorkflowFromAction(action,deliveryOption));
        KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Menu Item Selection", attrs);
    }

    /**
     * Builds the analytics label as the workflow name, a dash and the destination; for example,
     * prints-workflow with in-store gives Order Prints-in-store. Names compare ignoring case.
     * Unlisted names, ACTION_SAVED_ORDER and wifi-store-locator among them, give Unknown Workflow,
     * and a null destination is appended as the text null.
     */
    private String getWorkflowFromAction(String action, String destination){
        String workflow = "Unknown Workflow";
        if(action.equalsIgnoreCase("prints-workflow")){
            workflow = "Order Prints";
        }else if(action.equalsIgnoreCase("print-hub-workflow")){
            workflow = "Print Hub";
        }else if(action.equalsIgnoreCase("kiosk-connect-workflow")){
            workflow = "Pick up at kiosk";
        }else if(action.equalsIgnoreCase("wifi-store-finder-workflow")){
           workflow = "Find a Kiosk";
        }
        else if(action.equalsIgnoreCase("gallery-workflow")){
            workflow = "Gallery";
        }
        else if(action.equalsIgnoreCase("user-sign-up")){
            workflow = "Sign-up";
        }
        else if(action.equalsIgnoreCase("cards-workflow")){
            workflow = "Order Cards";
        }
        else if(action.equalsIgnoreCase("collage-workflow")){
            workflow = "Create Collage";
        }
        else if(action.equalsIgnoreCase("photobooks-workflow")){
            workflow = "Photo books";
        }
        else if(action.equalsIgnoreCase("gifts-workflow")){
            workflow = "Photo gifts";
        }
        return workflow +"-" +destination;
    }

    /**
     * Chooses between kiosk and print hub from Wi-Fi state. Wi-Fi off, or already on a kiosk
     * network, means kiosk. Connected to or near a print hub network means print hub, with kiosk
     * as fallback. Anything else means kiosk.
     */
    private void doKioskAndPrintHubAction() {
        if (!mWifiManager.isWifiEnabled() || ConnectionUtil.isConnectedKioskWifi(getActivity())) {
            doKioskAction();
        } else {
            if (ConnectionUtil.isConnectedPrintHubWifi(getActivity())) {
                doPrintHubAction(true);
            } else if (ConnectionUtil.isNearPrintHubWifi(getActivity())) {
                doPrintHubAction(true);
            } else {
                doKioskAction();
            }
        }
    }

    /**
     * With a saved order and a kiosk network connection, the kiosk connection screen opens. With a
     * saved order but no such connection, an instruction dialog leads on OK to the scan screen if
     * the device has a back camera, else to manual connect. Without a saved order, photos are
     * chosen first in kiosk flow.
     */
    private void doKioskAction() {
        if (SavedOrderManager.getInstance().isSavedOrderExist()) {
            if (ConnectionUtil.isConnectedKioskWifi(getActivity())) {
                KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
                Intent intent = new Intent(getActivity(), MKioskConnectionActivity.class);
                startActivity(intent);
            } else {
                GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(getActivity(), false);
                dialog.setTitle(R.string.gallery_kiosk).setMessage(R.string.KioskConnection_Instruction).setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                        KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
                        Class c = KioskManager.getInstance().hasBackCamera() ? MKioskScanConnectActivity.class : MKioskManualConnectActivity.class;
                        startActivity(new Intent(getActivity(), c));
                    }
                }).show(getActivity().getSupportFragmentManager(), "");
            }
        } else {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
            Intent intent = new Intent(getActivity(), MImageSelectionMainActivity.class);
            startActivity(intent);
        }
    }

    private void doPrintHubAction(boolean goKioskIfFailed) {
        // Both flags are reset at the start so the state of an earlier attempt does not carry into
        // this one.
        mIsSearchingAndConnectingPrintHub = false;
        mIsGoKioskIfConnectPrintHubFailed = goKioskIfFailed;
        // Wi-Fi is switched on only when there is no kiosk fallback; the single caller that passes
        // true reaches here only with Wi-Fi already on.
        if (!goKioskIfFailed && !mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // Already on a print hub network: query it directly with the 25 s timeout.
        if (ConnectionUtil.isConnectedPrintHubWifi(getActivity())) {
            connectPrintHubAndGetInfo(goKioskIfFailed);
        } else {
            // Otherwise join the first open print hub network nearby. The receiver is registered
            // before the network is configured so that the connection change is not missed, and
            // ConnectingPrintHubTimeOutThread caps the wait at about 30 s.
            List<ScanResult> wifis = ConnectionUtil.getNearPrintHubWifisWithoutEncryption(getActivity());
            if (wifis != null && wifis.size() > 0) {
                mIsSearchingAndConnectingPrintHub = true;
                mIsGoKioskIfConnectPrintHubFailed = goKioskIfFailed;
                mIsRegisterdPrintHubWifiReceiver = true;
                showWaitingDialog();
                getActivity().registerReceiver(mPrintHubWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                String networkTypeString = NetworkType.NO_PASSWORD.getNetworkTypeString();
                // The empty password matches the no-password network type passed with it.
                WifiConfigManager.configure(mWifiManager, wifis.get(0).SSID, "", networkTypeString);

                new ConnectingPrintHubTimeOutThread(goKioskIfFailed).start();
            } else {
                // No open network nearby. With a kiosk fallback the query gets only 2000 ms, so
                // the kiosk path follows quickly; without one, the full 25000 ms applies.
                if (goKioskIfFailed) {
                    connectPrintHubAndGetInfo(goKioskIfFailed, 2000);
                } else {
                    connectPrintHubAndGetInfo(goKioskIfFailed);
                }
            }
        }
    }

    private void connectPrintHubAndGetInfo(boolean goKioskIfFailed) {
        // Default timeout of 25000 ms.
        connectPrintHubAndGetInfo(goKioskIfFailed, 25000L);
    }

    /**
     * Shows the waiting dialog and starts ConnectPrintHubAndGetInfoTask with the given timeout.
     * The handler is bound to the calling thread so that listener callbacks post their UI work
     * back to it. Callbacks are dropped once the activity is finishing.
     */
    private void connectPrintHubAndGetInfo(final boolean goKioskIfFailed, long timeout) {
        showWaitingDialog();
        final Handler handler = new Handler();
        new ConnectPrintHubAndGetInfoTask(getActivity(), true, timeout, new ConnectPrintHubAndGetInfoTask.OnFinishedListner() {
            @Override
            public void onTimeOut() {
                // A timeout is handled exactly like a failure with an empty message.
                onFailed("");
            }

            @Override
            public void onFailed(String errMsg) {
                if (!BaseHomePageFragment.this.getActivity().isFinishing()) {
                    handler.post(new Runnable() {
                        public void run() {
                            dismissWaitingDialog();
                            // On failure, takes the kiosk path when the fallback is allowed;
                            // otherwise shows the print hub error dialog.
                            if (goKioskIfFailed) {
                                doKioskAction();
                            } else {
                                new GeneralAlertDialogFragment(getActivity(), false).setTitle(R.string.PrintHub_ErrorTitle).setMessage(R.string.PrintHub_ErrorDescription)
                                        .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                                            @Override
                                            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                            }
                                        }).show(getActivity().getSupportFragmentManager(), "print hub connect error");
                            }

                        }
                    });

                }
            }

            @Override
            public void onPrintHubFound() {

            }

            @Override
            public void onGetInfo(final PrinterInfo printer) {

                if (!BaseHomePageFragment.this.getActivity().isFinishing()) {
                    handler.post(new Runnable() {
                        public void run() {
                            dismissWaitingDialog();
                            // On success the flow type becomes print hub. A saved order with
                            // photos the print hub supports opens image selection with those
                            // images; otherwise the print hub size screen opens.
                            KM2Application.getInstance().setFlowType(AppConstants.FlowType.PRINT_HUB);
                            if (SavedOrderManager.getInstance().isSavedOrderExist() && PrintHubManager.getInstance().hasSupportPhotosInSavedOrder()) {
                                Intent intent = new Intent(getActivity(), MImageSelectionMainActivity.class);
                                intent.putExtra("INTENT_KEY_USE_SAVED_ORDER_IMAGE", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), MPrintHubSizeSelectionActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }

        ).start();

    }

    /**
     * Builds the receiver used while joining a print hub network. It acts only while the search
     * flag is set and the broadcast reports Wi-Fi connected to a print hub. Clearing the flag
     * first makes later broadcasts ignored and lets the timeout thread exit without a timeout; the
     * hub is then queried with the 25 s timeout and the stored fallback choice.
     */
    private void initPrintHubWifiReceiver() {
        mPrintHubWifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (mIsSearchingAndConnectingPrintHub && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && ConnectionUtil.isConnectedPrintHubWifi(context)) {
                    mIsSearchingAndConnectingPrintHub = false;
                    connectPrintHubAndGetInfo(mIsGoKioskIfConnectPrintHubFailed);
                }
            }
        };
    }

    /**
     * Creates the dialog lazily and shows it only if it is not already showing, so repeated calls
     * during one connection produce one dialog.
     */
    protected void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialogFullScreen(getActivity(), false);
        }
        if (!mWaitingDialog.isShowing()) {
            mWaitingDialog.show(getActivity().getSupportFragmentManager(), "wait");
        }
    }

    /**
     * Drops the instance after dismissing it, so the next show builds a fresh dialog.
     */
    protected void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    /**
     * Rebuilds the menu config and every tab fragment, as on resume or after a saved order is
     * cleared; the indicator is then reattached and told that the tabs changed.
     */
    public void refreshCardContent() {
        mShopMenuConfig = getShopMenuConfig();
        mTabAdapter = getCardContentAdapter(mShopMenuConfig, hasCumulusData());
        mViewPager.setAdapter(mTabAdapter);
        mViewPager.setOffscreenPageLimit(mShopMenuConfig.configData.entries.size());
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.notifyDataSetChanged();
    }

    /**
     * In do-more mode with local cart items, the cart shortcut takes the tab indicator's place;
     * otherwise the tabs show and the shortcut is removed from the layout.
     */
    public void refreshTopBanner() {
        if (ShoppingCartManager.getInstance().isInDoMoreMode() && ShoppingCartManager.getInstance().hasItemsInCartLocal()) {
            mRelalyCart.setVisibility(View.VISIBLE);
            mTabPageIndicator.setVisibility(View.INVISIBLE);
        } else {
            mRelalyCart.setVisibility(View.GONE);
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the banner carousel for the current page's entry. With no banner or no banner entries,
     * the carousel and its indicator are hidden. Otherwise any expanded featured image is hidden
     * and a new adapter is built on each call.
     */
    public void refreshBottomBanner() {
        final KMShopMenuConfigEntry configEntry = mShopMenuConfig.configData.entries.get(mViewPager.getCurrentItem());
        if (configEntry.banner == null || configEntry.banner.entries == null || configEntry.banner.entries.size() == 0) {
            vCarouselBottomBanner.setVisibility(View.GONE);
            vCarouselBottomBanner.setPageIndicatorVisibility(View.GONE);
            return;
        }
        vImgBannerFeaturedImage.setVisibility(View.GONE);
        vCarouselBottomBanner.setVisibility(View.VISIBLE);
        vCarouselBottomBanner.setScrollAble(true);
        vCarouselBottomBanner.setPageIndicatorVisibility(View.VISIBLE);

        mBannerCarouselAdapter = new HomeBannerCarouselAdapter(getActivity(), configEntry.banner.entries);
        vCarouselBottomBanner.setAdapter(mBannerCarouselAdapter, false);
        mBannerCarouselAdapter.setOnClickListener(new HomeBannerCarouselAdapter.OnClickListener() {
            @Override
            public void onClick(KMShopMenuBannerEntry bannerEntry, boolean isRightBtnClick) {

                // Uses the delivery option of the entry that was current when this banner was
                // built.
                onActionClicked(bannerEntry.action, configEntry.deliveryOption);
            }
        });
        mBannerCarouselAdapter.setOnRightBtnClickListener(new HomeBannerCarouselAdapter.OnRightBtnClickListener() {
            @Override
            public void onClick(View btn, HomeBannerCarouselAdapter adapter, KMShopMenuBannerEntry bannerEntry, boolean isOpen) {
                // The expand button on a slide toggles the featured image detail.
                setBottomBannerDetailOpen(btn, bannerEntry, isOpen);
            }
        });
        mBannerCarouselAdapter.setOnOpenStateChangeListener(new HomeBannerCarouselAdapter.OnOpenStateChangeListener() {
            @Override
            public void onOpenStateChange(boolean open) {
                BaseHomePageFragment.this.isBannerOpen = open;
            }
        });
    }

    /**
     * Expands or collapses the featured image for a banner entry. Carousel scrolling and the page
     * indicator are switched first, even when the entry has no expanded image URL; in that case
     * nothing else changes.
     */
    public void setBottomBannerDetailOpen(View btn, final KMShopMenuBannerEntry entry, boolean open) {
        String imageURL = entry.expandedBannerSlide.imageURL;
        vCarouselBottomBanner.setScrollAble(!open);
        vCarouselBottomBanner.setPageIndicatorVisibility(open ? View.INVISIBLE : View.VISIBLE);
        if (TextUtils.isEmpty(imageURL))
            return;
        if (open) {
            if (mBannerSlideImageOption == null) {
                mBannerSlideImageOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(null).build();
            }
            // The URL stored as the view's tag prevents reloading the same image; a new URL clears
            // the old bitmap before loading.
            if (!imageURL.equals(vImgBannerFeaturedImage.getTag())) {
                vImgBannerFeaturedImage.setImageBitmap(null);
                vImgBannerFeaturedImage.setTag(imageURL);
                ImageLoader.getInstance().displayImage(imageURL, vImgBannerFeaturedImage, mBannerSlideImageOption);
            }
            vImgBannerFeaturedImage.setVisibility(View.VISIBLE);

            // The visible touch blocker catches taps outside the image and forwards them as a
            // click on the same expand button.
            vTouchBlocker.setVisibility(View.VISIBLE);
            vTouchBlocker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn.performClick();
                }
            });
            // Slides the image up over 500 ms, from an offset of its measured height to its
            // resting place.
            TranslateAnimation anim = new TranslateAnimation(0, 0, vImgBannerFeaturedImage.getMeasuredHeight(), 0);
            anim.setDuration(500);
            vImgBannerFeaturedImage.startAnimation(anim);

            // Taps on the expanded image run its action unless that action is empty or no-action,
            // using the delivery option of the page current at tap time.
            if (!TextUtils.isEmpty(entry.action) && !entry.action.equals("no-action")) {
                vImgBannerFeaturedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KMShopMenuConfigEntry configEntry = mShopMenuConfig.configData.entries.get(mViewPager.getCurrentItem());
                        onActionClicked(entry.action, configEntry.deliveryOption);
                    }
                });
            }
        } else {
            // Collapsing slides the image down by its height; the image and blocker are hidden
            // only when the animation ends, so the slide stays visible until then.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, vImgBannerFeaturedImage.getMeasuredHeight());
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    vImgBannerFeaturedImage.setVisibility(View.GONE);
                    vTouchBlocker.setVisibility(View.GONE);
                    vTouchBlocker.setOnClickListener(null);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            vImgBannerFeaturedImage.startAnimation(anim);
            // The click listener is removed at once so the collapsing image no longer runs its
            // action.
            vImgBannerFeaturedImage.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mShoppingCartItem = mShoppingCartManager.getShoppingCartItems();

        // Each return to the page rebuilds the tabs and both banners, so changes to the cart,
        // saved order and config show up.
        refreshCardContent();
        startGetGPSLoactionService();
        if (mWifiManager.isWifiEnabled()) {
            // Asks the platform to start a new Wi-Fi scan when Wi-Fi is on.
            mWifiManager.startScan();
        }
        refreshTopBanner();
        refreshBottomBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopGetGPSLoactionService();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopGetGPSLoactionService();
        try {
            // Unregisters only while still registered; any failure is logged instead of thrown.
            if (mIsRegisterdPrintHubWifiReceiver) {
                getActivity().unregisterReceiver(mPrintHubWifiReceiver);
                mIsRegisterdPrintHubWifiReceiver = false;
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Unregisters the print hub wifi receiver when another screen is started for a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        try {
            if (mIsRegisterdPrintHubWifiReceiver) {
                getActivity().unregisterReceiver(mPrintHubWifiReceiver);
                // Clearing the flag keeps onDestroy from unregistering a second time.
                mIsRegisterdPrintHubWifiReceiver = false;
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Waits up to about 30 s for the connectivity receiver to join a print hub network, checking
     * the search flag once per second.
     */
    private class ConnectingPrintHubTimeOutThread extends Thread {
        int TIME_OUT = 30 * 1000;
        boolean goKioskIfFailed = false;

        ConnectingPrintHubTimeOutThread(boolean goKioskIfFailed) {
            this.goKioskIfFailed = goKioskIfFailed;
        }

        @Override
        public void run() {
            int time = 0;
            long step = 1000;
            // The loop ends when the flag is cleared, when the activity is finishing, or when time
            // passes TIME_OUT. An interrupted sleep adds no time.
            while (mIsSearchingAndConnectingPrintHub && !BaseHomePageFragment.this.getActivity().isFinishing() && time <= TIME_OUT) {
                try {
                    Thread.sleep(step);
                    time += step;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared here too, so the receiver ignores a connection that arrives after a timeout.
            mIsSearchingAndConnectingPrintHub = false;
            // A timeout is reported only when time passed the limit: with 1000 ms steps, that is
            // after 31 sleeps, at 31000. If the receiver cleared the flag first, time is at most
            // 30000 and nothing is sent.
            if (!BaseHomePageFragment.this.getActivity().isFinishing() && time > TIME_OUT) {
                // Posts to mConnectPrintHubHandler so that the kiosk fallback or the error dialog
                // runs on that handler's thread; the Boolean object carries the fallback choice.
                mConnectPrintHubHandler.obtainMessage(TIME_OUT_CONNECT_PRINT_HUB_WIFI, goKioskIfFailed).sendToTarget();
            }
        }
    }

    private void startGetGPSLoactionService(){
    }

    private void stopGetGPSLoactionService(){
    }

    /**
     * @param formInitialMomentDialog whether the first tab is selected because the page is opened from the initial Moments dialog
     */
    public void setFormInitialMomentDialog(boolean formInitialMomentDialog){
        // Takes effect at the delayed tab setup of the next view creation; refreshCardContent in
        // onResume does not read it.
        this.isFormInitialMomentDialog = formInitialMomentDialog;
    }

}
