/*
 * Runs the main tabbed screen by overriding the tab callbacks of BaseMainActivity, where each tab
 * either gets a fragment that is built on first use, cached in a field and passed to
 * switchFragment, or starts another activity. The profile tab shows a settings fragment or a user
 * profile fragment, chosen from sign-in state, account info and the country's engagement flag.
 * onResume checks these again and swaps the fragment if they changed while the screen was away.
 * Setting the content also shows a one-time onboarding dialog, and resuming hands any pending deep
 * link to DeepLinkingHelper.
 */
package com.ralrilin.kodakmomentslib.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.MActivityFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.MHomePageFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.SettingFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.UserProfileFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.social.Moment;
import com.ralrilin.kodakmomentslib.util.DeepLinkingHelper;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomTabView;
import com.ralrilin.kodakmomentslib.widget.mobile.InitialMomentsDialogFragment;

/**
 * Define the main activity which indicates the taskpage to user.
 */
public class MMainActivity extends BaseMainActivity {
    /**
     * Tab fragments are kept here after their first creation so that selecting a tab again reuses
     * the same instance and its state.
     */
    private Fragment vFragActivity;
    private Fragment vFragMoments;
    private Fragment vFragCreate;
    private Fragment vFragShop;
    private Fragment vFragSetting;
    private Fragment vFragUserProfile;
    /**
     * Set in setContentView before showInitialMomentsDialog, which passes it to
     * SharedPreferrenceUtil.
     */
    private Context mContext;

