/*
 * Finds stores and kiosks, shows them on a map and in a list, and reports the chosen one to the
 * hosting activity. Country code "CN" selects the AutoNaviMap fragment and any other code selects
 * KMMSupportMapFragment; the small helper methods forward map calls to whichever one is active.
 * Searches are queued on a SingleThreadPool as SerachStoreThread tasks, and their result messages
 * come back through the static mHandler, which rebuilds the adapter, markers and no-store tip bar
 * from the static stores list. Setup runs in order: onCreate reads intent flags and the saved
 * store, onCreateView binds views when isRefresh is set, and onActivityCreated runs initData then
 * setEvent after 500 ms. SHOW_ALL_RETAILERS_LOCATION records which kind of search ran last, so the
 * "show all retailers" footer can run the same kind again.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.DeliveryStoreListAdapter;
import com.ralrilin.kodakmomentslib.bean.LocationCurrent;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Retailer;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.interfaces.FindStoreListener;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.SerachStoreThread;
import com.ralrilin.kodakmomentslib.thread.SingleThreadPool;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.LocationUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.AutoNaviMap;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.KMMSupportMapFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.ListView4ScrollView;
import com.ralrilin.kodakmomentslib.widget.mobile.MScrollView;
import com.ralrilin.kodakmomentslib.widget.mobile.TipBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * FindStoreFragment class : finds kiosks and retailer stores and shows them
 * on a map and in a list.
 * 
 */
@SuppressLint("NewApi")
public class FindStoreFragment extends Fragment {
    /**
     * Intent extra keys for the starting map center, read in onCreate when no store was saved.
     */
    public static final String STORE_LOCATION_LATITUDE = "store_location_latitude";
    public static final String STORE_LOCATION_LONGITUTDE = "store_location_longitutde";
    protected LocationManager locMan;

    /**
     * Keys for boolean intent extras read in onCreate; IS_WIFI_LOCATOR switches to kiosk mode,
     * where the saved store is not loaded and no store is pinned to the top of the list.
     */
    public static final String IS_WIFI_LOCATOR = "isWifiLocator";
    public static final String IS_FROM_SETTING = "isFromSetting";
    public static final String IS_FROM_SHOPPINGCART = "isFromShoppingCart";
    public static final String IS_FROM_KIOSK_TUTORIAL = "isFromKioskTutorial";

    private ImageView imgSearch, imgLocation;
    private DeliveryStoreListAdapter mAdapter;
    private RelativeLayout vRelaLyStoreShowList, searchLayout;
    private TipBar vRelaLyStoreFoundNoStore;
    private MScrollView vSvScrollPart;
    private EditText vEtxtSearch;
    private Button vBtnShowStore, vStorelistFooterBtn;
    /**
     * SHOW_STATE starts at STATE_SHOW_MAP; each press of vBtnShowStore flips it and swaps which of
     * vRelaLyStoreShowList and vSvScrollPart is visible.
     */
    private final int STATE_SHOW_MAP = 0;
    private final int STATE_SHOW_LIST = 1;
    private int SHOW_STATE = 0;
    private final int SELECTION = 1;
    /**
     * Set true by serchStoreByLocation and false by text and location-icon searches, so it tells
     * whether the latest search came from moving the map.
     */
    public boolean isDragMap = false;
    
    private final float defaultMaxZoom = 15f;
    private final float defaultMinZoom = 8f;
    private final float defaultZoom = 10f;

    /**
     * Static, so it is shared by every instance of this class and outlives the fragment; onDestroy
     * clears it, and initStoreList moves the saved store to index 0 before the adapter and markers
     * are built from it.
     */
    public static List<StoreInfo> stores = new ArrayList<StoreInfo>();
    private KMMSupportMapFragment vMapFragment;
    private AutoNaviMap vAutoNaviMapFragment;
    public GoogleMap googleMap;
    public AMap aMap;
    public String distance = "";
    private ListView4ScrollView vStoreList;
    private TextView vTvStoreFoundNoStore;

    /**
     * Created in initData before that method queues its first search, and passed to each
     * SerachStoreThread; being static, a newer instance's handler replaces an older one for
     * searches queued afterwards.
     */
    public static Handler mHandler;
    private View v;
    /**
     * Built in initLocationService from the device language and the app's country code, falling
     * back to the device country.
     */
    public static Geocoder mGeocoder;
    private StoreSelectListener mStoreSelectListener;
    private LayoutInflater mInflater;
    private CountryInfo mCountryInfos;
    /**
     * Loaded through StoreInfo.loadSelectedStore outside kiosk mode and set to null by text,
     * location-icon and map-drag searches, so later results are shown without a pinned first row.
     */
    public static StoreInfo selectedStore;
    /**
     * Static flags overwritten from the intent in every onCreate, so a later instance replaces the
     * values an earlier one read.
     */
    public static boolean isWifiLocator = false;
    public static boolean isFromSetting = false;
    protected boolean isFromKioskTutorial = false;
    protected boolean isFromShopping = false;
    LinearLayout vLineLyShowAllRetailers;
    /**
     * True until the footer button is pressed; initStoreList shows the "show all retailers" bar
     * only while it is true.
     */
    private boolean showAllRetailers = true;
    /**
     * Taken from ShoppingCartManager.isStoreValid in onCreate; when false, the pinned store at
     * index 0 cannot be chosen from the list or a marker, and the selection reported or centered
     * on skips it.
     */
    private boolean selectedStoreValid = false;
    /**
     * Static; onCreate sets it when no preferred retailer name is stored, the footer button sets
     * it, and onDestroy resets it to false.
     */
    private static boolean showMore = false;
    /**
     * Set by initStoreList when the saved store also appeared in the search results, before those
     * duplicate rows are removed.
     */
    public static boolean hasSelectedStore = false;
    /**
     * Holds one of the LOCATION_FROM_* values; onCreate starts it at LOCATION_FROM_MAP and each
     * kind of search overwrites it.
     */
    private static int SHOW_ALL_RETAILERS_LOCATION;

