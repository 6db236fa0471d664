package com.ralrilin.kodakmomentslib.activity.findstore;

import android.os.Bundle;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.bean.LocationCurrent;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.FindStoreFragment;
import com.ralrilin.kodakmomentslib.util.LocationUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

/**
 * Store locator for choosing the destination store: FindStoreFragment searches and shows the
 * stores; Done keeps the store chosen there as the selected store and closes. Opened from the
 * settings (to see the selected store) or as the Wi-Fi kiosk locator there is nothing to choose.
 */
public class BaseDestinationStoreSelectionActivity extends BaseNetActivity implements FindStoreFragment.StoreSelectListener {
    protected StoreInfo selectedStore;
    protected boolean isFromSetting, isFromKioskTutorial, isWifiLocator, isFromShopping;
    /** Where the search starts; the current position when known. */
    protected double mLatitude, mLongitude;
    protected double currentLatitude, currentLongitude;

    private MActionBar mActionBar;
    private StoreInfo mChosenStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationCurrent location = LocationUtil.locationCurrent;
        if (location != null) {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        }
    }

    /** Call after setContentView(R.layout.find_store). */
    protected void initBaseDSSData() {
        mActionBar = (MActionBar) findViewById(R.id.find_store_actionbar);
        if (getSupportFragmentManager().findFragmentById(R.id.find_store_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.find_store_container, new FindStoreFragment()).commit();
        }

        mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        boolean choosing = !isFromSetting && !isWifiLocator;
        mActionBar.setRightButtonVisiable(choosing);
        mActionBar.setRightBtnEnabled(false);
        mActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChosenStore != null) {
                    mChosenStore.saveAsSelectedAtLocal(BaseDestinationStoreSelectionActivity.this);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onStoreSelected(StoreInfo store, boolean isFound) {
        mChosenStore = isFound ? store : null;
        if (mActionBar != null) {
            mActionBar.setRightBtnEnabled(mChosenStore != null);
        }
    }
}
