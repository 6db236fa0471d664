/*
 * Shows the store the user last saved as their selected store. onCreate loads it with
 * StoreInfo.loadSelectedStore, and the path splits on whether one exists. With no store, it shows
 * a blank screen with a back button and an error dialog that closes the activity. With a store, it
 * inflates the detail layout and then runs getView, initData and setEvents in that order. The
 * order matters because the later two dereference the widget fields that getView binds.
 */
package com.ralrilin.kodakmomentslib.activity.selectedStore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.DeliveryStoreInfoDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

public class MSelectedStroe extends BaseSelectedStore {
    private MActionBar mActionbar;
    private TextView storeName;
    private TextView storeAddress;
    private TextView storeCity;
    private TextView storeMile;
    private ImageView storeInfoImg;
    /**
     * Starts as true and is overwritten in initData from the country code in use, so it only
     * matters after initData runs.
     */
    private boolean isUseMiles = true;
    private StoreInfo mStoreInfo;

    /**
     * Read from the extra keyed by IS_FROM_SETTING, and stays false when the extra is absent.
     */
    private boolean isFromSetting = false;
    public static final String IS_FROM_SETTING = "isFromSetting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStoreInfo = StoreInfo.loadSelectedStore(this);
        // The extra is read only when an intent exists, so a missing intent leaves isFromSetting
        // false.
        if (getIntent() != null) {
            isFromSetting = getIntent().getBooleanExtra(IS_FROM_SETTING, false);
        }
        // The detail layout is only loaded when a store is saved, and initData then reads
        // mStoreInfo fields directly.
        if (mStoreInfo == null) {
            setContentView(R.layout.activity_blank);
            // This action bar comes from the blank layout's own id and is kept in a local
            // variable, because getView and setEvents are not run on this path.
            MActionBar actionBar = (MActionBar) findViewById(R.id.actionbar);
            actionBar.setTitle(getString(R.string.KMMenu_SelectedStore));
            actionBar.setLeftButtonImage(R.drawable.icon_back_circle);
            actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(this);
            dialog.setTitle(R.string.ErrorDialog_GenericTitle);
            dialog.setMessage(R.string.KMSelectedStore_NotFound);
            // Dismissing and then finishing means the OK button leaves the screen rather than
            // staying on the blank layout.
            dialog.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                    dialogFragment.dismiss();
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "noStoreSelected");
        } else {
            setContentView(R.layout.activity_m_selected_store);
            getView();
            initData();
            setEvents();
        }
    }

    private void getView() {
        mActionbar = (MActionBar) findViewById(R.id.selectedStore_mActionBar);
        storeName = (TextView) findViewById(R.id.selected_store_name);
        storeAddress = (TextView) findViewById(R.id.selected_store_address);
        storeCity = (TextView) findViewById(R.id.selected_store_city);
        storeMile = (TextView) findViewById(R.id.selected_store_miles);
        storeInfoImg = (ImageView) findViewById(R.id.selected_store_info);
    }

    private void initData() {
        // A null country code is turned into "", which the check below treats as a miles country.
        String totalLoc = KM2Application.getInstance().getCountryCodeUsed();
        if (totalLoc == null) {
            totalLoc = "";
        }
        // The match ignores case, so "us", "GB" or "" give miles, while "FR" gives kilometers.
        if ("US".equalsIgnoreCase(totalLoc) || "GB".equalsIgnoreCase(totalLoc) || "".equals(totalLoc)) {
            isUseMiles = true;
        } else {
            isUseMiles = false;
        }

        String distance;
        String unit;
        // The distance text and its unit label are chosen together, so the number always matches
        // the label shown after it.
        if (isUseMiles == false) {
            distance = mStoreInfo.convertKiloMilesToString();
            unit = getString(R.string.FindStore_KM);
        } else {
            distance = mStoreInfo.convertMilesToString();
            unit = getString(R.string.FindStore_Miles);
        }
        mActionbar.setTitle(getString(R.string.KMMenu_SelectedStore));
        mActionbar.setLeftButtonVisible(true);
        mActionbar.setRightButtonVisiable(false);

        storeName.setText(mStoreInfo.name);
        storeAddress.setText(mStoreInfo.address.address1);
        // There is no space after the comma, so the city "Springfield", state "IL" and postal code
        // "62701" show as "Springfield,IL 62701".
        storeCity.setText(mStoreInfo.address.city + ","
                + mStoreInfo.address.stateProvince + " "
                + mStoreInfo.address.postalCode);
        // This joins the converted distance and the unit with one space, such as "3.2" and the
        // miles label.
        storeMile.setText(distance + " " + unit);
    }

    private void setEvents() {
        mActionbar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The info icon opens DeliveryStoreInfoDialog for the same loaded mStoreInfo, so it shows
        // the store on this screen.
        storeInfoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeliveryStoreInfoDialog dialogFragment = new DeliveryStoreInfoDialog(
                        MSelectedStroe.this, true, mStoreInfo);
                dialogFragment.show(getSupportFragmentManager(),
                        this.getClass().getSimpleName());
            }
        });
    }
}