    private LocationCurrent locationCurrent;

    private SingleThreadPool pool;
    private String preferredRetailerName;
    /**
     * Distinct values for SHOW_ALL_RETAILERS_LOCATION; they are compared with == and never
     * combined as bits.
     */
    private final static int LOCATION_FROM_LOCATION = 0x1;
    private final static int LOCATION_FROM_SEARCH = 0x2;
    private final static int LOCATION_FROM_MAP = 0x4;

    /**
     * The activity is cast to StoreSelectListener here, so a host that does not implement it fails
     * with ClassCastException when the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        mStoreSelectListener = (StoreSelectListener) getActivity();
        selectedStoreValid = ShoppingCartManager.getInstance().isStoreValid();
        preferredRetailerName = SharedPreferrenceUtil.preferredRetailerName(getActivity());
        pool = new SingleThreadPool();

        // Because && binds tighter than ||, a null name turns showMore on in every mode, while an
        // empty name turns it on only when isWifiLocator is false.
        if (preferredRetailerName == null || "".equals(preferredRetailerName) && !isWifiLocator) {
            setShowMore(true);
        }

        if (intent != null) {
            isFromSetting = intent.getBooleanExtra(IS_FROM_SETTING, false);
            isFromKioskTutorial = intent.getBooleanExtra(IS_FROM_KIOSK_TUTORIAL, false);
            isWifiLocator = intent.getBooleanExtra(IS_WIFI_LOCATOR, false);
            // Read here as onCreateView does, since the checks below need it (a new process has
            // none yet).
            if (!isWifiLocator) {
                // Read here as well because the checks below need the saved store before any view
                // exists.
                selectedStore = StoreInfo.loadSelectedStore(getActivity());
            }

            // Kiosk mode asks LocationUtil for the current position; initData later reads the
            // static LocationUtil.locationCurrent.
            if (isWifiLocator) {
                LocationUtil location = new LocationUtil();
                location.getCuttentLocation(getActivity());
            }

            isFromShopping = intent.getBooleanExtra(IS_FROM_SHOPPINGCART, false);
            // The starting center is the saved store's coordinates when there is one; otherwise it
            // is the intent extras, defaulting to currentLatitude and currentLongitude, which stay
            // 0.0 since this class never assigns them.
            if (selectedStore == null) {
                mLatitude = intent.getDoubleExtra(STORE_LOCATION_LATITUDE, currentLatitude);
                mLongitude = intent.getDoubleExtra(STORE_LOCATION_LONGITUTDE, currentLongitude);

            } else {
                mLatitude = selectedStore.latitude;
                mLongitude = selectedStore.longitude;
            }

        }

        // Opened from settings with no saved store: the dialog's OK button finishes the activity,
        // and shouldShowBlankUI is true in this same case, which skips analytics and teardown.
        if (selectedStore == null && isFromSetting) {
            GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(getActivity());
            dialog.setTitle(R.string.ErrorDialog_GenericTitle);
            dialog.setMessage(R.string.KMSelectedStore_NotFound);
            dialog.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                    dialogFragment.dismiss();
                    getActivity().finish();
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), "noStoreSelected");
        }

        // The footer's repeat search defaults to the map's center until another kind of search
        // runs.
        SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_MAP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mInflater = inflater;
        // Inflated without a parent; if the static isRefresh is false, the view is returned
        // unbound and onActivityCreated does not schedule initData or setEvent either.
        v = inflater.inflate(R.layout.fragment_m_delivery_store_list, null);

        if (isRefresh) {

            initView();

            if (!isWifiLocator) {
                // Reloaded here because onCreate only loads the saved store when the activity has
                // an intent.
                selectedStore = StoreInfo.loadSelectedStore(getActivity());
            }
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mCountryInfos = KM2Application.getInstance().getCountryInfo();
        // mShoppingCartManager must be set before setEvent, whose location-icon handler uses it.
        mShoppingCartManager = ShoppingCartManager.getInstance();

        if (isRefresh) {
            // The delayed run must call initData before setEvent, because initData sets mHandler,
            // googleMap and aMap, which the listeners set up in setEvent read when they fire.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may have been left meanwhile.
                    if (!isAdded()) {
                        return;
                    }
                    initData();
                    setEvent();
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (shouldShowBlankUI()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is recorded for the kiosk finder but not when opened from settings, and
        // not in the blank-screen case.
        if (!shouldShowBlankUI()) {
            if (!isFromSetting && isWifiLocator) {
                KMLocalyticsUtil.recordLocalyticsPageView(getActivity(), "Find a kiosk");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shouldShowBlankUI()) {

        }
    }

    @Override
    public void onDestroy() {

        // The pool shutdown and the clearing of the static stores list are skipped in the
        // blank-screen case; showMore is reset in every case.
        if (!shouldShowBlankUI()) {
            if (pool != null) {
                pool.shutdown();
            }

            if (stores != null) {
                stores.clear();
            }
        }
        setShowMore(false);

        super.onDestroy();
    }

    private void initView() {

        // initLocationService runs first because it sets isChina, which decides which map fragment
        // is attached below.
        initLocationService();
        vBtnShowStore = (Button) v.findViewById(R.id.btn_store_list_showmethod);
        vRelaLyStoreShowList = (RelativeLayout) v.findViewById(R.id.rl_store_show_list);
        vSvScrollPart = (MScrollView) v.findViewById(R.id.findstore_sv);
        vRelaLyStoreFoundNoStore = (TipBar) v.findViewById(R.id.rl_store_found_nostores);
        vRelaLyStoreFoundNoStore.setTipBarBackgroundResource(R.color.warm_grey);
        vRelaLyStoreFoundNoStore.setTipBarTextColor(R.color.black);
        vRelaLyStoreFoundNoStore.setCloseButtonVisible(false);

        vEtxtSearch = (EditText) v.findViewById(R.id.etxt_findStore_search);
        imgSearch = (ImageView) v.findViewById(R.id.iv_findStore_search);
        imgLocation = (ImageView) v.findViewById(R.id.iv_findStore_location);

        // A map fragment restored with this one is reused rather than covered by a new one.
        Fragment restoredMap = getChildFragmentManager().findFragmentById(R.id.fragment_delivery_map);
        // Both fields are non-null after this; when nothing was restored, the fragment matching
        // isChina is attached and the other stays a detached new instance.
        vAutoNaviMapFragment = restoredMap instanceof AutoNaviMap ? (AutoNaviMap) restoredMap : new AutoNaviMap();
        vMapFragment = restoredMap instanceof KMMSupportMapFragment ? (KMMSupportMapFragment) restoredMap : new KMMSupportMapFragment();
        if (isChina) {
            if (restoredMap == null)
                getChildFragmentManager().beginTransaction().add(R.id.fragment_delivery_map, vAutoNaviMapFragment).commit();
            // The China layout searches by city name, so its hint differs from the general search
            // hint.
            vEtxtSearch.setHint(getResources().getString(R.string.FindStore_City));
        } else {
            if (restoredMap == null)
                getChildFragmentManager().beginTransaction().add(R.id.fragment_delivery_map, vMapFragment).commit();
            vEtxtSearch.setHint(getResources().getString(R.string.FindStore_search));
        }
        searchLayout = (RelativeLayout) v.findViewById(R.id.lineLy_findStore_searchLayout);
        vStoreList = (ListView4ScrollView) v.findViewById(R.id.lv_store_list);

        vLineLyShowAllRetailers = (LinearLayout) v.findViewById(R.id.lineLy_show_all_retailers);
        vStorelistFooterBtn = (Button) v.findViewById(R.id.btn_store_list_footer);
    }

    /**
     * Set by checkIsInChina; the map helper methods below use it to pick between the two map
     * fragments.
     */
    private boolean isChina = false;

