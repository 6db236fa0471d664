/*
 * Runs the help menu screen: rows for FAQ, restore tips, license, privacy, third-party agreements
 * and about, plus a checkbox bound to the application's allow-tracking flag. Row clicks all go to
 * the activity's onClick, which tells rows apart by view id and either starts another activity or
 * shows a dialog. License and privacy URLs come from GeneralAPI once in initData and are reused on
 * each click. On every resume the FAQ, license and privacy rows are shown or hidden depending on
 * whether the endpoint data lists environments for the country code in use.
 */
package com.ralrilin.kodakmomentslib.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.EndpointIntegration;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.Environment;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.DialogThirdPartyAgreements;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.MWebviewDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.RestoreTipReminderDialog;

import java.util.List;

public class MNewHelpActivity extends BaseHelpActivity implements View.OnClickListener{
    private MActionBar mMactionBar;

    private RelativeLayout relativeFAQ;
    private RelativeLayout relativeRestoreTips;
    private RelativeLayout relativeLicense;
    private RelativeLayout relativePrivacy;
    private RelativeLayout relativeThirdParty;
    private RelativeLayout relativeAbout;

    private String urlLicense;
    private String urlPrivacy;
    private Intent mIntent;

    private MWebviewDialog mWebviewDialog;
    private BaseGeneralAlertDialogFragment mBaseDialog;

    private CheckBox mSwitch;

    private GeneralAPI api;

    private KM2Application application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_new_help);

        getView();
        initData();
        setEvents();
    }

    private void getView(){
        mMactionBar = (MActionBar)findViewById(R.id.help_mActionBar);
        relativeFAQ = (RelativeLayout) findViewById(R.id.relative_FAQ_Contact);
        relativeRestoreTips = (RelativeLayout) findViewById(R.id.relative_restoreTips);
        relativeLicense = (RelativeLayout) findViewById(R.id.relative_LicenseAgreement);
        relativePrivacy = (RelativeLayout) findViewById(R.id.relative_privacyPolicy);
        relativeThirdParty = (RelativeLayout) findViewById(R.id.relative_thirdPartyAgreements);
        relativeAbout = (RelativeLayout)findViewById(R.id.relative_about);

        mSwitch = (CheckBox)findViewById(R.id.view_switch);
        // The checkbox is set before setEvents adds its listener, so this initial state is not
        // written back to the application.
        mSwitch.setChecked(KM2Application.getInstance().isAllowTracking());
    }

    private void initData(){
        api = new GeneralAPI(this);
        // The URLs are read once here; the license and privacy dialogs reuse these stored values
        // on every click.
        urlLicense = api.getEulaUrl();
        urlPrivacy = api.getPrivacyUrl();

        application = KM2Application.getInstance();
    }


    private void setEvents(){
        mMactionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The activity is the single click listener for all six rows; onClick dispatches on the
        // clicked view's id.
        relativeFAQ.setOnClickListener(this);
        relativeRestoreTips.setOnClickListener(this);
        relativeLicense.setOnClickListener(this);
        relativePrivacy.setOnClickListener(this);
        relativeThirdParty.setOnClickListener(this);
        relativeAbout.setOnClickListener(this);

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes straight to the application-wide tracking flag; nothing is
                // deferred until the screen closes.
                KM2Application.getInstance().setAllowTracking(isChecked);
            }
        });
    }


    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        // Ids are compared in order and the first matching row wins; a view whose id matches no
        // row does nothing.
        if(btnId == relativeFAQ.getId()){
            mIntent = new Intent(this,MHelpActivity.class);
            startActivity(mIntent);
        }else if(btnId == relativeRestoreTips.getId()){
            // Tip flags are reset before the reminder dialog opens, so the preferences are already
            // updated when it shows.
            restoreTips();
            RestoreTipReminderDialog restoreTipReminderDialog = new RestoreTipReminderDialog(this);
            restoreTipReminderDialog.show(getSupportFragmentManager(), "");
        }else if(btnId == relativeLicense.getId()){
            // A new dialog is built on each click; the license and privacy branches differ only in
            // the URL they load.
            mWebviewDialog = new MWebviewDialog(this,urlLicense);
            mWebviewDialog.show(getSupportFragmentManager(), "License Agreement");
        }else if(btnId == relativePrivacy.getId()){
            mWebviewDialog = new MWebviewDialog(this,urlPrivacy);
            mWebviewDialog.show(getSupportFragmentManager(), "License Agreement");
        }else if(btnId == relativeThirdParty.getId()){
            // The Done button gets a null listener, so it adds no action of its own beyond what
            // the dialog class does.
            new DialogThirdPartyAgreements(this).setPositiveButton(
                    R.string.Common_Done, null)
                    .setContentAreaSize(0.8f, 0.8f)
                    .show(getSupportFragmentManager(), "third party agreements");
        }else if(btnId == relativeAbout.getId()){
            mIntent = new Intent(this,AboutActivity.class);
            startActivity(mIntent);
        }
    }


    /**
     * Restore the tips status
     * */
    private void restoreTips() {
        // Sets each tip flag back to true in the default shared preferences; apply() writes
        // asynchronously and returns at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prints_preview_tip_bar_show", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("shopping_cart_tip_bar_show", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prints_preview_tip_bar_show", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("collage_edit_preview_tip_bar_show", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("photobook_edit_book_tip_show", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("photobook_edit_spreads_tip_show", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("photobook_edit_page_tip_show", true).apply();
    }


    @Override
    protected void onResume() {
        super.onResume();
        KM2Application app = KM2Application.getInstance();
        EndpointIntegration endPoint = app.getEndPoints();
        // A missing endpoint object is treated the same as an empty environment list, which avoids
        // calling getEnvironments on null.
        List<Environment> environmentList = endPoint == null ? null : endPoint.getEnvironments(app.getCountryCodeUsed());
        // No environments for the current country hides the three rows that open GeneralAPI URLs;
        // any non-empty list shows them again. Because this runs in onResume, the rows update
        // whenever the user returns to this screen.
        if(environmentList == null || environmentList.size() == 0){
            relativeFAQ.setVisibility(View.GONE);
            relativeLicense.setVisibility(View.GONE);
            relativePrivacy.setVisibility(View.GONE);
        }else{
            relativeFAQ.setVisibility(View.VISIBLE);
            relativeLicense.setVisibility(View.VISIBLE);
            relativePrivacy.setVisibility(View.VISIBLE);
        }
    }
}
