/*
 * Lets the user find a pickup store, from a saved store, the device's last known location, a typed
 * keyword or the country's center point, and reports the chosen store to the host activity.
 * Creation reads intent extras and the saved store. It builds views, then initData and setEvent
 * run half a second after the activity is created. Searches run as DeliverySerachStore tasks on a
 * single-thread pool and report back through the static mHandler, which rebuilds the list and the
 * no-store tip bar. The store list, selected store and several flags are static, so they outlive
 * one instance and are shared with other code.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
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

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.DeliveryStoreListAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Retailer;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.DeliverySerachStore;
import com.ralrilin.kodakmomentslib.thread.SingleThreadPool;
import com.ralrilin.kodakmomentslib.util.ConnectionUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.KMMSupportMapFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.ListView4ScrollView;
import com.ralrilin.kodakmomentslib.widget.mobile.MScrollView;
import com.ralrilin.kodakmomentslib.widget.mobile.TipBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Deprecated
@SuppressLint("NewApi")
public class PickUpInStoreFragment extends Fragment implements LocationListener
{

	/**
	 * Intent extra keys read in onCreate; the two coordinate extras are used only when no store is
	 * saved.
	 */
	public static final String STORE_LOCATION_LATITUDE = "store_location_latitude";
	public static final String STORE_LOCATION_LONGITUTDE = "store_location_longitutde";
	public static final String IS_WIFI_LOCATOR = "isWifiLocator";
	public static final String IS_FROM_SETTING = "isFromSetting";
	public static final String IS_FROM_KIOSK_TUTORIAL = "isFromKioskTutorial";
	public static final String IS_FROM_SHOPPINGCART = "isFromShoppingCart";

	private View v;
	private EditText vEtxtSearch;
	private ImageView imgSearch;
	private ImageView imgLocation;
	private MScrollView vSvScrollPart;
	private Button vBtnShowStore;
	private RelativeLayout vRelaLyStoreShowList;
	private TipBar vRelaLyStoreFoundNoStore;
	private RelativeLayout searchLayout;
	private TextView vTvStoreFoundNoStore;
	private ListView4ScrollView vStoreList;
	private Button vStorelistFooterBtn;

	private KMMSupportMapFragment vMapFragment;

	protected LocationManager locMan;

	public static Geocoder mGeocoder;


	private double Latitude;
	private double Longitude;

	/**
	 * Values of SHOW_ALL_RETAILERS_LOCATION, which picks how the "show more retailers" footer
	 * button repeats the last search.
	 */
	private static final int LOCATION_FROM_LOCATION = 1;
	private static final int LOCATION_FROM_SEARCH = 2;
	private static final int LOCATION_FROM_MAP = 4;
	/**
	 * Static, so the mode survives across instances; onCreate resets it to LOCATION_FROM_MAP, and
	 * a keyword search sets LOCATION_FROM_SEARCH.
	 */
	private static int SHOW_ALL_RETAILERS_LOCATION;
	/**
	 * The list/map toggle button flips SHOW_STATE between these two values on each click.
	 */
	private final int STATE_SHOW_MAP = 0;
	private final int STATE_SHOW_LIST = 1;
	private int SHOW_STATE = STATE_SHOW_MAP;
	private final int SELECTION = 1;
	public boolean isDragMap = false;
	private final float defaultMaxZoom = 15;
	private final float defaultMinZoom = 8;
	private final float defaultZoom = 10;

	protected ShoppingCartManager mShoppingCartManager;
	protected double currentLatitude;
	protected double currentLongitude;
	protected double mLatitude;
	protected double mLongitude;

	/**
	 * Shared result list: search tasks fill it, initStoreList reorders it and hands it to the
	 * adapter, and onDestroy clears it.
	 */
	public static List<StoreInfo> stores = new ArrayList<StoreInfo>();
	public static StoreInfo selectedStore;

	/**
	 * Message codes: mHandler handles SEARCH_STORE_SUCCESS, SEARCH_STORE_FAILED and
	 * SEARCH_STORE_START; other codes fall to its default branch and do nothing.
	 */
	public static final int MOVE_MAP = 5;
	public static final int SEARCH_STORE_SUCCESS = 1;
	public static final int SEARCH_STORE_FAILED = 2;
	public static final int SEARCH_STORE_START = 4;
	public String distance = "";

	/**
	 * Static handler passed to every search task; initData replaces it, so results go to the
	 * handler of the most recently initialised instance.
	 */
	public static Handler mHandler;

	/**
	 * Static: read in onCreate before the intent extras overwrite it, so that first read sees the
	 * value left by the previous screen.
	 */
	public static boolean isWifiLocator = false;
	public static boolean isFromSetting = false;
	protected boolean isFromKioskTutorial = false;
	protected boolean isFromShopping = false;
	private static boolean showMore = false;

	private boolean showAllRetailers = true;
	LinearLayout vLineLyShowAllRetailers;
	private String preferredRetailerName;
	public static boolean hasSelectedStore = false;
	private boolean selectedStoreValid = false;
	private CountryInfo mCountryInfos;

	private DeliveryStoreListAdapter mAdapter;
	private StoreSelectListener mStoreSelectListener;

	private SingleThreadPool pool;

	private LayoutInflater mInflater;

	protected String TAG = this.getClass().getSimpleName();

	private Location location;
	private int moveAccount;
	private static boolean isRefresh = true;

	private GeneralAlertDialogFragment cloDialog;
	private GeneralAlertDialogFragment mNoNetworkDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The saved store is loaded only outside kiosk-locator mode, because isSeletedStore
		// ignores it there anyway.
		super.onCreate(savedInstanceState);
		if (isWifiLocator == false) {
			selectedStore = StoreInfo.loadSelectedStore(getActivity());
		}
		Intent intent = getActivity().getIntent();

		// The host activity must implement StoreSelectListener; otherwise this cast throws
		// ClassCastException.
		mStoreSelectListener = (StoreSelectListener) getActivity();

		selectedStoreValid = ShoppingCartManager.getInstance().isStoreValid();
		preferredRetailerName = SharedPreferrenceUtil.preferredRetailerName(getActivity());
		pool = new SingleThreadPool();
		// By Java precedence this reads as: no stored name, or an empty name outside locator mode.
		// In either case "show more" starts enabled.
		if (preferredRetailerName == null || ("").equals(preferredRetailerName) && !isWifiLocator) {
			setShowMore(true);
		}

		if (intent != null) {
			isFromSetting = intent.getBooleanExtra(IS_FROM_SETTING, false);
			isFromKioskTutorial = intent.getBooleanExtra(IS_FROM_KIOSK_TUTORIAL, false);
			isWifiLocator = intent.getBooleanExtra(IS_WIFI_LOCATOR, false);
			isFromShopping = intent.getBooleanExtra(IS_FROM_SHOPPINGCART, false);
			// With no saved store the center comes from the intent extras, falling back to
			// currentLatitude/currentLongitude; otherwise the saved store's coordinates win.
			if (selectedStore == null) {
				mLatitude = intent.getDoubleExtra(STORE_LOCATION_LATITUDE, currentLatitude);
				mLongitude = intent.getDoubleExtra(STORE_LOCATION_LONGITUTDE, currentLongitude);
			}
			else {
				mLatitude = selectedStore.latitude;
				mLongitude = selectedStore.longitude;
			}
		}

		// Opened from settings with no saved store: this is the shouldShowBlankUI case, and OK on
		// the dialog finishes the activity.
		if (selectedStore == null && isFromSetting) {
			GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(getActivity());
			dialog.setTitle(R.string.ErrorDialog_GenericTitle);
			dialog.setMessage(R.string.KMSelectedStore_NotFound);
			dialog.setPositiveButton(R.string.Common_OK,
					new BaseGeneralAlertDialogFragment.OnClickListener() {
						@Override
						public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
							dialogFragment.dismiss();
							getActivity().finish();
						}
					});
			dialog.show(getActivity().getSupportFragmentManager(), "noStoreSelected");
		}

		SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_MAP;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		mInflater = inflater;
		// isRefresh is static; when it is false the view is inflated but no child views are bound
		// and, in onActivityCreated, no data or events are set up.
		v = mInflater.inflate(R.layout.fragment_m_delivery_store_list, null);
		if (isRefresh) {
			initView();
		}

		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mCountryInfos = KM2Application.getInstance().getCountryInfo();
		mShoppingCartManager = ShoppingCartManager.getInstance();

		if (isRefresh) {
			// initData and setEvent run 500 ms later on the main thread and need the views bound
			// by initView, so they use the same isRefresh gate.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run()
				{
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
	public void onStart()
	{
		super.onStart();
		if (!shouldShowBlankUI()) {
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!shouldShowBlankUI()) {
		}
		// A page view is recorded only for the kiosk-locator flow when it was not opened from
		// settings.
		if (!isFromSetting && isWifiLocator) {
			KMLocalyticsUtil.recordLocalyticsPageView(getActivity(), "Find a kiosk");
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (!shouldShowBlankUI()) {
		}
	}

	@Override
	public void onDestroy()
	{
		// In the blank-UI case the pool is left alone and the shared store list is kept; otherwise
		// the pool stops and the static list is emptied.
		if (!shouldShowBlankUI()) {
			if (pool != null) {
				pool.shutdown();
			}
			if (stores != null) {
				stores.clear();
			}
		}
		// Reset because showMore is static and would otherwise carry into the next instance.
		setShowMore(false);
		super.onDestroy();
	}

	private void initView()
	{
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

		// The map is a child fragment added on every initView call, so each new view gets its own
		// map instance.
		vMapFragment = new KMMSupportMapFragment();
		getChildFragmentManager().beginTransaction()
				.add(R.id.fragment_delivery_map, vMapFragment)
				.commit();

		searchLayout = (RelativeLayout) v.findViewById(R.id.lineLy_findStore_searchLayout);
		vStoreList = (ListView4ScrollView) v.findViewById(R.id.lv_store_list);
		vLineLyShowAllRetailers = (LinearLayout) v.findViewById(R.id.lineLy_show_all_retailers);
		vStorelistFooterBtn = (Button) v.findViewById(R.id.btn_store_list_footer);
	}

	private void initData()
	{
		// Order matters: the geocoder and last-known location are ready first, and mHandler exists
		// before any search task is queued with it.
		initLocationService();
		setupMapAndClient();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what) {
					// Success and failure both rebuild the list and tip bar from the shared stores
					// list; failure also offers the CLO Lite prompt outside locator mode.
					case SEARCH_STORE_SUCCESS:
						initStoreList();
						addMarkersToMap(stores);
						showAllStore();
						showSearchReaultInfo(stores);
						break;
					case SEARCH_STORE_FAILED:
						initStoreList();
						addMarkersToMap(stores);
						showAllStore();
						showSearchReaultInfo(stores);
						if (!isWifiLocator) {
							CLOLiteDialog();
						}
						break;
					case SEARCH_STORE_START:
						clearMarkersFromMap();
						break;
					default:
						break;
				}
			}
		};

		// Restores the search bar background from the flag that TestStoreBackDoor toggles, so the
		// test-store marker survives a restart.
		boolean testStore = SharedPreferrenceUtil.getBoolean(getActivity(), "is_test_store", false);
		if (testStore) {
			searchLayout.setBackground(getResources().getDrawable(R.drawable.shape_map_test_on));
		}
		else {
			searchLayout.setBackground(null);
		}
		showLocation();
	}

	private void initStoreList()
	{
		// Moves the saved store to the front. For example, [A, B, S] with a saved store named S
		// removes S at index 2, sets hasSelectedStore, and then inserts it first: [S, A, B].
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

		// The "show all retailers" row appears only when a preferred retailer is stored, the user
		// has not already asked for all retailers, and the screen is not the kiosk locator.
		if (preferredRetailerName != null && !("").equals(preferredRetailerName)
				&& showAllRetailers && !isWifiLocator) {
			vLineLyShowAllRetailers.setVisibility(View.VISIBLE);
		}
		if ((stores != null)) {
			mAdapter = new DeliveryStoreListAdapter(getActivity(), stores, isWifiLocator,
					selectedStoreValid);
			vStoreList.setAdapter(mAdapter);
		}

		// Picks what to report to the activity. A saved but invalid store alone in the list
		// reports null; with more stores it reports the adapter's selection. Otherwise the first
		// store is reported, and an empty or null list reports null.
		if (stores != null && stores.size() != 0 && mStoreSelectListener != null) {
			if (isSeletedStore() && !selectedStoreValid) {
				if (stores.size() == 1) {
					mStoreSelectListener.onStoreSelected(null, false);
				}
				else {
					mStoreSelectListener.onStoreSelected(
							stores.get(mAdapter.getSelectionIndex()), true);
				}
			}
			else {
				mStoreSelectListener.onStoreSelected(stores.get(0), true);
			}
		}
		else {
			mStoreSelectListener.onStoreSelected(null, false);
		}

	}

	private void setupMapAndClient()
	{
		// Runs only once per instance: after a last-known fix is cached in location it is never
		// refreshed here.
		if (location == null) {
			getLocationBySecondWay(getActivity());
		}
	}

	private void initLocationService()
	{
		// The geocoder locale pairs the device language with the app's country code, falling back
		// to the device country when that code is null or empty; for example "fr" with no app code
		// on a "CA" device gives fr_CA.
		String language = Locale.getDefault().getLanguage();
		String country = KM2Application.getInstance().getCountryCodeUsed();
		if (country == null) {
			country = "";
		}
		if (country.equals("")) {
			country = Locale.getDefault().getCountry();
		}
		Locale locale = new Locale(language, country);

		mGeocoder = new Geocoder(getActivity(), locale);
	}

	public void showAllStore()
	{
		if (!isDragMap) {
		}
	}

	public boolean isSeletedStore()
	{
		// In kiosk-locator mode a saved store never counts, so searches there centre on location
		// or the country center.
		return selectedStore != null && !isWifiLocator;
	}

	private boolean zoomLevelValid()
	{
		return false;
	}

	@SuppressLint("NewApi")
	private void getLocationBySecondWay(Context context)
	{
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// getting GPS status
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// getting network status
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// GPS's last known fix is preferred, then the network provider's; if both providers are
		// disabled location stays null and searchStore falls back to the country center.
		if (isGPSEnabled || isNetworkEnabled) {
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location == null) {
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// These fields are separate from location, which the searches read, so updates here do not
		// move the search center.
		Longitude = location.getLongitude();
		Latitude = location.getLatitude();
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle)
	{

	}

	@Override
	public void onProviderEnabled(String s)
	{

	}

	@Override
	public void onProviderDisabled(String s)
	{

	}

	private double mapViewRadius()
	{
		return 0;
	}

	private void addMarkersToMap(List<StoreInfo> stores)
	{

	}

	private void clearMarkersFromMap()
	{
	}

	public void setInfoWindow()
	{

	}

	private void CLOLiteDialog()
	{
		// Prompted only until the user accepts; Yes stores accept_clolite so later failed searches
		// skip this.
		if (!SharedPreferrenceUtil.getBoolean(getActivity(), "accept_clolite")) {
			List<Retailer> mRetailers = ShoppingCartManager.getInstance().getRetailers();
			// One dialog is built lazily and reused, and the isShowing check keeps several CLO
			// Lite retailers from stacking copies.
			for (Retailer retailer : mRetailers) {
				if (retailer.cloLite) {
					if (cloDialog == null) {
						cloDialog = new GeneralAlertDialogFragment(getActivity());
						cloDialog.setTitle("");
						cloDialog.setMessage(R.string.FindStore_CLOLite);
						cloDialog.setPositiveButton(R.string.Common_Yes,
								new BaseGeneralAlertDialogFragment.OnClickListener() {
									@Override
									public void onClick(BaseGeneralAlertDialogFragment dialogFragment,
											View v)
									{
										SharedPreferrenceUtil.setBoolean(getActivity(), "accept_clolite",
												true);
									}
								});
						cloDialog.setNegativeButton(R.string.Common_No,
								new BaseGeneralAlertDialogFragment.OnClickListener() {
									@Override
									public void onClick(BaseGeneralAlertDialogFragment dialogFragment,
											View v)
									{
										cloDialog.dismiss();
									}
								});
					}
					if (!cloDialog.isShowing() && !getActivity().isFinishing()) {
						cloDialog.show(getActivity().getSupportFragmentManager(),
								TAG + "==CLOLite error");
					}
				}
			}
		}
	}

	protected GeneralAlertDialogFragment createNoNetworkDialog(
			BaseGeneralAlertDialogFragment.OnClickListener onPositiveBtnClickListener)
	{
		GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(getActivity());
		// Print-hub and kiosk flows get the no-WiFi message; every other flow gets the no-internet
		// message.
		if (KM2Application.getInstance().getFlowType().isPrintHubWorkFlow()
				|| KM2Application.getInstance().getFlowType().isKioskWorkFlow()) {
			dialog.setMessage(R.string.Task_No_WIFI);
		}
		else {
			dialog.setMessage(R.string.Task_No_Internet);
		}
		dialog.setPositiveButton(R.string.Common_OK, onPositiveBtnClickListener);
		return dialog;
	}

	public void showNoNetworkDialog(BaseGeneralAlertDialogFragment.OnClickListener onPositiveBtnClickListener)
	{
		// The dialog is cached on first use, so the click listener from the first call stays in
		// effect for later calls.
		if (mNoNetworkDialog == null) {
			mNoNetworkDialog = createNoNetworkDialog(onPositiveBtnClickListener);
		}
		if (!getActivity().isFinishing() && !mNoNetworkDialog.isShowing()) {
			mNoNetworkDialog.show(getActivity().getSupportFragmentManager(), "mNoNetWorkDialog");
		}
	}

	private boolean TestStoreBackDoor()
	{
		boolean z = false;
		// Trimmed, case-insensitive match on "TESTSTORES:ON"/"TESTSTORES: ON" or the OFF forms; a
		// match persists is_test_store and swaps the search bar background. Returning true tells
		// callers the text was a command, not a search.
		final String storeName = vEtxtSearch.getText().toString().trim();
		if ((storeName.equalsIgnoreCase("TESTSTORES:ON"))
				|| (storeName.equalsIgnoreCase("TESTSTORES: ON"))) { // <backdoor>
			SharedPreferrenceUtil.setBoolean(getActivity(), "is_test_store", true);
			searchLayout.setBackground(getResources().getDrawable(R.drawable.shape_map_test_on));
			z = true;
		}
		else if ((storeName.equalsIgnoreCase("TESTSTORES:OFF"))
				|| (storeName.equalsIgnoreCase("TESTSTORES: OFF"))) {
			SharedPreferrenceUtil.setBoolean(getActivity(), "is_test_store", false);
			searchLayout.setBackground(null);
			z = true;
		}
		return z;
	}

	public void showNoNetworkDialog()
	{
		showNoNetworkDialog(null);
	}

	protected boolean isNetworkAvaiable()
	{
		return ConnectionUtil.isConnected(getActivity());
	}

	//隐藏软件盘
	private void HideInputKeyboard()
	{
		//获取当前键盘的状态  
		int WindowSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
		// The keyboard is hidden only when the window's soft input mode equals
		// SOFT_INPUT_STATE_VISIBLE; focus is cleared either way.
		if (WindowSoftInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			//强制隐藏
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		vEtxtSearch.clearFocus();
	}

	private void showInputKeyboard()
	{
		// Focus goes to the search field first so the toggled keyboard types into it.
		vEtxtSearch.requestFocus();
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Static flag, shared by all instances and reset in onDestroy.
	 */
	public static void setShowMore(boolean showMore)
	{
		PickUpInStoreFragment.showMore = showMore;
	}

	public static boolean isShowMore()
	{
		return showMore;
	}

	public void setShowAllRetailers(boolean showAllRetailers)
	{
		this.showAllRetailers = showAllRetailers;
	}

	public boolean getShowAllRetailers()
	{
		return showAllRetailers;
	}

	public static boolean getIsRefresh()
	{
		return isRefresh;
	}

	/**
	 * Must be set before the view is created; it gates initView and the delayed initData/setEvent.
	 */
	public static void setIsRefresh(boolean isRefresh)
	{
		PickUpInStoreFragment.isRefresh = isRefresh;
	}

	public void searchStore()
	{
		// Records the typed key, then queues a location search. The center is the saved store
		// (except when opened from settings), else the last known fix, else the country's
		// CenterPointLatitude/Longitude. Coordinates travel as strings, e.g. 40.5 becomes "40.5".
		if (isNetworkAvaiable()) {
			try {
				ShoppingCartManager.getInstance().setSearchStore(true);
				ShoppingCartManager.getInstance().setSearchKey(vEtxtSearch.getText().toString().trim());
				if (isSeletedStore()) {
					if (!isFromSetting) {
						pool.addHighPriorityTask(new DeliverySerachStore(getActivity(),
								selectedStore.latitude + "",
								selectedStore.longitude + "",
								distance, mHandler));
					}

				}
				else if (!isSeletedStore()) {
					if (location != null) {
						pool.addHighPriorityTask(new DeliverySerachStore(getActivity(),
								location.getLatitude() + "",
								location.getLongitude() + "", distance, mHandler));
					}
					else {
						// If the country attributes lack a center point, parsing throws, the catch
						// below logs it, and no task is queued.
						double CenterPointLatitude = Double.valueOf(mCountryInfos.countryAttributes
								.get("CenterPointLatitude"));
						double CenterPointLongitude = Double.valueOf(mCountryInfos.countryAttributes
								.get("CenterPointLongitude"));
						pool.addHighPriorityTask(new DeliverySerachStore(getActivity(),
								CenterPointLatitude + "", CenterPointLongitude + "", distance, mHandler));
					}

				}
				if (isWifiLocator) {
					if (location != null) {
						pool.addHighPriorityTask(new DeliverySerachStore(getActivity(),
								location.getLatitude() + "",
								location.getLongitude() + "", distance, mHandler));
					}
					else {
						double CenterPointLatitude = Double.valueOf(mCountryInfos.countryAttributes
								.get("CenterPointLatitude"));
						double CenterPointLongitude = Double.valueOf(mCountryInfos.countryAttributes
								.get("CenterPointLongitude"));
						pool.addHighPriorityTask(new DeliverySerachStore(getActivity(),
								CenterPointLatitude + "", CenterPointLongitude + "", distance, mHandler));
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			showNoNetworkDialog();
		}
	}

	public void showSearchReaultInfo(List<StoreInfo> stores)
	{
		// For an empty result the tip bar names the location when no key was typed, otherwise the
		// key, e.g. "Paris" for a search on Paris.
		if ((stores == null) || (stores.size() == 0)) {
			vRelaLyStoreFoundNoStore.setVisibility(View.VISIBLE);
			String searchKey = ShoppingCartManager.getInstance().getSearchKey();
			String locationName = ShoppingCartManager.getInstance().getLocationName();
			String message = "";
			if (("").equals(searchKey)) {
				message = getResources().getString(R.string.FindStore_noStore, locationName);
			}
			else {
				message =
						getResources().getString(R.string.FindStore_noStore, searchKey);
			}
			vRelaLyStoreFoundNoStore.setContent(message);
		}
		else {
			vRelaLyStoreFoundNoStore.setVisibility(View.GONE);
		}
	}

	private void setEvent()
	{

		vBtnShowStore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Each click swaps which container is visible, sets the button label, and stores
				// the other state, so two clicks return to the start.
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
					default:
						break;
				}
			}
		});

		vStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps on the leading saved-but-invalid store and on the footer row are ignored;
				// the footer has its own button handler.
				if (isSeletedStore() && !selectedStoreValid && position == 0) {
					// selected store show as first item as default
				}
				else if (position == stores.size() && vStoreList.getFooterViewsCount() > 0) {
					// select by click "show more retailers" button        			  
				}
				else {
					// The adapter's selection must be set before notifyDataSetChanged so the
					// redrawn list highlights the tapped row.
					mAdapter.setSelectionIndex(position);
					if (mStoreSelectListener != null) {
						mStoreSelectListener.onStoreSelected(stores.get(position), true);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		imgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView)
			{
				selectedStore = null;
			}
		});

		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// A typed search drops the saved store and switches the footer button to repeat
				// this keyword search.
				selectedStore = null;
				HideInputKeyboard();
				SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_SEARCH;
				// A test-store command clears the field and never reaches the network.
				if (TestStoreBackDoor()) {
					vEtxtSearch.setText("");
					return;
				}
				final String searchKey = vEtxtSearch.getText().toString().trim();
				ShoppingCartManager.getInstance().setSearchStore(true);
				ShoppingCartManager.getInstance().setSearchKey(searchKey);
				if (isNetworkAvaiable()) {
					try {
						// An empty key queues nothing and reopens the keyboard; isDragMap is
						// cleared before a keyword search is queued.
						if (!"".equals(searchKey)) {
							isDragMap = false;
							pool.addHighPriorityTask(new DeliverySerachStore(getActivity(), searchKey,
									mHandler));
						}
						else {
							showInputKeyboard();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					showNoNetworkDialog();

					return;
				}
			}
		});

		// show all retailer button click event
		vStorelistFooterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Asking for all retailers turns on showMore and turns off showAllRetailers, which
				// stops initStoreList from showing the row again.
				setShowMore(true);
				setShowAllRetailers(false);
				String startAPP = "Show More Selected";
				KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), startAPP);
				if (isNetworkAvaiable()) {
					// Location mode repeats the search around the last fix with an empty distance;
					// keyword mode repeats the stored key; both fall back to searchStore when
					// their input is missing, and map mode queues nothing.
					if (SHOW_ALL_RETAILERS_LOCATION == LOCATION_FROM_LOCATION) {
						if (location != null) {
							pool.addHighPriorityTask(new DeliverySerachStore(getActivity(),
									location.getLatitude() + "",
									location.getLongitude() + "", "", mHandler));
						}
						else {
							searchStore();
						}
					}
					else if (SHOW_ALL_RETAILERS_LOCATION == LOCATION_FROM_SEARCH) {
						if (!("").equals(ShoppingCartManager.getInstance().getSearchKey())) {
							pool.addHighPriorityTask(new DeliverySerachStore(getActivity(),
									ShoppingCartManager
											.getInstance().getSearchKey(),
									mHandler));
						}
						else {
							searchStore();
						}
					}
					else if (SHOW_ALL_RETAILERS_LOCATION == LOCATION_FROM_MAP) {
					}
					// The row is hidden only when the network was available; offline it stays so
					// the user can retry.
					vLineLyShowAllRetailers.setVisibility(View.GONE);
				}
				else {
					showNoNetworkDialog();
				}
			}
		});

		vMapFragment.setListener(new KMMSupportMapFragment.OnTouchListener() {

			@Override
			public void onTouch(boolean isEventFromGoogleMap)
			{
				// Stops the scroll view from taking map drags, so panning the map does not scroll
				// the page.
				vSvScrollPart.requestDisallowInterceptTouchEvent(true);
				if (isEventFromGoogleMap) {
					vSvScrollPart.setFromGooleMap(isEventFromGoogleMap);
				}

			}
		});

		vSvScrollPart.setDragListener(new MScrollView.OnDragListener() {

			@Override
			public void onDragMapSearch()
			{
			}
		});

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				vEtxtSearch.getText().toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				vEtxtSearch.getText().toString().trim();
			}
		};
		vEtxtSearch.addTextChangedListener(textWatcher);

		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's search action with a network runs a search; any action
				// without a network shows the dialog instead.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && isNetworkAvaiable()) {
					HideInputKeyboard();
					// Returning false for a command leaves its text in the field, unlike the
					// search icon, which clears it.
					if (TestStoreBackDoor()) {
						return false;
					}
					isDragMap = false;
					final String searchKey = vEtxtSearch.getText().toString().trim();
					ShoppingCartManager.getInstance().setSearchStore(true);
					ShoppingCartManager.getInstance().setSearchKey(searchKey);
					try {
						// Unlike the search icon, an empty key does nothing here, and
						// selectedStore is cleared only after a keyword task is queued.
						if (!"".equals(searchKey)) {
							pool.addHighPriorityTask(new DeliverySerachStore(getActivity(), searchKey,
									mHandler));
							selectedStore = null;
							SHOW_ALL_RETAILERS_LOCATION = LOCATION_FROM_SEARCH;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}
				else if (!isNetworkAvaiable()) {
					showNoNetworkDialog();
				}
				// Always false, so the editor's default handling of the action still runs.
				return false;
			}
		};
		vEtxtSearch.setOnEditorActionListener(editorActionListener);
	}

	private boolean shouldShowBlankUI()
	{
		// True when opened from settings with no saved store; onDestroy then skips shutting down
		// the pool and clearing the shared list.
		return isFromSetting && selectedStore == null;
	}

	private void showLocation()
	{}

	/**
	 * Implemented by the host activity; initStoreList and the list taps call it with the chosen
	 * store, or with null and false when none can be chosen.
	 */
	public interface StoreSelectListener
	{
		/**
		 * Callback for selecting one store.
		 */
		void onStoreSelected(StoreInfo storeInfo, boolean isStoreValid);
	}

}
