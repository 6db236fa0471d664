/*
 * Builds the settings screen: it binds the layout's views, fills in contact details, and sends
 * each row's click to a matching screen (sign-up, account, contact details, shop details, order
 * history, help, linked accounts or image selection). onCreateView runs getView, initData and
 * setEvents in that order, because each later step reads fields the earlier ones assign. onResume
 * reloads customer info and works out again which sections show, using the engagement-feature flag
 * from the country info, the sign-in state and whether social input sources are available. A
 * picked profile photo comes back through onActivityResult, which shows a waiting dialog, previews
 * the image and runs an UpdateProfileTask; the task's callbacks refresh the picture and close the
 * dialog. A RESULT_OK from the account screen finishes the host activity.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.account.MAccountActivity;
import com.ralrilin.kodakmomentslib.activity.account.MAccountLinkActivity;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MContactDetailsActivity;
import com.ralrilin.kodakmomentslib.activity.help.MNewHelpActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.orderhistory.MOrderHistoryActivity;
import com.ralrilin.kodakmomentslib.activity.shop_details.MShopDetailsActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.SingleThreadPool;
import com.ralrilin.kodakmomentslib.thread.social.MakeAccountPrivateTask;
import com.ralrilin.kodakmomentslib.thread.social.UpdateProfileTask;
import com.ralrilin.kodakmomentslib.util.DimensionUtil;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SwitchView;

import java.util.HashMap;

/**
 * The fragment is the single click listener for every tappable row; onClick picks the action by
 * comparing the clicked view's id with each bound view's id.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    private Button btnLogin;
    private RelativeLayout relativeContact;
    private RelativeLayout relativeAccount;
    private RelativeLayout relativePersonal;
    private RelativeLayout relativeOrderHistory;
    private RelativeLayout relativeHelp;
    private RelativeLayout relativeLinkedAccounts;
    private TextView tvFristName;
    private TextView tvEmail;
    private TextView tvPhone;
    /**
     * Shared by every navigation branch, so it only ever holds the intent of the most recent tap.
     */
    private Intent mIntent;
    private MActionBar mActionBar;
    private TextView txtUserName;
    private LinearLayout linearNotLogin;
    private LinearLayout linearLogin;
    private LinearLayout linearPrivate;
    private LinearLayout rootView;
    private SwitchView svPrivate;
    private CircleImageView imgPhoto;
    private Activity mActivity;
    private KM2Application mApp;
    private LocalCustomerInfo mCustomerInfo;
    private ShoppingCartManager mShoppingCartManager = ShoppingCartManager.getInstance();
    /**
     * Request code for the account screen; a RESULT_OK under this code makes onActivityResult
     * finish the host activity.
     */
    private static final int TO_LOG_OUT = 1101;

    private CountryInfo mCountryInfo;
    /**
     * Package-private and false by default; initData and onResume set it. When it is false, both
     * the signed-in and signed-out header sections and the account row stay hidden.
     */
    boolean showEngagementFeatures;
    private KAAccountAPI api;
    private final String NO_ERROR = "0";

    private KAAccountManager manager = KAAccountManager.getInstance();

    private WaitingDialog waitingDialog;

    /**
     * Created in initData; the keep-private switch queues its tasks here.
     */
    private SingleThreadPool singleThreadPool;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These flags let the window lay out under the status bar; initData then pads the root by
        // the status bar height so content starts below it.
        WindowManager.LayoutParams windowManagerParas = getActivity().getWindow()
                .getAttributes();
        windowManagerParas.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_m_setting, container, false);
        mApp = KM2Application.getInstance();
        // Must run first: initData and setEvents dereference the view fields assigned here and
        // would throw NullPointerException without them.
        getView(view);
        initData();
        setEvents();
        return view;
    }

    private void getView(View v) {
        btnLogin = (Button) v.findViewById(R.id.btn_login);
        relativeContact = (RelativeLayout) v.findViewById(R.id.relative_contact_information);
        relativeAccount = (RelativeLayout) v.findViewById(R.id.relative_account);
        relativePersonal = (RelativeLayout) v.findViewById(R.id.relative_personalDetail);
        relativeOrderHistory = (RelativeLayout) v.findViewById(R.id.relative_orderHistory);
        relativeLinkedAccounts = (RelativeLayout) v.findViewById(R.id.relative_links_account);
        relativeHelp = (RelativeLayout) v.findViewById(R.id.relative_help);
        tvFristName = (TextView) v.findViewById(R.id.tv_fristnameLastName);
        tvEmail = (TextView) v.findViewById(R.id.tv_email);
        tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        mActionBar = (MActionBar) v.findViewById(R.id.setting_mActionBar);
        linearNotLogin = (LinearLayout) v.findViewById(R.id.linear_uer_not_login);
        linearLogin = (LinearLayout) v.findViewById(R.id.linear_setting_photo);
        rootView = (LinearLayout) v.findViewById(R.id.setting_parent_linearlayout);
        //user login
        imgPhoto = (CircleImageView) v.findViewById(R.id.img_user_photo);
        txtUserName = (TextView) v.findViewById(R.id.txt_user_name);
        linearPrivate = (LinearLayout) v.findViewById(R.id.linl_setting_keep_private);
        svPrivate = (SwitchView) v.findViewById(R.id.sv_setting_keep_account_private);
    }

    private void initData() {
        mActivity = getActivity();
        int statusBarHeight = DimensionUtil.getStatusBarHeight(getContext());
        // Offsets the FLAG_LAYOUT_NO_LIMITS layout set in onCreateView, e.g. a 72px status bar
        // gives the root 72px of top padding.
        rootView.setPadding(0, statusBarHeight, 0, 0);
        api = new KAAccountAPI(mActivity);
        mCustomerInfo = new LocalCustomerInfo(mActivity);
        mCountryInfo = mApp.getCountryInfo();
        // With no country info the flag stays false, so the engagement sections are hidden.
        if (mCountryInfo != null) {
            showEngagementFeatures = mCountryInfo.showEngagementFeatures();
        }

        // Needs mCustomerInfo and the text views set above; onResume calls it again to pick up
        // edits.
        setContact();
        singleThreadPool = new SingleThreadPool();
    }

    private void setEvents() {
        btnLogin.setOnClickListener(this);
        relativeAccount.setOnClickListener(this);
        relativeContact.setOnClickListener(this);
        relativePersonal.setOnClickListener(this);
        relativeOrderHistory.setOnClickListener(this);
        relativeHelp.setOnClickListener(this);
        relativeLinkedAccounts.setOnClickListener(this);
        imgPhoto.setOnClickListener(this);
        // Each direction sets the switch state explicitly, queues a MakeAccountPrivateTask
        // carrying the new value, and records a "Keep Account Private" event with Status ON or
        // OFF.
        svPrivate.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                svPrivate.toggleSwitch(true);
                singleThreadPool.addHighPriorityTask(new MakeAccountPrivateTask(getActivity(), true));
                HashMap<String, String> value = new HashMap<>();
                value.put("Status", "ON");
                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Keep Account Private", value);
            }

            @Override
            public void toggleToOff(View view) {
                svPrivate.toggleSwitch(false);
                singleThreadPool.addHighPriorityTask(new MakeAccountPrivateTask(getActivity(), false));
                HashMap<String, String> value = new HashMap<>();
                value.put("Status", "OFF");
                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Keep Account Private", value);
            }
        });

        // The action bar's left button closes the whole host activity, not just this fragment.
        mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == btnLogin.getId()) {
            mIntent = new Intent(mActivity, MSignUpActivity.class);
            startActivity(mIntent);
            KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Sign Up");
        } else if (vId == relativeAccount.getId()) {
            mIntent = new Intent(mActivity, MAccountActivity.class);
            // Started for a result under TO_LOG_OUT so that a RESULT_OK from the account screen
            // can close this screen too.
            startActivityForResult(mIntent, TO_LOG_OUT);
        } else if (vId == relativeContact.getId()) {
            mIntent = new Intent(mActivity, MContactDetailsActivity.class);
            startActivity(mIntent);
        } else if (vId == relativePersonal.getId()) {
            mIntent = new Intent(mActivity, MShopDetailsActivity.class);
            startActivity(mIntent);
        } else if (vId == relativeOrderHistory.getId()) {
            KMLocalyticsUtil.recordLocalyticsPageView(mActivity, "Orders");
            mIntent = new Intent(mActivity,
                    MOrderHistoryActivity.class);
            startActivity(mIntent);
        } else if (vId == relativeHelp.getId()) {
            mIntent = new Intent(mActivity, MNewHelpActivity.class);
            startActivity(mIntent);
        } else if (vId == relativeLinkedAccounts.getId()) {
            mIntent = new Intent(mActivity, MAccountLinkActivity.class);
            startActivity(mIntent);
        } else if (vId == imgPhoto.getId()) {
            // The flow type is set before the picker starts; request code 1 here matches the
            // profile-picture branch in onActivityResult.
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.KAACCOUNT);
            Intent intent = new Intent(mActivity, MImageSelectionMainActivity.class);
            startActivityForResult(intent, 1);
            KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Settings Profile Picture");
        }
    }

    /**
     * Written by the profile-picture result handler and replaced by the update callback with the
     * server's returned account info.
     */
    private KaUserAccountInfo accountInfo;
    private PhotoInfo photoInfo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK handles a photo; a cancelled pick, or one without the
        // RESULT_DATA_PHOTO extra, does nothing.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            if (data != null && data.hasExtra("RESULT_DATA_PHOTO")) {
                // Only the update task below closes it.
                showWaitingDialog();
                photoInfo = (PhotoInfo) data.getSerializableExtra(
                        "RESULT_DATA_PHOTO");
                String imgUriString;
                if (photoInfo.getPhotoSource().isFromPhone()) {
                    imgUriString = "file://" + photoInfo.getPhotoPath();
                } else {
                    imgUriString = photoInfo.getThumbnailUrl();
                }
                ImageLoaderUtil.loadImageConsiderExif(imgUriString, imgPhoto);

                // The current account info, the chosen photo and the "Profile picture" label are
                // handed to the update task.
                accountInfo = KAAccountManager.getInstance().getUserAccountInfo();
                new UpdateProfileTask((BaseActivity) this.getActivity(), accountInfo, photoInfo, "Profile picture", new UpdateProfileTask.UpdateProfileListener() {
                    @Override
                    public void onUpdateSucceed(GetAccountInfoResult result) {
                        // On success the picture is reloaded from the returned account's thumbnail
                        // URL, replacing the local preview.
                        accountInfo = result.getKaUserAccountInfo();
                        ImageLoaderUtil.loadImageConsiderExif(accountInfo.getProfileThumbresUrl(), imgPhoto);

                        dismissWaitingDialog();
                    }

                    @Override
                    public void onUpdateFailed() {
                        // On failure only the dialog closes, and the locally previewed image stays
                        // in place.
                        dismissWaitingDialog();
                    }
                }).execute();
            }
        } else if (requestCode == TO_LOG_OUT && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }


    @Override
    public void onResume() {
        Log.e("SettingFragment","resume");
        // Rebuilt on every resume so that details edited on the contact or shop screens show when
        // the user returns.
        mCustomerInfo = new LocalCustomerInfo(mActivity);
        // Worked out again because the country info may have changed; null country info gives
        // false.
        showEngagementFeatures = mApp.getCountryInfo() == null ? false : mApp.getCountryInfo().showEngagementFeatures();
        isLoginLayout(manager.hasSignedIn());
        setContact();
        super.onResume();
    }


    private void setContact() {
        // The country code comparison ignores case, so "cn" also selects the last-name-only
        // layout.
        boolean isCN = "CN".equalsIgnoreCase(mApp.getCountryCodeUsed());
        String firstName = mCustomerInfo.getCusFirstName();
        // Each empty customer name part falls back to its shipping counterpart on its own, e.g.
        // customer first "" and last "Lee" with shipping first "Ann" shows "Ann Lee".
        if ("".equals(firstName)) {
            firstName = mCustomerInfo.getShipFirstName();
        }
        String lastName = mCustomerInfo.getCusLastName();
        if ("".equals(lastName)) {
            lastName = mCustomerInfo.getShipLastName();
        }
        // China shows only the last name under a name hint; other countries join both parts with a
        // space, so one empty part leaves a stray space, e.g. "Ann ".
        if (isCN) {
            tvFristName.setHint(getResources().getString(R.string.ContactDetails_name));
            tvFristName.setText(lastName);
        } else {
            if ("".equals(firstName) && "".equals(lastName)) {
                tvFristName.setText("");
            } else {
                tvFristName.setText(firstName + " " + lastName);
            }
        }
        tvEmail.setText(mCustomerInfo.getCusEmail());
        tvPhone.setText(mCustomerInfo.getCusPhone());
    }

    private void isLoginLayout(boolean isLogin) {
        // Hidden up front; it is shown only when engagement features are on, the user is signed in
        // and account info exists.
        linearPrivate.setVisibility(View.GONE);
        if (showEngagementFeatures) {
            if (isLogin) {
                linearLogin.setVisibility(View.VISIBLE);
                linearNotLogin.setVisibility(View.GONE);
                mActionBar.setLeftButtonVisible(true);
                mActionBar.setLeftButtonImage(R.drawable.icon_back_circle);
                KaUserAccountInfo accountInfo = manager.getUserAccountInfo();
                if (accountInfo != null) {
                    if (!TextUtils.isEmpty(accountInfo.getProfileThumbresUrl())) {
                        ImageLoaderUtil.loadImageConsiderExif(accountInfo.getProfileThumbresUrl(), imgPhoto);
                    }
                    linearPrivate.setVisibility(View.VISIBLE);
                    // The switch is synced to the account's private flag and touched only when the
                    // two differ.
                    if (svPrivate.isOpened() != accountInfo.isMomentsFeedIsPrivate()) {
                        svPrivate.setOpened(accountInfo.isMomentsFeedIsPrivate());
                    }
                }

                String firstName = mCustomerInfo.getCusFirstName();
                String lastName = mCustomerInfo.getCusLastName();
                // Uses customer names only, with no shipping fallback, and is set only when both
                // parts are non-empty; otherwise the earlier text stays.
                if (!"".equals(firstName) && !"".equals(lastName)) {
                    txtUserName.setText(firstName + " " + lastName);
                }
            } else {
                mActionBar.setLeftButtonVisible(false);
                linearLogin.setVisibility(View.GONE);
                linearNotLogin.setVisibility(View.VISIBLE);
                mActionBar.setTitle(R.string.Common_Settings);
            }
            relativeAccount.setVisibility(View.VISIBLE);
            relativeLinkedAccounts.setVisibility(View.GONE);
        } else {
            linearLogin.setVisibility(View.GONE);
            linearNotLogin.setVisibility(View.GONE);
            relativeAccount.setVisibility(View.GONE);
            relativeLinkedAccounts.setVisibility(View.VISIBLE);
            mActionBar.setTitle(R.string.Common_Settings);
        }
        // Runs after both branches and overrides them: without social input sources, both the
        // account row and the linked-accounts row are hidden.
        if (!mApp.isSocialInputSourcesAvaiable()) {
            relativeAccount.setVisibility(View.GONE);
            relativeLinkedAccounts.setVisibility(View.GONE);
        }
    }

    private void showWaitingDialog() {
        // A new dialog is made on each call; the field keeps only the latest one, which is the one
        // dismissWaitingDialog closes.
        waitingDialog = new WaitingDialog(mActivity, false);
        waitingDialog.initDialog(R.string.Common_please_wait);
        waitingDialog.show(getFragmentManager(), "mWaitingDialog");
    }

    private void dismissWaitingDialog() {
        // The null check covers a dismiss that comes before any dialog has been shown.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }
}
