/*
 * Base for the app's tabbed main screens. Subclasses supply the layout, the fragment container id
 * and what each tab shows, while this class builds the bottom tab bar and routes taps. onCreate
 * sets the layout, finds the tab view, reads intent extras and attaches the tab listener, in that
 * order. onResume rebuilds the tabs each time, so the shop badge carries the current cart total
 * and the moments and create tabs appear only when the country info enables engagement features.
 * The selected tab is also steered by the application-wide home index, which tabPageScreen sets to
 * Shop for the next rebuild.
 */
package com.ralrilin.kodakmomentslib.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.bean.items.ShoppingCartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.fragment.mobile.MHomePageFragment;
import com.ralrilin.kodakmomentslib.interfaces.social.ConnectKioskListener;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomTabView;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMainActivity extends BaseActivity implements ConnectKioskListener {

    /**
     * Intent extra key. When its boolean is true, each onResume selects the profile tab.
     */
    public static final String INTENT_KEY_FROM_FOLLOWING = "FROM_FOLLOWING";
    /**
     * Fragment currently shown in the container. switchFragment reads and updates it, and
     * getHomeFragment casts it.
     */
    protected Fragment vFragment;
    protected CustomTabView vTabView;
    /**
     * Ids given to each tab's data and compared in the click switch. No tab built in updateTabs is
     * given TAB_ACTIVITY.
     */
    protected final int TAB_MOMENTS = 0;
    protected final int TAB_ACTIVITY = 1;
    protected final int TAB_CREATE = 2;
    protected final int TAB_PROFILE = 3;
    protected final int TAB_SHOP = 4;
    protected boolean isFromFollowing;
    protected String userId;
    protected String userName;
    protected KAAccountManager accountManager;

    private ShoppingCartManager mShoppingCartManager;
    private List<ShoppingCartItem> mShoppingCartItem;
    private List<CustomTabView.TabViewData> mTabList;

    /**
     * Intent extra key holding a serialized WebAPIException, which initData passes to the
     * exception's own handler.
     */
    public static final String INTENT_KEY_EXCEPTION_FROM_START = "exception_from_start";

    protected abstract void setContentView();

    /**
     * These hooks can run on every resume, because updateTabs and onResume call them, and not only
     * on taps.
     */
    protected abstract void onTabMomentsSelected();

    protected abstract void onTabActivitySelected();

    protected abstract void onTabCreateSelected();

    protected abstract void onTabProfileSelected();

    protected abstract void onTabShopSelected();

    /**
     * Id of the container view that switchFragment adds fragments into.
     */
    protected abstract int getFragmentId();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so findViewById can locate the tab view.
        // setEvents runs last because it attaches a listener to that view.
        setContentView();
        initView();
        initData();
        setEvents();
    }

    protected void initView() {
        vTabView = (CustomTabView) findViewById(R.id.custom_tab_view);
    }

    protected void initData() {
        accountManager = KAAccountManager.getInstance();
        // The extra is cast to WebAPIException, so any other object stored under this key throws
        // ClassCastException.
        if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_EXCEPTION_FROM_START)) {
            WebAPIException e = (WebAPIException) getIntent().getSerializableExtra(INTENT_KEY_EXCEPTION_FROM_START);
            e.handleException(BaseMainActivity.this);
        }

        getIntent();
        if (getIntent() != null) {
            // Each extra is read only if present; otherwise the fields keep their defaults of
            // false and null.
            if (getIntent().hasExtra(BaseMainActivity.INTENT_KEY_FROM_FOLLOWING)) {
                isFromFollowing = getIntent().getBooleanExtra(BaseMainActivity.INTENT_KEY_FROM_FOLLOWING, false);
            }
            if (getIntent().hasExtra("moment_order_id")) {
                userId = getIntent().getStringExtra("moment_order_id");
            }
            if (getIntent().hasExtra("moment_user_name")) {
                userName = getIntent().getStringExtra("moment_user_name");
            }
        }
    }

    /**
     * Rebuilds the tab list from the current cart and country state and picks the tab to select.
     * With engagement features on, the list is moments, create, profile, shop (four entries);
     * otherwise it is profile, shop (two entries).
     */
    private void updateTabs() {
        // The cart items must be loaded here, before getShoppingCartItemCount runs below, since
        // that method sums this list.
        mShoppingCartManager = ShoppingCartManager.getInstance();
        mShoppingCartItem = mShoppingCartManager.getShoppingCartItems();

        mTabList = new ArrayList<CustomTabView.TabViewData>();

        boolean isHaveMoments = false;
        CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
        if(countryInfo != null && countryInfo.showEngagementFeatures()) {
            mTabList.add(vTabView.new TabViewData(R.drawable.icon_tab_home, R.drawable.icon_tab_home_sel, R.string.tab_moments, TAB_MOMENTS));
            mTabList.add(vTabView.new TabViewData(R.drawable.icon_tab_create, R.drawable.icon_tab_create_sel, R.string.tab_create, TAB_CREATE));
            isHaveMoments = true;
        }

        mTabList.add(vTabView.new TabViewData(R.drawable.icon_tab_profile, R.drawable.icon_tab_profile_sel, R.string.tab_profile, TAB_PROFILE));
        mTabList.add(vTabView.new TabViewData(R.drawable.icon_tab_shop, R.drawable.icon_tab_shop_sel, R.string.tab_shop, getShoppingCartItemCount(), TAB_SHOP));

        // reset selected tab if no tabs were set yet or the tab count changed
        boolean resetSelectTab = false;
        // The old data is read before setData replaces it. On the first build, or when engagement
        // features switch on or off, the size differs (for example 2 versus 4) and a default tab
        // is picked.
        if(vTabView.getData() == null || vTabView.getData().size() != mTabList.size()) {
            resetSelectTab = true;
        }
        vTabView.setData(mTabList);

        if(resetSelectTab) {
            if(isHaveMoments) {
                onTabMomentsSelected();
                vTabView.setSelectTab(TAB_MOMENTS);
            } else {
                // In the two-entry list, shop sits at position 1.
                onTabShopSelected();
                vTabView.setSelectTab(1);
            }
        }

        // reset to shop page
        if(KM2Application.getInstance().getHomeIndex() == KM2Application.HomeIndex.Shop) {
            // Shop is always the last entry, so size minus one points at it in both layouts.
            // Clearing the home index afterwards makes this a one-time jump.
            vTabView.setSelectTab(mTabList.size() - 1);
            onTabShopSelected();
            KM2Application.getInstance().setHomeIndex(KM2Application.HomeIndex.NULL);
        }

        // reset to moment page
        if(mTabList.size() > 2 && KM2Application.getInstance().getHomeIndex() == KM2Application.HomeIndex.Moment) {
            // This runs only with more than two entries, which means the moments tab exists at
            // position 0. Unlike the Shop case, the index is not cleared here, so every rebuild
            // reselects moments while the index stays Moment.
            vTabView.setSelectTab(0);
            onTabMomentsSelected();
        }

    }

    /**
     * Sums each cart item's count for the shop badge. An empty cart gives 0, and items with counts
     * 2 and 3 give 5. It reads mShoppingCartItem, so updateTabs must set that list first.
     */
    private int getShoppingCartItemCount() {
        int count = 0;
        if (mShoppingCartItem.size() == 0) {
            count = 0;
        } else {
            for (ShoppingCartItem item : mShoppingCartItem) {
                count += item.getCount();
            }
        }
        return count;
    }

    /**
     * Shows targetFragment by hiding the current fragment rather than removing it, so hidden
     * fragments keep their state. Passing the fragment already shown does nothing.
     */
    protected void switchFragment(Fragment targetFragment) {
        if (vFragment != targetFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!targetFragment.isAdded()) {
                // On the first switch there is nothing to hide, so the target is only added.
                if (vFragment == null) {
                    ft.add(getFragmentId(), targetFragment).commit();
                } else {
                    ft.hide(vFragment).add(getFragmentId(), targetFragment).commit();
                }
            } else {
                // An already added fragment is shown again rather than added a second time.
                ft.hide(vFragment).show(targetFragment).commit();
            }
            vFragment = targetFragment;
        }
    }

    @Override protected void onResume() {
        super.onResume();

        // update shopping cart badge
        updateTabs();

        // This runs after updateTabs, so it overrides the default or home-index selection on each
        // resume while the flag holds. In the four-entry list, profile sits at position 2.
        if (isFromFollowing) {
            onTabProfileSelected();
            vTabView.setSelectTab(2);
        }
    }

    protected void setEvents() {
        vTabView.setOnTabClickListener(new CustomTabView.OnTabClickListener() {
            // index is compared with the TAB_* constants, and TAB_ACTIVITY and unknown values do
            // nothing. Profile taps, shop taps and signed-out create taps clear fullscreen first;
            // moments taps do not.
            @Override public void onTabClick(View itemView, int index) {
                switch (index) {
                    case TAB_MOMENTS:
                        onTabMomentsSelected();
                        break;
                    case TAB_ACTIVITY:
                        break;
                    case TAB_CREATE:
                        // Signed-in users go straight to image selection, with the create-moment
                        // flow set before launch. Others get the non-fullscreen window and the
                        // create tab's own content. The analytics event is recorded in both cases.
                        if(accountManager.hasSignedIn()) {
                            KM2Application.getInstance().setFlowType(AppConstants.FlowType.CREATE_MOMENT);
                            Intent i = new Intent(BaseMainActivity.this, MImageSelectionMainActivity.class);
                            startActivity(i);
                        } else {
                            initNotFullScreenNotification();
                            onTabCreateSelected();
                        }
                        KMLocalyticsUtil.recordLocalyticsEvents(BaseMainActivity.this, "Create Moment");
                        break;
                    case TAB_PROFILE:
                        initNotFullScreenNotification();
                        onTabProfileSelected();
                        break;
                    case TAB_SHOP:
                        initNotFullScreenNotification();
                        onTabShopSelected();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Back does not leave the screen directly; it asks first. OK exits the whole app through
     * AppManager, and Cancel has no listener.
     */
    @Override public void onBackPressed() {
        new GeneralAlertDialogFragment(BaseMainActivity.this).setMessage(R.string.ExitApplication)
                .setNegativeButton(R.string.Common_Cancel, null)
                .setPositiveButton(R.string.Common_OK,
                        new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                AppManager.getInstance().exitApp();
                            }
                        }).show(getSupportFragmentManager(), "");
    }

    /**
     * Drops fullscreen and forces the status bar visible. On KitKat and later it also marks the
     * status bar translucent; passing the same value as flag and mask to setFlags changes only
     * that bit.
     */
    public void initNotFullScreenNotification() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Callers may use this only while vFragment is an MHomePageFragment. Any other fragment type
     * makes the cast throw ClassCastException, and it returns null before any fragment has been
     * shown.
     */
    public MHomePageFragment getHomeFragment() {
        return (MHomePageFragment) vFragment;
    }


    /**
     * Shows the shop content and passes TAB_PROFILE (3) to setSelectTab, which in the four-entry
     * list is the shop position. It then flags the home fragment and stores the Shop home index,
     * so the next updateTabs reselects the last tab and clears the index. vFragment must be an
     * MHomePageFragment when this runs.
     */
    public void tabPageScreen(){
        onTabShopSelected();
        vTabView.setSelectTab(TAB_PROFILE);
        getHomeFragment().setFormInitialMomentDialog(true);
        KM2Application.getInstance().setHomeIndex(KM2Application.HomeIndex.Shop);
    }


}