    @Override
    protected void setContentView() {
        // The layout flags are ORed into the window's current attribute flags, so flags that were
        // already set stay set.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        setContentView(R.layout.activity_m_main);
        // This assignment must come before showInitialMomentsDialog, or the preference calls there
        // would get a null context.
        mContext = this;
        showInitialMomentsDialog();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getFragmentId() {
        return R.id.fragment_main;
    }

    @Override
    protected void setEvents() {
        super.setEvents();
        // Tapping the already-selected tab at index 2 clears isFromFollowing first, so
        // onTabProfileSelected rebuilds a profile without following arguments if the cached one
        // had them.
        vTabView.setOnSameTabViewClickListener(new CustomTabView.OnTabSameTabViewClickListener() {
            @Override
            public void onTabSomeViewClick(int index) {
                if (index == 2) {
                    isFromFollowing = false;
                    onTabProfileSelected();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        /***********************************************************
         * if user has not signed in or the logged in corp user don't
         * have permission to the Moments Engagement features, show
         * settings instead of the profile.
         **********************************************************/
        CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
        // Missing country info counts as "engagement features off".
        boolean showEngaementFeatures = countryInfo == null ? false : countryInfo.showEngagementFeatures();
        // If any one of the three checks fails, the profile tab must show settings; this is the
        // same test as in onTabProfileSelected.
        if (!accountManager.hasSignedIn() || accountManager.getUserAccountInfo() == null || !showEngaementFeatures) {
            // Only the fragment on the profile tab is swapped, so other tabs are left alone; e.g.
            // signing out elsewhere and returning on the profile tab turns it into settings.
            if (vFragment != null && vFragment instanceof UserProfileFragment) {
                if (vFragSetting == null) {
                    vFragSetting = new SettingFragment();
                }
                switchFragment(vFragSetting);
            }
        } else {
            // The reverse case: after sign-in, a settings fragment still showing is replaced by
            // the cached or a new profile fragment.
            if (vFragment != null && vFragment instanceof SettingFragment) {
                if (vFragUserProfile == null) {
                    vFragUserProfile = new UserProfileFragment();
                }
                switchFragment(vFragUserProfile);
            }
        }
        // the Shop tab takes a pending deep link itself; on the other tabs the home takes it
        if (KM2Application.getInstance().isFromDeeplink() && !(vFragment instanceof MHomePageFragment)) {
            new DeepLinkingHelper().startNextActivity(this);
        }
    }

    @Override
    protected void onTabMomentsSelected() {
        if (vFragMoments == null) {
            vFragMoments = new Moment();
        }
        // The Moments tab asks the window for fullscreen and drops any forced non-fullscreen flag
        // before switching.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        switchFragment(vFragMoments);
    }

    @Override
    protected void onTabActivitySelected() {
        if (vFragActivity == null) {
            vFragActivity = new MActivityFragment();
        }
        switchFragment(vFragActivity);
    }

    @Override
    protected void onTabCreateSelected() {
        // The Create tab switches no fragment; it opens the sign-up screen and records the "Sign
        // Up" analytics event, leaving the current tab shown.
        Intent intent = new Intent(this, MSignUpActivity.class);
        startActivity(intent);
        KMLocalyticsUtil.recordLocalyticsEvents(this, "Sign Up");
    }

    @Override
    protected void onTabProfileSelected() {
        /***********************************************************
         * if user has not signed in or the logged in corp user don't
         * have permission to the Moments Engagement features, shows
         * settings.
         **********************************************************/
        CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
        boolean showEngaementFeatures = countryInfo == null ? false : countryInfo.showEngagementFeatures();
        if (!accountManager.hasSignedIn() || accountManager.getUserAccountInfo() == null || !showEngaementFeatures) {
            if (vFragSetting == null) {
                vFragSetting = new SettingFragment();
            }
            switchFragment(vFragSetting);
        } else {
            // isFromFollowing, userId and userName are inherited fields; e.g. after a profile
            // opened from following, getArguments is non-null, so the next plain selection builds
            // a fresh argument-less fragment.
            if (vFragUserProfile == null || isFromFollowing || vFragUserProfile.getArguments() != null) {
                vFragUserProfile = new UserProfileFragment();
                // The profile fragment is created again when following arguments are given or were
                // given before, so a cached instance never shows another user's profile.
                if (isFromFollowing) {
                    Bundle bundle = new Bundle();
                    bundle.putString("moment_order_id", userId);
                    bundle.putString("moment_user_name", userName);
                    bundle.putBoolean("FROM_FOLLOWING", isFromFollowing);
                    vFragUserProfile.setArguments(bundle);
                    // Cleared once the arguments are attached, so the next ordinary selection does
                    // not add them again.
                    isFromFollowing = false;
                }
            }
            switchFragment(vFragUserProfile);
        }
    }

    @Override
    protected void onTabShopSelected() {
        if(vFragShop == null){
            vFragShop = new MHomePageFragment();
        }
        switchFragment(vFragShop);
    }

    public void setTabCount(int index, int socialCount) {
        // Forwards the count for the tab at index to the tab view.
        vTabView.setTabCount(index, socialCount);
    }

    /**********************************************************************
     * Show initial moments dialog. Only shows once, if the country
     * allows the Moments Engagement features.
     *********************************************************************/
    private void showInitialMomentsDialog() {
        CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
        // The dialog needs both the country's engagement flag and the stored "already shown" flag
        // still false.
        boolean isNeedShow = countryInfo != null ? countryInfo.showEngagementFeatures() : false;
        boolean alreadyShow = SharedPreferrenceUtil.getBoolean(mContext, "already_show_initial_dialog");
        if (!alreadyShow && isNeedShow) {
            InitialMomentsDialogFragment dialogFragment = new InitialMomentsDialogFragment(this);
            dialogFragment.show(getSupportFragmentManager(), "nothing");
            // The flag is written right after show is called, so the dialog is not offered again
            // even if the user dismisses it at once.
            SharedPreferrenceUtil.setBoolean(mContext, "already_show_initial_dialog", true);
            KMLocalyticsUtil.recordLocalyticsEvents(this, "Onboard");
        }
    }

    @Override
    public void onConnectKioskClick() {
        tabPageScreen();
    }
}