    /**
     * Exact, case-sensitive match on "CN"; ct must not be null, which initLocationService makes
     * sure of by turning null into "".
     */
    private void checkIsInChina(String ct) {
        if (ct.equals("CN")) {
            isChina = true;
        } else {
            isChina = false;
        }
    }

    /**
     * Each helper from here down forwards to the AutoNavi fragment when isChina is set and to the
     * Google-based fragment otherwise, so most callers need not check the country.
     */
    private void setupMapAndClient() {
        if (isChina)
            vAutoNaviMapFragment.setupMapAndClient();
        else
            vMapFragment.setupMapAndClient();
    }

    private void addMarkersToMap(List<StoreInfo> stores) {
        if (isChina)
            vAutoNaviMapFragment.addMarkersToMap(stores);
        else
            vMapFragment.addMarkersToMap(stores);
    }

    private void clearMarkersFromMap() {
        if (isChina)
            vAutoNaviMapFragment.clearMarkersFromMap();
        else
            vMapFragment.clearMarkersFromMap();
    }

    /**
     * Callers in this class pass the latitude first and the longitude second, and the values are
     * forwarded in that same order.
     */
    private void animateMap(double Longitude, double Latitude) {
        if (isChina)
            vAutoNaviMapFragment.animateMap(Longitude, Latitude);
        else
            vMapFragment.animateMap(Longitude, Latitude);
    }

    /**
     * The result can be null; the footer handler checks for null and falls back to searchStore.
     */
    private LocationCurrent getTargetLocation() {
        if (isChina)
            return vAutoNaviMapFragment.getTargetLocation();
        else
            return vMapFragment.getTargetLocation();
    }

