/*
 * Home screen base activity: it shows a swipeable set of shop menu cards, a bottom tab bar, a cart
 * shortcut and a banner carousel for each card, and sends menu and banner actions to workflow
 * screens. Cards come from a shop menu configuration, taken from the loaded catalog data or, when
 * that is missing, from a bundled JSON asset. Actions pass through onActionClicked, which may
 * first show a saved-order dialog, and then through doAction, which sets the cart's ship-to-home
 * flag and the application flow type, starts a screen or background task and records an analytics
 * event. Kiosk pickup picks a kiosk or print hub path from country info and Wi-Fi state. The print
 * hub path may join an open hub network, then waits for a connectivity broadcast or a watchdog
 * thread before fetching printer info. Subclasses must set their content view before calling
 * initBaseHomeData.
 */
package com.ralrilin.kodakmomentslib.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.ralrilin.kodakmomentslib.activity.setting.MSettingActivity;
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
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.StringUtils;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.Carousel;
import com.ralrilin.kodakmomentslib.widget.TabPageIndicator;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomTabView;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SaveOrderDialog;
import com.ralrilin.kpp.PrinterInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseHomePageActivity extends BaseActivity{
    private final String TAG = BaseHomePageActivity.class.getSimpleName();
	/**
	 * Extra key for a serialized WebAPIException; when present at startup, initData asks the
	 * exception to handle itself against this activity.
	 */
	public static final String INTENT_KEY_EXCEPTION_FROM_START = "exception_from_start";
	/**
	 * Request code used when the gallery workflow is started for a result.
	 */
	public static int REQUEST_CODE_GALLERY = 11;
    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    private MActionBar mActionBar;
	private DisplayImageOptions mBannerSlideImageOption;
    private HomeBannerCarouselAdapter mBannerCarouselAdapter;
	/**
	 * When true, the next prints launch to size selection adds the pass-image-selection extra;
	 * doAction resets it to false after every prints launch.
	 */
	private boolean mIsNeedPassImageSelction = false;
    private ShoppingCartManager mShoppingCartManager = ShoppingCartManager.getInstance();
    private CustomTabView mCustomTabView;
    /**
     * Cart items whose count is shown on the shop tab; it is reloaded in onRestart.
     */
    private List<ShoppingCartItem> mShoppingCartItem;


    /**
     * Shown while the featured banner image is open and hidden when the close animation ends.
     */
    private View vTouchBlocker;
    private ImageView vImgBannerFeaturedImage;
    private Carousel vCarouselBottomBanner;

    /**
     * Order matters: initView fills the view fields that initData configures and that setEvent
     * attaches listeners to.
     */
    protected void initBaseHomeData(){
    	initView();
    	initData();
    	setEvent();
    }
    
    private RelativeLayout viewPagerContainer;
    private FragmentHomeShopCardAdapter mTabAdapter;

    private LinearLayout mContainer;
    private RelativeLayout mRelalyCart;
    private void initView(){

        mActionBar = (MActionBar)findViewById(R.id.homepage_mActionBar);
        mTabPageIndicator = (TabPageIndicator)findViewById(R.id.tab_homepage_selection_indicator);
        mViewPager = (ViewPager)findViewById(R.id.viewpager_homepageSelection);
        viewPagerContainer = (RelativeLayout) findViewById(R.id.relaly_viewPagerContainer);
        mCustomTabView = (CustomTabView)findViewById(R.id.custom_tab_view);
        mContainer = (LinearLayout) findViewById(R.id.lineLy_homepage_container);

        mRelalyCart = (RelativeLayout) findViewById(R.id.relaly_shopping_cart);

		vImgBannerFeaturedImage = (ImageView)findViewById(R.id.img_banner_featured_image);
		vCarouselBottomBanner = (Carousel)findViewById(R.id.bottom_banner);

        vTouchBlocker=findViewById(R.id.frameLy_touch_blocker);
    }

    /**
     * Entry order matches the pager page order, so refreshBottomBanner can index it by the current
     * page; it is always replaced together with the pager adapter.
     */
    private KMShopMenuConfig mShopMenuConfig;
    
    private void initData(){
    	// On API 19 and up the status bar is made translucent, so the container is padded by the
    	// status bar height to keep content below it.
    	if(Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight(getBaseContext());
			mContainer.setPadding(0,statusBarHeight,0,0);
        }
        mActionBar.setActionBarBackground(R.color.transparent);
        mWifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);

        // The receiver is only created here; it is registered later, and only when an open print
        // hub network is being joined.
        initPrintHubWifiReceiver();

        if(getIntent()!=null && getIntent().hasExtra(INTENT_KEY_EXCEPTION_FROM_START)){
        	WebAPIException e = (WebAPIException)getIntent().getSerializableExtra(INTENT_KEY_EXCEPTION_FROM_START);
        	e.handleException(this);
        }

        // getShopMenuConfig returns null if the bundled asset fails to parse, and the lines below
        // read its entries directly.
        mShopMenuConfig = getShopMenuConfig();
        
        mTabAdapter = getCardContentAdapter(mShopMenuConfig, hasCumulusData());
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.homepage_fragment_margin));
        mViewPager.setAdapter(mTabAdapter);
        // The offscreen limit equals the entry count, so every card fragment stays alive; with 5
        // entries, up to 5 pages on each side are kept.
        mViewPager.setOffscreenPageLimit(mShopMenuConfig.configData.entries.size());
        
        mTabPageIndicator.setTabLayoutBackground(R.color.transparent);
        // Starts on the tab whose entry id matches the configured initial selection.
        mTabPageIndicator.setViewPager(mViewPager, getInitialSelectIndex(mShopMenuConfig));

        mShoppingCartItem = mShoppingCartManager.getShoppingCartItems();

        List<CustomTabView.TabViewData> list = new ArrayList<CustomTabView.TabViewData>();
        list.add(mCustomTabView.new TabViewData(R.drawable.icon_tab_profile,R.drawable.icon_tab_profile_sel,R.string.tab_profile,0));
        // The shop tab is given the current cart item count, which onRestart later updates with
        // setTabCount.
        list.add(mCustomTabView.new TabViewData(R.drawable.icon_tab_shop,R.drawable.icon_tab_shop_sel,R.string.tab_shop,mShoppingCartItem.size(),1));
        mCustomTabView.setData(list);

    }
    
    /**
     * True only when both the catalogs and the country info are loaded; when false, the offline
     * asset config is used and the cards get the offline flag.
     */
    private boolean hasCumulusData() {
        return KM2Application.getInstance().getCatalogs() != null &&
        		KM2Application.getInstance().getCountryInfo() != null;
	}
	
	/**
	 * Returns the index of the first entry whose id equals initialSelected, or 0 if none matches;
	 * for ids [a, b, c] and initialSelected "b" the result is 1.
	 */
	private int getInitialSelectIndex(KMShopMenuConfig shopMenuConfig) {
        for(int i = 0; i < shopMenuConfig.configData.entries.size(); i++){
        	if(shopMenuConfig.configData.initialSelected.equals(shopMenuConfig.configData.entries.get(i).id)) {
        		return i;
        	}
        }
		return 0;
	}
	
    
    /**
     * Adds one ShopMenuFragment tab per config entry, in config order. Each bundle carries the
     * entry, an offline flag, and a saved-order flag that is true only when a saved order exists
     * and the cart is not in do-more mode.
     */
    private FragmentHomeShopCardAdapter getCardContentAdapter(KMShopMenuConfig shopMenuConfig, boolean hasCumulusData) {
    	FragmentHomeShopCardAdapter adapter = new FragmentHomeShopCardAdapter(this, null);
    	boolean hasSavedOrder = (SavedOrderManager.getInstance().getCurrentSavedOrder()!=null);
       for(KMShopMenuConfigEntry entry : shopMenuConfig.configData.entries){
            Bundle bundle = new Bundle();
            bundle.putSerializable("menu_entry", entry);
            bundle.putBoolean("is_offline_data", !hasCumulusData);
            bundle.putBoolean("has_saved_order", hasSavedOrder&&!ShoppingCartManager.getInstance().isInDoMoreMode());

            String tabText=entry.localizedTitle;
            // Offline, the connect-to-kiosk entry gets its tab title from a string resource, since
            // no localized title from loaded data is available.
            if(!hasCumulusData && "connect-to-kiosk".equals(entry.deliveryOption)){
                tabText=getString(R.string.gallery_kiosk);
            }
            adapter.addFragmentTabs(ShopMenuFragment.class, tabText, bundle);
       }
		return adapter;
	}

    /**
     * Online, it takes the first shop menu config from the config manager. Offline, it parses the
     * bundled asset and takes the first element. A parse failure is printed and null is returned.
     */
    private KMShopMenuConfig getShopMenuConfig() {
    	KMShopMenuConfig config = null;
        if (hasCumulusData()) {
            config = (KMShopMenuConfig) KMConfigManager.getInstance().getConfigs(KMConfig.Property.SHOP_MENUS, true).get(0);
        } else {
        	try {
				config = (KMShopMenuConfig) new Parse().parseShopMenuConfigs(FileUtil.readTxtFromAsset(this, "ShopMenus_US.json")).get(0);
			} catch (WebAPIException e) {
				e.printStackTrace();
			}
        }
        return config;
	}

    private void setEvent(){
        // Touches on the container around the card area are forwarded to the pager, so swipes that
        // start in the side margins also change pages.
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mViewPager.dispatchTouchEvent(motionEvent);
            }
        });

        mCustomTabView.setOnTabClickListener(new CustomTabView.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int which) {
                // Only tab 0 is handled here, and it opens settings; a click on any other tab does
                // nothing in this listener.
                switch (which){
                    case 0:
                        Intent intent = new Intent(BaseHomePageActivity.this,MSettingActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // The cart shortcut records an analytics event before opening the cart.
        mRelalyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> attr = new HashMap<String, String>();
                attr.put("Selected flow", "N2R cart");
                KMLocalyticsUtil.recordLocalyticsEvents(BaseHomePageActivity.this, "Banner selection", attr);

                Intent intent = new Intent(BaseHomePageActivity.this,MShoppingCartActivity.class);
                startActivity(intent);
            }
        });



		// ten quick taps on the action bar open the back door screen
		mActionBar.setOnTouchListener(new View.OnTouchListener() {
			// Number of consecutive taps, each within 500 ms of the one before. The first tap sets
			// count to 1, so the tenth quick tap makes it 10 and passes the check below.
			private int count = 0;
			private long firClick = 0;
			private long secClick= 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (count == 0) {
						firClick=System.currentTimeMillis();
						count++;
					} else {
						secClick=System.currentTimeMillis();
						// A slow tap resets the counter without counting itself, so the next tap
						// starts a new sequence.
						if (secClick - firClick < 500) {
							firClick=secClick;
							count++;
						}else{
							// too slow, start counting again
							count=0;
							firClick=0;
							secClick=0;

						}
					}
					// Reached on the tenth quick tap; the counters are reset before the screen
					// opens, so a further ten taps are needed to open it again.
					if (count >9) {
						count=0;
						firClick=0;
						secClick=0;
						Intent iBackDoor = new Intent(BaseHomePageActivity.this, BackDoorActivity.class);
						startActivity(iBackDoor);
					}
				}
				// Every touch event on the action bar is consumed, including moves and ups.
				return true;
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// While the pager settles, the bottom banner fades out over 500 ms; when it
				// becomes idle, the banner is rebuilt for the page now shown.
				switch (state) {
					case ViewPager.SCROLL_STATE_DRAGGING:
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						AlphaAnimation alp = new AlphaAnimation(1, 0);
						alp.setDuration(500);
						vCarouselBottomBanner.startAnimation(alp);
						break;
					case ViewPager.SCROLL_STATE_IDLE:
						refreshBottomBanner();
						break;
				}
			}
		});

    }
    
    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    private int getStatusBarHeight(Context context){
		int result=0;
		int resourceId=context.getResources().getIdentifier("status_bar_height","dimen","android");
		if(resourceId>0){
			result=context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
    
    /**
     * Empty actions are ignored. Outside do-more mode, when a saved order exists and the action is
     * kiosk, prints or saved order (compared case-insensitively), a dialog first offers to use the
     * saved order, start new or cancel. Other actions go straight to doAction.
     */
    public void onActionClicked(final String action, final String deliveryOption){
    	if(StringUtils.isEmpty(action)) return;
    	if(!ShoppingCartManager.getInstance().isInDoMoreMode() && 
    			SavedOrderManager.getInstance().isSavedOrderExist() &&
    			("kiosk-connect-workflow".equalsIgnoreCase(action) || "prints-workflow".equalsIgnoreCase(action) || "ACTION_SAVED_ORDER".equalsIgnoreCase(action))) {
			SaveOrderDialog d = new SaveOrderDialog(this, new SaveOrderDialog.OptionClickListener() {
				@Override
				public void onUseSavedOrderClicked() {
					doAction(action, deliveryOption);
				}
				@Override
				public void onCreateNewClicked() {
					// Starting new clears the saved order and rebuilds the cards, so their
					// saved-order flag turns false before the action runs.
					SavedOrderManager.getInstance().clearSavedOrder();
					refreshCardContent();
					doAction(action, deliveryOption);
				}
				@Override
				public void onCancelClicked() {
				}
			});
			d.show(getSupportFragmentManager(), "SaveOrderDialog");
    	} else{
    		doAction(action, deliveryOption);
    	}
    }
    
    /**
     * Action names are compared case-sensitively here, unlike the checks in onActionClicked and
     * getWorkflowFromAction. An action that matches no branch still records the analytics event at
     * the end.
     */
    private void doAction(String action, String deliveryOption){
		// remember whether the order ships to home
		if (deliveryOption != null && deliveryOption.equalsIgnoreCase("ship-to-home")) {
			ShoppingCartManager.getInstance().isShipToHome = true;
		} else {
			ShoppingCartManager.getInstance().isShipToHome = false;
		}
    	// Prints flow: either a prints action, or a saved order whose delivery is in-store or
    	// ship-to-home.
    	if (action.equals("prints-workflow") ||
    			(action.equals("ACTION_SAVED_ORDER") && ("in-store".equals(deliveryOption) 
    			|| "ship-to-home".equals(deliveryOption)))) {
	    	KM2Application.getInstance().setFlowType(AppConstants.FlowType.PRINT);
            // do not go to sizeselection
	    	if(SavedOrderManager.getInstance().isSavedOrderExist() && PrintManager.getInstance(this).hasSupportPhotosInSavedOrder()) {
		    	Intent intent = new Intent(this, MImageSelectionMainActivity.class);
		    	intent.putExtra("INTENT_KEY_USE_SAVED_ORDER_IMAGE", !ShoppingCartManager.getInstance().isInDoMoreMode());
		    	startActivity(intent);
	    	} else{
	    		Intent intent = new Intent(this, MPrintSizeSelectionActivity.class);
	    		if(mIsNeedPassImageSelction){
	    			intent.putExtra("INTENT_KEY_PASS_IMAGE_SELECTION", true);
	    		}
	    		startActivity(intent);
	    	}
	    	mIsNeedPassImageSelction = false;
	    	
    	} else if (action.equals("kiosk-connect-workflow") ||
    			(action.equals("ACTION_SAVED_ORDER") && "connect-to-kiosk".equals(deliveryOption))) {
            // Null country info uses the combined kiosk and hub decision. Kiosks only goes to the
            // kiosk, hubs only goes to the print hub, and both uses the combined decision. With
            // neither, nothing is started.
            CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
            if(countryInfo==null){
                doKioskAndPrintHubAction();
            } else{
                if(countryInfo.hasKiosks() && !countryInfo.hasPrintHubs()){
                    doKioskAction();
                } else if(!countryInfo.hasKiosks() && countryInfo.hasPrintHubs()){
                    doPrintHubAction(false);
                } else if(countryInfo.hasKiosks() && countryInfo.hasPrintHubs()){
                    doKioskAndPrintHubAction();
                }
            }
		} else if (action.equals("print-hub-workflow")) {
             doPrintHubAction(false);
        } else if (action.equals("wifi-store-finder-workflow") || action.equals("wifi-store-locator")) {
			Intent intent = new Intent(this, MFindKioskActivity.class);
			intent.putExtra("isWifiLocator", true);
			startActivity(intent);
		} else if (action.equals("gallery-workflow")) {
			Intent intent = new Intent(this, MImageSelectionMainActivity.class);
			KM2Application.getInstance().setFlowType(AppConstants.FlowType.GALLERY);
			// The gallery flow is started for a result, which also goes through the
			// startActivityForResult override below.
			startActivityForResult(intent, REQUEST_CODE_GALLERY );
		} else if (action.equals("user-sign-up")) {
			Intent intent = new Intent(this, MSignUpActivity.class);
			intent.putExtra("SIGN_TO_HOME", "SIGN_TO_HOME");
			startActivity(intent);
		} else if (action.equals("collage-workflow")) {
			// Prefers the soft collage product and otherwise uses the first listed collage
			// product; with none available it only logs an error.
			RssEntry collage = CollageManager.getInstance().getSoftCollageProduct();
			if(collage == null){
				List<RssEntry> collageProducts = CollageManager.getInstance().getCollageProducts();
				if(collageProducts != null && collageProducts.size() > 0){
					collage = collageProducts.get(0);
				}
			}
			if(collage != null){
				new CreateCollageTask(this, collage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				Log.e(TAG, "Error: no collage prodcuts");
			}
		} else if (action.equals("cards-workflow")) {
			KM2Application.getInstance().setFlowType(AppConstants.FlowType.CARD);
			GreetingCardManager gcManager = GreetingCardManager.getInstance();
			// Cached categories are used outside do-more mode; otherwise a task fetches the
			// greeting card themes.
			if (gcManager.getsSCategoryList() != null && !ShoppingCartManager.getInstance().isInDoMoreMode()){
				Intent intent = new Intent(this,MGreetingCardThemeSelectionActivity.class);
				startActivity(intent);
			} else{
				new GCGetGreetingCardThemeTask(this).execute();
			}
		} else if (action.equals("photobooks-workflow")) {
			KM2Application.getInstance().setFlowType(AppConstants.FlowType.PHOTOBOOK);
			startActivity(new Intent(this, MPhotobookSizeSelectionActivity.class));
		} else if (action.equals("gifts-workflow")) {
			KM2Application.getInstance().setFlowType(AppConstants.FlowType.GIFT);
			GiftManager gcManager = GiftManager.getInstance();
			// With no cached gift categories, a task fetches gift themes; otherwise the theme
			// screen opens directly.
			if (gcManager.getmGiftCategoryList() == null) {
				new GiftThemeTask(this).execute();
			} else{
				Intent intent = new Intent(this,MGiftThemeSelectionActivity.class);
				startActivity(intent);
			}
		}
    	
    	HashMap<String, String> attrs = new HashMap<String, String>();
		// deliveryOption may be null here; it is stored as given.
		attrs.put("Destination", deliveryOption);
		attrs.put("Workflow Select", getWorkflowFromAction(action, deliveryOption));
		KMLocalyticsUtil.recordLocalyticsEvents(this, "Menu Item Selection", attrs);
    }

	/**
	 * Maps an action case-insensitively to an analytics label and joins it with the destination.
	 * "prints-workflow" with "in-store" gives "Order Prints-in-store". Actions not listed, such as
	 * ACTION_SAVED_ORDER, give "Unknown Workflow-..." and a null destination gives "...-null".
	 */
	private String getWorkflowFromAction(String action, String destination) {
		String workflow = "Unknown Workflow";
		if(action.equalsIgnoreCase("prints-workflow")) {
			workflow = "Order Prints";
		} else if(action.equalsIgnoreCase("print-hub-workflow")){
			workflow = "Print Hub";
		}else if(action.equalsIgnoreCase("kiosk-connect-workflow")) {
			workflow = "Pick up at kiosk";
		} else if (action.equalsIgnoreCase("wifi-store-finder-workflow")) {
			workflow = "Find a Kiosk";
		} else if (action.equalsIgnoreCase("gallery-workflow")) {
			workflow = "Gallery";
		} else if (action.equalsIgnoreCase("user-sign-up")) {
			workflow = "Sign-up";
		} else if (action.equalsIgnoreCase("cards-workflow")) {
			workflow = "Order Cards";
		} else if (action.equalsIgnoreCase("collage-workflow")) {
			workflow = "Create Collage";
		} else if (action.equalsIgnoreCase("photobooks-workflow")) {
			workflow = "Photo books";
		} else if (action.equalsIgnoreCase("gifts-workflow")) {
			workflow = "Photo gifts";
		}
		String logString = workflow + "-" + destination;
		return logString;
	}

	/**
	 * With Wi-Fi on and not on a kiosk network, being connected to or near a print hub tries the
	 * hub with kiosk fallback; every other case goes to the kiosk.
	 */
	private void doKioskAndPrintHubAction() {
		if(mWifiManager.isWifiEnabled() && !ConnectionUtil.isConnectedKioskWifi(this)){
			if(ConnectionUtil.isConnectedPrintHubWifi(this)){
				doPrintHubAction(true);
			} else if(ConnectionUtil.isNearPrintHubWifi(this)){
				doPrintHubAction(true);
			} else{
				doKioskAction();
			}
		} else{
            doKioskAction();
		}
	}

    /**
     * Without a saved order, kiosk flow starts at image selection. With one, a device already on
     * kiosk Wi-Fi connects directly. Otherwise an instruction dialog is shown whose OK opens the
     * scan screen when a back camera exists, or the manual connect screen when it does not.
     */
    private void doKioskAction() {
        if(SavedOrderManager.getInstance().isSavedOrderExist()) {
            if (ConnectionUtil.isConnectedKioskWifi(this)) {
                KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
                Intent intent = new Intent(this, MKioskConnectionActivity.class);
                startActivity(intent);
            } else {
                GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(this, false);
                dialog.setTitle(R.string.gallery_kiosk)
                        .setMessage(R.string.KioskConnection_Instruction)
                        .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
                                Class c;
                                if(KioskManager.getInstance().hasBackCamera()) {
                                    c = MKioskScanConnectActivity.class;
                                } else{
                                    c = MKioskManualConnectActivity.class;
                                }
                                Intent intent=new Intent(BaseHomePageActivity.this, c);
                                startActivity(intent);
                            }
                        })
                        .show(getSupportFragmentManager(), "");
            }
        } else{
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
            Intent intent = new Intent(this, MImageSelectionMainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * True only while waiting to join an open print hub network. The receiver, the watchdog thread
     * and the start of doPrintHubAction all read or clear it.
     */
    private boolean mIsSearchingAndConnectingPrintHub = false;
    /**
     * Fallback choice kept for the receiver, which starts the info fetch after the hub network is
     * joined.
     */
    private boolean mIsGoKioskIfConnectPrintHubFailed = false;
    private BroadcastReceiver mPrintHubWifiReceiver;
    private WifiManager mWifiManager;
    /**
     * Tracks registration so that unregisterReceiver is only called after registerReceiver.
     */
    private boolean mIsRegisterdPrintHubWifiReceiver = false;
    final int TIME_OUT_CONNECT_PRINT_HUB_WIFI = 1;
    /**
     * Created on the main thread during construction, so timeout messages from the watchdog thread
     * are handled on the main thread and can show dialogs.
     */
    private Handler mConnectPrintHubHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(!isFinishing()){
                switch (msg.what) {
                    case TIME_OUT_CONNECT_PRINT_HUB_WIFI:
                        dismissWaitingDialog();
                        // obj carries the watchdog's fallback flag; null is treated as false,
                        // which shows an error dialog instead of going to the kiosk.
                        boolean goToKiosk = (msg.obj==null) ? false : (Boolean)msg.obj;
                        if(goToKiosk){
                            doKioskAction();
                        }else{
                            new GeneralAlertDialogFragment(BaseHomePageActivity.this, false)
                                    .setTitle(R.string.PrintHub_ErrorTitle).setMessage(R.string.PrintHub_ErrorDescription)
                                    .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(BaseGeneralAlertDialogFragment dialog, View v) {
                                        }
                                    })
                                    .show(getSupportFragmentManager(), "print hub connect error");
                        }

                        break;
                }
            }
        }
    };

    /**
     * Watchdog for joining a print hub network. It polls every second while the search flag stays
     * set. If the flag is cleared first, time stays at or below TIME_OUT and no message is sent.
     * Otherwise the loop exits once time reaches 31000 and sends a timeout.
     */
    private class ConnectingPrintHubTimeOutThread extends Thread{
        int TIME_OUT = 30000;
        boolean goKioskIfFailed = false;
        ConnectingPrintHubTimeOutThread(boolean goKioskIfFailed){
            this.goKioskIfFailed = goKioskIfFailed;
        }
        @Override
        public void run() {
            long interval = 1000;
            int time = 0;
            while(mIsSearchingAndConnectingPrintHub && !isFinishing() && time<=TIME_OUT){
                try {
                    Thread.sleep(interval);
                    time = (int)(time+interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The flag is cleared on every exit, so a late connectivity broadcast does not start a
            // second connection attempt.
            mIsSearchingAndConnectingPrintHub = false;
            if(!isFinishing() && time>TIME_OUT){
                mConnectPrintHubHandler.obtainMessage(TIME_OUT_CONNECT_PRINT_HUB_WIFI, goKioskIfFailed).sendToTarget();
            }
        }
    }

    /**
     * Connects to a print hub. goKioskIfFailed comes from the combined decision and makes any
     * failure fall back to the kiosk flow instead of showing an error.
     */
    private void doPrintHubAction(final boolean goKioskIfFailed) {
        mIsSearchingAndConnectingPrintHub = false;
        mIsGoKioskIfConnectPrintHubFailed = goKioskIfFailed;
        // if go to print hub failed, go kiosk action, the wifi is already open
        if(!goKioskIfFailed && !mWifiManager.isWifiEnabled()){
            mWifiManager.setWifiEnabled(true);
        }
        if(ConnectionUtil.isConnectedPrintHubWifi(this)){
            connectPrintHubAndGetInfo(goKioskIfFailed);
        } else{
            // When open hub networks are in range, it joins the first one, shows the waiting
            // dialog, registers for connectivity changes and starts the watchdog. The receiver
            // then continues once the device is on the hub network.
            List<ScanResult> list = ConnectionUtil.getNearPrintHubWifisWithoutEncryption(this);
            if(list!=null && list.size()>0){
                mIsSearchingAndConnectingPrintHub = true;
                mIsGoKioskIfConnectPrintHubFailed = goKioskIfFailed;
                mIsRegisterdPrintHubWifiReceiver = true;
                showWaitingDialog();
                registerReceiver(mPrintHubWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                // Configures the network with an empty password because only unencrypted hub
                // networks are listed.
                WifiConfigManager.configure(mWifiManager, list.get(0).SSID, "", NetworkType.NO_PASSWORD.getNetworkTypeString());
                new ConnectingPrintHubTimeOutThread(goKioskIfFailed).start();
            } else{
                // With no open hub in range, the fallback path uses a 2000 ms connect timeout so
                // it falls back to the kiosk quickly; the direct path uses the 25 second default.
                if(goKioskIfFailed){
                    connectPrintHubAndGetInfo(goKioskIfFailed, 2000);
                } else{
                    connectPrintHubAndGetInfo(goKioskIfFailed);
                }
            }
        }
    }

    private void connectPrintHubAndGetInfo(final boolean goKioskIfFailed){
        connectPrintHubAndGetInfo(goKioskIfFailed, 25000);
    }

    /**
     * The Handler is created on the calling thread, so listener callbacks post their dialog and
     * navigation work back to that thread.
     */
    private void connectPrintHubAndGetInfo(final boolean goKioskIfFailed, long connectTimeOut){
        showWaitingDialog();
        final Handler handler = new Handler();
        new ConnectPrintHubAndGetInfoTask(this, true, connectTimeOut, new ConnectPrintHubAndGetInfoTask.OnFinishedListner(){
            @Override
            public void onFailed(String errorMessage) {
                if(!isFinishing()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitingDialog();
                            if(goKioskIfFailed){
                                doKioskAction();
                            }else{
                                new GeneralAlertDialogFragment(BaseHomePageActivity.this, false)
                                        .setTitle(R.string.PrintHub_ErrorTitle).setMessage(R.string.PrintHub_ErrorDescription)
                                        .setPositiveButton(R.string.Common_OK,
                                                new BaseGeneralAlertDialogFragment.OnClickListener() {
                                                    @Override
                                                    public void onClick(BaseGeneralAlertDialogFragment dialog, View v) {
                                                    }
                                                }).show(getSupportFragmentManager(), "print hub connect error");
                            }
                        }
                    });
                }
            }
            @Override
            public void onTimeOut() {
                // A timeout is handled the same way as a failure.
                onFailed("");
            }
            @Override
            public void onPrintHubFound() {
            }
            @Override
            public void onGetInfo(PrinterInfo info) {
                if(!isFinishing()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitingDialog();
                            KM2Application.getInstance().setFlowType(AppConstants.FlowType.PRINT_HUB);
                            // A saved order with photos the hub supports goes to image selection
                            // with the saved images; otherwise hub size selection opens.
                            if(SavedOrderManager.getInstance().isSavedOrderExist() && PrintHubManager.getInstance().hasSupportPhotosInSavedOrder()) {
                                Intent i = new Intent(BaseHomePageActivity.this, MImageSelectionMainActivity.class);
                                i.putExtra("INTENT_KEY_USE_SAVED_ORDER_IMAGE", true);
                                startActivity(i);
                            } else{
                                Intent intent = new Intent(BaseHomePageActivity.this, MPrintHubSizeSelectionActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void initPrintHubWifiReceiver() {
        mPrintHubWifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only while a search is pending, for a Wi-Fi event, and once the device is
                // on a hub network. The flag is cleared first so that later broadcasts do not
                // start a second fetch.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if(mIsSearchingAndConnectingPrintHub && networkInfo.getType()==ConnectivityManager.TYPE_WIFI && ConnectionUtil.isConnectedPrintHubWifi(context)){
                    mIsSearchingAndConnectingPrintHub = false;
                    connectPrintHubAndGetInfo(mIsGoKioskIfConnectPrintHubFailed);
                }
            }
        };
    }

    private WaitingDialogFullScreen mWaitingDialog;
    /**
     * Keeps one dialog instance and shows it only if it is not already showing;
     * dismissWaitingDialog drops the instance, so the next call creates a new one.
     */
    protected void showWaitingDialog(){
        if(mWaitingDialog==null){
            mWaitingDialog = new WaitingDialogFullScreen(this, false);
        }
        if(!mWaitingDialog.isShowing()){
            mWaitingDialog.show(getSupportFragmentManager(), "wait");
        }
    }

    protected void dismissWaitingDialog(){
        if(mWaitingDialog!=null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }


    /**
     * Rebuilds the config and card adapter, for example after a saved order is cleared or on
     * restart, so each card's bundle flags match the current state.
     */
    public void refreshCardContent() {
        mShopMenuConfig = getShopMenuConfig();
        mTabAdapter = getCardContentAdapter(mShopMenuConfig, hasCumulusData());
        mViewPager.setAdapter(mTabAdapter);
        mViewPager.setOffscreenPageLimit(mShopMenuConfig.configData.entries.size());
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.notifyDataSetChanged();
    }

    public void refreshTopBanner() {
        // In do-more mode with items in the cart, the cart shortcut replaces the tab indicator;
        // INVISIBLE keeps the indicator's layout space.
        if(ShoppingCartManager.getInstance().isInDoMoreMode() && ShoppingCartManager.getInstance().hasItemsInCartLocal()) {
            mRelalyCart.setVisibility(View.VISIBLE);
            mTabPageIndicator.setVisibility(View.INVISIBLE);
        } else {
            mRelalyCart.setVisibility(View.GONE);
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Builds a new carousel adapter for the current page's banner entries; if the entry has no
     * banner entries, the carousel is hidden.
     */
    public void refreshBottomBanner() {
    	// always get current screen position data
		final KMShopMenuConfigEntry entry = mShopMenuConfig.configData.entries.get(mViewPager.getCurrentItem());
		if(entry.banner == null || entry.banner.entries == null || entry.banner.entries.size() == 0) {
			vCarouselBottomBanner.setVisibility(View.GONE);
			return;
		} 

		vCarouselBottomBanner.setVisibility(View.VISIBLE);
		mBannerCarouselAdapter = new HomeBannerCarouselAdapter(this, entry.banner.entries);
		vCarouselBottomBanner.setAdapter(mBannerCarouselAdapter);
		mBannerCarouselAdapter.setOnClickListener(new HomeBannerCarouselAdapter.OnClickListener() {
			@Override
			public void onClick(KMShopMenuBannerEntry item,boolean open) {
				// Banner actions use the card's delivery option, not one from the banner entry.
				onActionClicked(item.action, entry.deliveryOption);
			}
		});
		mBannerCarouselAdapter.setOnRightBtnClickListener(new HomeBannerCarouselAdapter.OnRightBtnClickListener() {
			@Override
			public void onClick(View moveView, HomeBannerCarouselAdapter itemView,final KMShopMenuBannerEntry bannerEntry, boolean open) {
				final String imageUrl = bannerEntry.expandedBannerSlide.imageURL;
					// A banner with no expanded image URL does nothing on the right button.
					if((TextUtils.isEmpty(imageUrl)))
						return;
					if(open) {
							if (mBannerSlideImageOption==null) {
								mBannerSlideImageOption= new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.showImageOnLoading(null)
										.build();
							}


							// The view's tag holds the URL last loaded, so the image is only
							// cleared and reloaded when a different banner is opened.
							if (!imageUrl.equals(vImgBannerFeaturedImage.getTag())) {
								vImgBannerFeaturedImage.setImageBitmap(null);
								vImgBannerFeaturedImage.setTag(imageUrl);
								ImageLoader.getInstance().displayImage(imageUrl, vImgBannerFeaturedImage, mBannerSlideImageOption);
							}


							vImgBannerFeaturedImage.setVisibility(View.VISIBLE);

							vTouchBlocker.setVisibility(View.VISIBLE);
							// Opening slides the image up from its measured height and shows the
							// touch blocker. Closing slides it down and hides both views only when
							// the animation ends.
							TranslateAnimation ta=new TranslateAnimation(0, 0,vImgBannerFeaturedImage.getMeasuredHeight(), 0);
							ta.setDuration(500);
							vImgBannerFeaturedImage.startAnimation(ta);
					} else{
							TranslateAnimation ta=new TranslateAnimation(0, 0,0, vImgBannerFeaturedImage.getMeasuredHeight());
							ta.setDuration(500);
							ta.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									vImgBannerFeaturedImage.setVisibility(View.GONE);
									vTouchBlocker.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}
							});
							vImgBannerFeaturedImage.startAnimation(ta);
					}

			}
		});
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// On return to this screen it selects the shop tab, refreshes the cart count badge and
    	// rebuilds the cards.
    	mCustomTabView.setSelectTab(1);
    	mShoppingCartItem = mShoppingCartManager.getShoppingCartItems();
    	mCustomTabView.setTabCount(1, mShoppingCartItem.size());
    	refreshCardContent();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        startGetGPSLoactionService();
        // A Wi-Fi scan is started on resume, so later checks for nearby hub networks can use
        // recent scan results.
        if(mWifiManager.isWifiEnabled()) {
            mWifiManager.startScan();
        }
        refreshTopBanner();
    	refreshBottomBanner();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	stopGetGPSLoactionService();
    }
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopGetGPSLoactionService();
        try {
            // The receiver is unregistered only if it was registered; any exception is logged
            // instead of thrown.
            if(mIsRegisterdPrintHubWifiReceiver){
                unregisterReceiver(mPrintHubWifiReceiver);
                mIsRegisterdPrintHubWifiReceiver = false;
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Activity.startActivity also goes through this method, so starting any screen from here
     * unregisters the print hub receiver once the launch is requested.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    	super.startActivityForResult(intent, requestCode, options);
    	try {
            if (mIsRegisterdPrintHubWifiReceiver) {
                unregisterReceiver(mPrintHubWifiReceiver);
                mIsRegisterdPrintHubWifiReceiver = false;
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }
    
    private void startGetGPSLoactionService(){

    }

    private void stopGetGPSLoactionService(){

    }
    
}
