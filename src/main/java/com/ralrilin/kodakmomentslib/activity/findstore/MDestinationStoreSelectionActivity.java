/*
 * Decides where store selection starts and which screen to show. It loads the saved store and
 * reads flags from the launching intent. It sets mLatitude/mLongitude from the saved store, or
 * else from intent extras that fall back to currentLatitude/currentLongitude. When opened from
 * settings without a saved store, it shows only an error dialog and closes. Otherwise it sets the
 * finder layout and hands off to the base class.
 */
package com.ralrilin.kodakmomentslib.activity.findstore;

import android.os.Bundle;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

public class MDestinationStoreSelectionActivity extends BaseDestinationStoreSelectionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null, and that null both picks the coordinate source and triggers the error path
        // below.
        selectedStore = StoreInfo.loadSelectedStore(this);

        if(getIntent() != null){
            // Each flag is false when its extra is absent; isFromShopping reads the key
            // "isFromShoppingCart".
            isFromSetting= getIntent().getBooleanExtra("isFromSetting", false);
            isFromKioskTutorial= getIntent().getBooleanExtra("isFromKioskTutorial", false);
            isWifiLocator=getIntent().getBooleanExtra("isWifiLocator", false);
            isFromShopping=getIntent().getBooleanExtra("isFromShoppingCart",false);
            // Without a selected store, start from the location passed in the intent
            if(selectedStore==null){
                // Keys must match the sender's exactly; a missing extra keeps the current position
                // instead.
                mLatitude = getIntent().getDoubleExtra("store_location_latitude", currentLatitude);
                mLongitude = getIntent().getDoubleExtra("store_location_longitutde", currentLongitude);
            }else {
                mLatitude = selectedStore.latitude;
                mLongitude = selectedStore.longitude;
            }

        }

        // Opened from settings with no selected store: show an error and close
        if(selectedStore == null && isFromSetting){
            setContentView(R.layout.activity_blank);
            // The cast assumes activity_blank contains an MActionBar with id actionbar.
            MActionBar actionBar= (MActionBar) findViewById(R.id.actionbar);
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
            dialog.setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View which) {
                    dialogFragment.dismiss();
                    // Finishing here means confirming the error leaves the screen rather than
                    // showing an empty page.
                    MDestinationStoreSelectionActivity.this.finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "noStoreSelected");
        } else {
            setContentView(R.layout.find_store);
            // Runs only after find_store is inflated and the coordinates above are set.
            initBaseDSSData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen; the action bar's left button routes here too.
        finish();
    }
}