    private void initData() {

        // Keeps the reference held by the static field at this moment; if LocationUtil later
        // assigns a new object to that field, this fragment does not see it.
        locationCurrent = LocationUtil.locationCurrent;
        setupMapAndClient();
        // Read after setupMapAndClient; the location-icon and drag handlers use whichever of
        // googleMap and aMap is non-null to decide whether to search.
        googleMap = vMapFragment.googleMap;
        aMap = vAutoNaviMapFragment.aMap;
        setMarkClickListenter();

        // The Handler is built on the main thread that runs initData, so results are handled
        // there. initStoreList runs before the markers are added, so markers come from the
        // reordered list, and both list clicks and marker clicks use the same positions in stores.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case SEARCH_STORE_SUCCESS:
                    initStoreList();
                    addMarkersToMap(stores);
                    showAllStore(stores);
                    showSearchReaultInfo(stores);
                    break;
                case SEARCH_STORE_FAILED:
                    initStoreList();
                    addMarkersToMap(stores);
                    showAllStore(stores);
                    showSearchReaultInfo(stores);
                    if (!isWifiLocator) {
                        // Outside kiosk mode, a failed search may also offer the CLO-lite prompt.
                        CLOLiteDialog();
                    }
                    break;
                case SEARCH_STORE_START:
                    // A search start clears the old markers; the list keeps showing until a result
                    // arrives.
                    clearMarkersFromMap();

                    break;
                default:
                    break;
                }
            }
        };

        // The persisted test-store switch, toggled by TestStoreBackDoor, is shown as a highlighted
        // search bar background.
        boolean testStore = SharedPreferrenceUtil.getBoolean(getActivity(), "is_test_store", false);
        if (testStore) {
            searchLayout.setBackground(getResources().getDrawable(R.drawable.shape_map_test_on));
        } else {
            searchLayout.setBackground(null);
        }
        String searchKey = vEtxtSearch.getText().toString().trim();
        // Sets which icon shows from the text already in the field.
        initSerchAndLocationImageView(searchKey);

        // Queues the first search, so the screen fills without user input.
        showLocation();
    }

    private void initLocationService() {
        // The China check runs before the device-country fallback, so an empty app country code
        // never counts as China, even when the device locale's country is CN.
        String lang = Locale.getDefault().getLanguage();
        String country = KM2Application.getInstance().getCountryCodeUsed();
        country = country == null ? "" : country;
        checkIsInChina(country);
        if (country.equals("")) {
            country = Locale.getDefault().getCountry();
        }

        Locale locale = new Locale(lang, country);
        mGeocoder = new Geocoder(getActivity(), locale);
    }

    /**
     * Pins the saved store: with results [A, B, C] and saved store B, entries named B are removed
     * and the saved object is inserted at index 0, giving [B, A, C], with hasSelectedStore set.
     */
    private void initStoreList() {

        hasSelectedStore = false;
        if (isSeletedStore()) {
            if (stores == null) {
                stores = new ArrayList<StoreInfo>();
            }

            for (int i = 0; i < stores.size(); i++) {
                if (stores.get(i).name.equals(selectedStore.name)) {
                    stores.remove(i);
                    hasSelectedStore = true;
                }
            }
            stores.add(0, selectedStore);
        }

        // Show all retailers according to preference
        if (preferredRetailerName != null && !"".equals(preferredRetailerName) && showAllRetailers && !isWifiLocator) {
            vLineLyShowAllRetailers.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every result, so the row selection is set again from the
        // adapter's own starting selection.
        if (stores != null) {
            mAdapter = new DeliveryStoreListAdapter(getActivity(), stores, isWifiLocator, selectedStoreValid);
            vStoreList.setAdapter(mAdapter);
        }
        // Reports the choice to the host: an empty list gives (null, false); a pinned store that
        // cannot be chosen gives (null, false) when it is the sole entry, otherwise the adapter's
        // selected row; in other cases the first entry is reported.
        if (stores == null || stores.size() == 0 || mStoreSelectListener == null) {
            mStoreSelectListener.onStoreSelected(null, false);
        } else {
            if (isSeletedStore() && !selectedStoreValid) {
                if (stores.size() == 1) {
                    mStoreSelectListener.onStoreSelected(null, false);
                } else {
                    mStoreSelectListener.onStoreSelected(stores.get(mAdapter.getSelectionIndex()), true);
                }

            } else {
                mStoreSelectListener.onStoreSelected(stores.get(0), true);

            }
        }
    }

    public boolean isSeletedStore() {
        // Kiosk mode never pins the saved store, even when one is loaded.
        return selectedStore != null && !isWifiLocator;
    }

    /**
     * Built the first time it is needed and reused afterwards.
     */
    private GeneralAlertDialogFragment cloDialog;

    /**
     * Runs after a failed search until the user accepts: if any retailer has cloLite set, the
     * prompt is offered, and the isShowing check keeps the loop from stacking copies when several
     * retailers match.
     */
    private void CLOLiteDialog() {
        if (!SharedPreferrenceUtil.getBoolean(getActivity(), "accept_clolite")) {
            List<Retailer> mRetailers = ShoppingCartManager.getInstance().getRetailers();
            for (Retailer retailer : mRetailers) {
                if (retailer.cloLite) {

                    if (cloDialog == null) {
                        cloDialog = new GeneralAlertDialogFragment(getActivity());
                        cloDialog.setTitle("");
                        cloDialog.setMessage(R.string.FindStore_CLOLite);
                        cloDialog.setPositiveButton(R.string.Common_Yes, new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {

                                // Persisting the acceptance stops the prompt from appearing on
                                // later failed searches.
                                SharedPreferrenceUtil.setBoolean(getActivity(), "accept_clolite", true);

                            }
                        });
                        cloDialog.setNegativeButton(R.string.Common_No, new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                cloDialog.dismiss();
                            }
                        });
                    }

                    if (!cloDialog.isShowing() && !getActivity().isFinishing()) {
                        cloDialog.show(getActivity().getSupportFragmentManager(), TAG + "==CLOLite error");
                    }

                }

            }
        }
    }

    protected double currentLatitude, currentLongitude;
    private double Latitude, Longitude;

    /**
     * Uses the runtime class, so a subclass gets its own name; it prefixes the CLO-lite dialog's
     * tag.
     */
    protected String TAG = getClass().getSimpleName();
    protected ShoppingCartManager mShoppingCartManager;
    private GeneralAlertDialogFragment mNoNetworkDialog;
    private final LocationRequest REQUEST = LocationRequest.create().setInterval(5000) // 5
                                                                                       // seconds
            .setFastestInterval(16) // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Starting center set in onCreate from the saved store or the intent extras.
     */
    protected double mLatitude;

    protected double mLongitude;

    /**
     * Handles the keyboard's search key. With a network, it hides the keyboard, applies the
     * test-store switch if the text matches, and otherwise queues a text search when the text is
     * not blank. With no network, any editor action shows the no-network dialog. Returning false
     * leaves the default editor handling in place.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if ((actionId == EditorInfo.IME_ACTION_SEARCH) && isNetworkAvaiable()) {
                HideInputKeyboard();
                if (!TestStoreBackDoor()) {
                    isDragMap = false;
                    String searchKey = vEtxtSearch.getText().toString().trim();
                    // The key is saved even when blank, so showSearchReaultInfo and the footer see
                    // the latest text.
                    ShoppingCartManager.getInstance().setSearchStore(true);
                    ShoppingCartManager.getInstance().setSearchKey(searchKey);
                    try {
                        if (!"".equals(searchKey)) {
                            pool.addHighPriorityTask(new SerachStoreThread(getActivity(), searchKey, mHandler));
                            // The saved store is cleared so the results of this text search are
                            // not pinned, and the footer repeats this text search.
                            selectedStore = null;
                            SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_SEARCH;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (!isNetworkAvaiable()) {
                showNoNetworkDialog();
            }

            return false;
        }
    };

    protected GeneralAlertDialogFragment createNoNetworkDialog(final BaseGeneralAlertDialogFragment.OnClickListener onPositiveBtnClickListener) {
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(getActivity());
        // Print-hub and kiosk flows get the no-Wi-Fi message, and other flows get the no-internet
        // one.
        if (KM2Application.getInstance().getFlowType().isPrintHubWorkFlow() || KM2Application.getInstance().getFlowType().isKioskWorkFlow()) {
            dialog.setMessage(R.string.Task_No_WIFI);
        } else {
            dialog.setMessage(R.string.Task_No_Internet);
        }
        dialog.setPositiveButton(R.string.Common_OK, onPositiveBtnClickListener);

        return dialog;
    }

    /**
     * Call this method in order to show the no-network dialog. This method will
     * only create the instance of the GeneralAlertDialogFragment once even if
     * it is called multiple times.
     * 
     * @param onPositiveBtnClickListener
     *            - this parameter is passed along to
     *            BaseGeneralAlertDialogFragment through a call to
     *            createNoNetworkDialog.
     */
    public void showNoNetworkDialog(final BaseGeneralAlertDialogFragment.OnClickListener onPositiveBtnClickListener) {
        // The listener from the first call is kept with the dialog; later calls reuse the existing
        // dialog and ignore their argument.
        if (mNoNetworkDialog == null) {
            mNoNetworkDialog = createNoNetworkDialog(onPositiveBtnClickListener);
        }
        if (!getActivity().isFinishing() && !mNoNetworkDialog.isShowing())
            mNoNetworkDialog.show(getActivity().getSupportFragmentManager(), "mNoNetWorkDialog");
    }

    /**
     * Case-insensitive match on four spellings, such as "teststores: on"; a match stores the
     * is_test_store flag, updates the search bar background and returns true, telling callers to
     * skip the search.
     */
    private boolean TestStoreBackDoor() {
        boolean resp = false;
        String storeName = vEtxtSearch.getText().toString().trim();
        if (storeName.equalsIgnoreCase("TESTSTORES:ON") || storeName.equalsIgnoreCase("TESTSTORES: ON")) {
            SharedPreferrenceUtil.setBoolean(getActivity(), "is_test_store", true);
            searchLayout.setBackground(getResources().getDrawable(R.drawable.shape_map_test_on));
            resp = true;
        } else if (storeName.equalsIgnoreCase("TESTSTORES:OFF") || storeName.equalsIgnoreCase("TESTSTORES: OFF")) {
            SharedPreferrenceUtil.setBoolean(getActivity(), "is_test_store", false);
            searchLayout.setBackground(null);
            resp = true;
        }

        return resp;
    }

    /**
     * Call this method in order to show the no-network dialog. If you don't
     * require an additional OnClickListener to be called upon clicking 'OK' of
     * the dialog call this method. Calling this method is equivalent to calling
     * showNoNetworkDialog(null).
     */
    public void showNoNetworkDialog() {
        showNoNetworkDialog(null);
    }

    /**
     * Returns true if there is a network connection.
     */
    protected boolean isNetworkAvaiable() {
        return ConnectionUtil.isConnected(getActivity());
    }

    private void HideInputKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is
        // SOFT_INPUT_STATE_VISIBLE; focus is cleared in every case.
        if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
        vEtxtSearch.clearFocus();
    }

    private void showInputKeyboard() {
        vEtxtSearch.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void setShowMore(boolean isshowMore) {
        showMore = isshowMore;
    }

    public static boolean isShowMore() {
        return showMore;
    }

    public void setShowAllRetailers(boolean showAllRetailers) {
        this.showAllRetailers = showAllRetailers;
    }

    public boolean getShowAllRetailers() {
        return this.showAllRetailers;
    }

    /**
     * Static and true by default; when false, onCreateView and onActivityCreated skip view binding
     * and data setup.
     */
    private static boolean isRefresh = true;

    public static boolean getIsRefresh() {
        return isRefresh;
    }

    public static void setIsRefresh(boolean isrefresh) {
        isRefresh = isrefresh;
    }

    /**
     * Searches without user text. A pinned store is centered and searched around, though from
     * settings it is only centered. Otherwise the current location is used, or, if there is none,
     * the country center point from the country attributes. In kiosk mode the non-pinned branch
     * and the kiosk block below both run, so two searches are queued. A failed parse of the center
     * point ends in the catch below.
     */
    public void searchStore() {
        if (isNetworkAvaiable()) {

            try {

                ShoppingCartManager.getInstance().setSearchStore(true);
                ShoppingCartManager.getInstance().setSearchKey(vEtxtSearch.getText().toString().trim());
                if (isSeletedStore()) {
                    animateMap(selectedStore.latitude, selectedStore.longitude);
                    if (!isFromSetting)
                        pool.addHighPriorityTask(new SerachStoreThread(getActivity(), selectedStore.latitude + "", selectedStore.longitude + "", distance,
                                mHandler));
                } else if (!isSeletedStore()) {

                    if (locationCurrent != null) {
                        animateMap(locationCurrent.getLatitude(), locationCurrent.getLongitude());
                        pool.addHighPriorityTask(new SerachStoreThread(getActivity(), locationCurrent.getLatitude() + "", locationCurrent.getLongitude()
                                + "", distance, mHandler));
                    } else {
                        double CenterPointLatitude = Double.valueOf(mCountryInfos.countryAttributes.get("CenterPointLatitude"));
                        double CenterPointLongitude = Double.valueOf(mCountryInfos.countryAttributes.get("CenterPointLongitude"));
                        pool.addHighPriorityTask(new SerachStoreThread(getActivity(), CenterPointLatitude + "", CenterPointLongitude + "", distance,
                                mHandler));
                        animateMap(CenterPointLatitude, CenterPointLongitude);
                    }
                }

                if (isWifiLocator) {
                    if (locationCurrent != null) {
                        animateMap(locationCurrent.getLatitude(), locationCurrent.getLongitude());
                        pool.addHighPriorityTask(new SerachStoreThread(getActivity(), locationCurrent.getLatitude() + "", locationCurrent.getLongitude()
                                + "", distance, mHandler));
                    } else {
                        double CenterPointLatitude = Double.valueOf(mCountryInfos.countryAttributes.get("CenterPointLatitude"));
                        double CenterPointLongitude = Double.valueOf(mCountryInfos.countryAttributes.get("CenterPointLongitude"));
                        animateMap(CenterPointLatitude, CenterPointLongitude);
                        pool.addHighPriorityTask(new SerachStoreThread(getActivity(), CenterPointLatitude + "", CenterPointLongitude + "", distance,
                                mHandler));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    public void showSearchReaultInfo(List<StoreInfo> stores) {
        String content;
        // On empty results the tip bar names the typed key, or the location name when the key is
        // "", both taken from ShoppingCartManager.
        if (stores == null || stores.size() == 0) {
            vRelaLyStoreFoundNoStore.setVisibility(View.VISIBLE);

            String searchKey = ShoppingCartManager.getInstance().getSearchKey();
            String locationName = ShoppingCartManager.getInstance().getLocationName();

            if ("".equals(searchKey))
                content = getResources().getString(R.string.FindStore_noStore, locationName);
            else
                content = getResources().getString(R.string.FindStore_noStore, searchKey);

            vRelaLyStoreFoundNoStore.setContent(content);

        } else {
            vRelaLyStoreFoundNoStore.setVisibility(View.GONE);
        }
    }

    private void setEvent() {

        vBtnShowStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // STATE_SHOW_MAP shows the scroll part holding the map and relabels the button to
                // show the list; STATE_SHOW_LIST does the reverse.
                switch (SHOW_STATE) {
                case STATE_SHOW_MAP:

                    vRelaLyStoreShowList.setVisibility(View.INVISIBLE);
                    vSvScrollPart.setVisibility(View.VISIBLE);
                    vBtnShowStore.setText(R.string.FindStore_display_show_list);
                    SHOW_STATE = STATE_SHOW_LIST;
                    break;

                case STATE_SHOW_LIST:

                    vRelaLyStoreShowList.setVisibility(View.VISIBLE);
                    vSvScrollPart.setVisibility(View.INVISIBLE);
                    vBtnShowStore.setText(getActivity().getString(R.string.FindStore_display_show_map));
                    SHOW_STATE = STATE_SHOW_MAP;
                    break;
                }
            }
        });

        vStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 is the pinned store that cannot be chosen, so tapping it does nothing.
                if (isSeletedStore() && !selectedStoreValid && position == 0) {
                    // do nothing
                } else {

                    // With a footer present, position stores.size() is the footer row and is
                    // ignored; with 5 stores, a tap at position 5 does nothing.
                    if (position != stores.size() || vStoreList.getFooterViewsCount() <= 0) {
                        mAdapter.setSelectionIndex(position);
                        if (mStoreSelectListener != null)
                            mStoreSelectListener.onStoreSelected(stores.get(position), true);
                        // The map centers on the store, its marker window opens at the same index,
                        // and the list redraws to show the new selection.
                        animateMap(stores.get(position).latitude, stores.get(position).longitude);
                        showMarkWindowByPosition(position);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        imgLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The location icon drops the pinned store and clears the search key, then
                // searches around the current position with no distance limit; with no known
                // position it does nothing.
                selectedStore = null;

                if (locationCurrent != null) {

                    mShoppingCartManager.setSearchKey("");
                    if (isNetworkAvaiable()) {

                        // googleMap and aMap are checked separately; each one that is non-null
                        // queues a search and sets the footer mode to the current location.
                        if (googleMap != null) {
                            isDragMap = false;
                            animateMap(locationCurrent.getLatitude(), locationCurrent.getLongitude());
                            pool.addHighPriorityTask(new SerachStoreThread(getActivity(), locationCurrent.getLatitude() + "", locationCurrent.getLongitude()
                                    + "", "", mHandler));
                            SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_LOCATION;
                        }

                        if (aMap != null) {
                            isDragMap = false;
                            animateMap(locationCurrent.getLatitude(), locationCurrent.getLongitude());
                            pool.addHighPriorityTask(new SerachStoreThread(getActivity(), locationCurrent.getLatitude() + "", locationCurrent.getLongitude()
                                    + "", "", mHandler));
                            SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_LOCATION;
                        }
                    } else {
                        showNoNetworkDialog();
                    }
                }

            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedStore = null;
                HideInputKeyboard();
                // The footer mode is set to a text search before the test-store check, so it is
                // set even when the text was a test switch.
                SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_SEARCH;
                if (!TestStoreBackDoor()) {
                    String searchKey = vEtxtSearch.getText().toString().trim();
                    ShoppingCartManager.getInstance().setSearchStore(true);
                    ShoppingCartManager.getInstance().setSearchKey(searchKey);
                    if (isNetworkAvaiable()) {
                        try {
                            if (!"".equals(searchKey)) {
                                isDragMap = false;
                                pool.addHighPriorityTask(new SerachStoreThread(getActivity(), searchKey, mHandler));
                            } else {
                                // A blank field opens the keyboard instead of searching.
                                showInputKeyboard();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showNoNetworkDialog();
                    }
                } else {
                    // After a test-store switch is applied, the command text is cleared from the
                    // field.
                    vEtxtSearch.setText("");
                }
            }
        });

        vStorelistFooterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The footer widens the search: showMore is turned on and showAllRetailers off, so
                // later results no longer show the bar.
                setShowMore(true);
                setShowAllRetailers(false);

                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Show More Selected");
                if (isNetworkAvaiable()) {

                    // Repeats the last kind of search with no distance limit: around the current
                    // position, the saved text, or the map's center. Each falls back to
                    // searchStore when its input is missing or blank.
                    if (SHOW_ALL_RETAILERS_LOCATION == LOCATION_FROM_LOCATION) {
                        if (locationCurrent != null) {
                            pool.addHighPriorityTask(new SerachStoreThread(getActivity(), locationCurrent.getLatitude() + "",
                                    locationCurrent.getLongitude() + "", "", mHandler));
                        } else {
                            searchStore();
                        }
                    } else if (SHOW_ALL_RETAILERS_LOCATION == LOCATION_FROM_SEARCH) {
                        if (!"".equals(ShoppingCartManager.getInstance().getSearchKey())) {
                            pool.addHighPriorityTask(new SerachStoreThread(getActivity(), ShoppingCartManager.getInstance().getSearchKey(), mHandler));
                        } else {
                            searchStore();
                        }
                    } else if (SHOW_ALL_RETAILERS_LOCATION == LOCATION_FROM_MAP) {

                        LocationCurrent target = getTargetLocation();
                        if (target != null) {
                            pool.addHighPriorityTask(new SerachStoreThread(getActivity(), target.getLatitude() + "", target.getLongitude() + "", "", mHandler));
                        } else {
                            searchStore();
                        }
                    }

                    // Hidden as soon as the search is queued, before results arrive.
                    vLineLyShowAllRetailers.setVisibility(View.GONE);
                } else {
                    showNoNetworkDialog();
                }
            }
        });

        // A touch on either map stops the surrounding scroll view from taking the gesture, so
        // panning moves the map instead of scrolling the page.
        vMapFragment.setListener(new KMMSupportMapFragment.OnTouchListener() {
            @Override
            public void onTouch(boolean isEventFromGoogleMap) {
                vSvScrollPart.requestDisallowInterceptTouchEvent(true);
                if (isEventFromGoogleMap) {
                    vSvScrollPart.setFromGooleMap(isEventFromGoogleMap);
                }
            }
        });

        vAutoNaviMapFragment.setListener(new com.ralrilin.kodakmomentslib.widget.AutoNaviMap.OnTouchListener() {
            @Override
            public void onTouch(boolean isEventFromGoogleMap) {
                vSvScrollPart.requestDisallowInterceptTouchEvent(true);
                if (isEventFromGoogleMap) {
                    vSvScrollPart.setFromGooleMap(isEventFromGoogleMap);
                }
            }
        });

        // After a map drag, waits 500 ms, then, unless opened from settings, reads the drag count
        // from ShoppingCartManager and the visible radius. A radius under 100, such as 42.5,
        // becomes the distance "42.5", while 150 becomes "" (no limit). A search runs only when
        // the count is above 3, so 4 counts trigger one.
        vSvScrollPart.setDragListener(new MScrollView.OnDragListener() {
            @Override
            public void onDragMapSearch() {
                if (googleMap != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFromSetting) {
                                moveAccount = ShoppingCartManager.getInstance().getDragMoveAccount();
                                double myDistance = mapViewRadius();
                                if (myDistance < 100) {
                                    distance = myDistance + "";
                                } else
                                    distance = "";
                                if (moveAccount > 3)
                                    serchStoreByLocation();
                            }
                        }
                    }, 500);
                }

                if (aMap != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFromSetting) {
                                moveAccount = ShoppingCartManager.getInstance().getDragMoveAccount();
                                double myDistance = mapViewRadius();
                                if (myDistance < 100) {
                                    distance = myDistance + "";
                                } else
                                    distance = "";
                                if (moveAccount > 3)
                                    serchStoreByLocation();
                            }
                        }
                    }, 500);
                }
            }
        });

        // All three callbacks read the field's current text and reset the icons, so the icons
        // match the text after each edit.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String serchValue = vEtxtSearch.getText().toString().trim();
                initSerchAndLocationImageView(serchValue);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String searchBefore = vEtxtSearch.getText().toString().trim();
                initSerchAndLocationImageView(searchBefore);
            }

            @Override
            public void afterTextChanged(Editable s) {

                String searchAfter = vEtxtSearch.getText().toString().trim();
                initSerchAndLocationImageView(searchAfter);
            }
        };
        vEtxtSearch.addTextChangedListener(textWatcher);
        vEtxtSearch.setOnEditorActionListener(editorActionListener);

    }

    private boolean shouldShowBlankUI() {

        // True when opened from settings with no saved store, the case in which onCreate shows the
        // not-found dialog.
        return isFromSetting && selectedStore == null;

    }

    /**
     * Text present shows the search icon; empty text with a known position shows the location
     * icon; empty text with no position shows the search icon, which then opens the keyboard when
     * pressed.
     */
    private void initSerchAndLocationImageView(String seach) {
        if (seach != null && !seach.equals("")) {
            imgLocation.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);

        } else if (locationCurrent != null) {
            imgLocation.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.GONE);

        } else {
            imgLocation.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);

        }
    }

    private void showLocation() {

        double latitude = 0;
        double longitude = 0;
        if (locationCurrent != null) {
            latitude = locationCurrent.getLatitude();
            longitude = locationCurrent.getLongitude();
        }

        // A position of exactly 0, 0 is treated as missing, so a reading at that point also falls
        // back to the country center point.
        if (latitude == 0 && longitude == 0) {
            latitude = Double.valueOf(mCountryInfos.countryAttributes.get("CenterPointLatitude"));
            longitude = Double.valueOf(mCountryInfos.countryAttributes.get("CenterPointLongitude"));
        }

        animateMap(latitude, longitude);
        // The first search has no distance limit.
        pool.addHighPriorityTask(new SerachStoreThread(getActivity(), latitude + "", longitude + "", "", mHandler));

    }

    public void showAllStore(List<StoreInfo> stores) {

        if (stores != null && stores.size() != 0) {
            // When index 0 is a pinned store that cannot be chosen and others exist, the map
            // centers on index 1, matching the store reported by initStoreList only when the
            // adapter selects row 1.
            if (isSeletedStore() && !selectedStoreValid && stores.size() > 1) {
                animateMap(stores.get(1).latitude, stores.get(1).longitude);
            } else {
                animateMap(stores.get(0).latitude, stores.get(0).longitude);
            }
        }

    }

    private void setMarkClickListenter() {
        // Marker clicks mirror list clicks, with the same pinned-row rule, but they do not move
        // the map. The listener is registered on the active map fragment only.
        findStoreListener = new FindStoreListener() {
            @Override
            public void OnClick(int position) {

                // Lowers the drag count kept here; the drag handler reads a fresh count from
                // ShoppingCartManager before comparing it.
                moveAccount--;
                if (isSeletedStore() && !selectedStoreValid && position == 0) {
                    // do nothing
                } else {
                    if (stores != null)
                        mStoreSelectListener.onStoreSelected(stores.get(position), true);
                    mAdapter.setSelectionIndex(position);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void searchStoreByLocation() {

                serchStoreByLocation();
            }
        };

        if (isChina)
            vAutoNaviMapFragment.setOnFindStoreListener(findStoreListener);
        else
            vMapFragment.setOnFindStoreListener(findStoreListener);

    }

    private void showMarkWindowByPosition(int position) {
        if (isChina)
            vAutoNaviMapFragment.showMarkWindowByPosition(position);
        else
            vMapFragment.showMarkWindowByPosition(position);
    }

    private double mapViewRadius() {
        // The scroll view is passed so the fragment can measure the visible part of the map.
        if (isChina)
            return vAutoNaviMapFragment.mapViewRadius(vSvScrollPart);
        else
            return vMapFragment.mapViewRadius(vSvScrollPart);
    }

    /**
     * Searches around the map's current center using the last radius in distance, dropping the
     * pinned store and clearing the saved key; on success the footer mode becomes
     * LOCATION_FROM_MAP. isDragMap is set even when there is no network.
     */
    private void serchStoreByLocation() {
        selectedStore = null;
        ShoppingCartManager.getInstance().setSearchStore(true);
        ShoppingCartManager.getInstance().setSearchKey("");
        LocationCurrent target = getTargetLocation();

        isDragMap = true;
        if (isNetworkAvaiable()) {
            try {
                pool.addHighPriorityTask(new SerachStoreThread(getActivity(), target.getLatitude() + "", target.getLongitude() + "", distance, mHandler));
                SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_MAP;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showNoNetworkDialog();
        }

    }

    private int moveAccount;
    private FindStoreListener findStoreListener;

    /**
     * Message codes sent to mHandler; MOVE_MAP has no case in the handler and so falls to the
     * default branch.
     */
    public static final int SEARCH_STORE_SUCCESS = 0x1;
    public static final int SEARCH_STORE_FAILED = 0x2;
    public static final int SEARCH_STORE_START = 0x4;
    public static final int MOVE_MAP = 0x5;

    /**
     * Implemented by the hosting activity; initStoreList calls it with (null, false) when nothing
     * can be chosen, and list and marker clicks call it with the tapped store and true.
     */
    public interface StoreSelectListener {
        /** do operation when a store is selected from the findstorefragment */
        void onStoreSelected(StoreInfo storeInfo, boolean isFound);

    }
}
