/*
 * Sets up a kiosk-finding screen with an action bar, whose left button acts as back, and a
 * FindStoreFragment in the findkiosk_map container. Subclasses must set a layout containing both
 * views before calling initBaseFindKiosk, because initView looks them up by id. Store selections
 * reported by the fragment are received but ignored.
 */
package com.ralrilin.kodakmomentslib.activity.findkiosk;

import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.FindStoreFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

public class BaseFindKioskActivity extends BaseNetActivity implements FindStoreFragment.StoreSelectListener {
    private FindStoreFragment mapfragment;
    private MActionBar mActionBar;

    /**
     * The order matters because setEvent uses mActionBar, which only initView assigns.
     */
    public void initBaseFindKiosk() {
        initView();
        initData();
        setEvent();
    }

    private void initView() {
        mActionBar = (MActionBar) findViewById(R.id.findkiosk_mactionbar);
        if (getSupportFragmentManager().findFragmentById(R.id.findkiosk_map) instanceof FindStoreFragment) {
            // Reuse the map fragment restored with the activity.
            mapfragment = (FindStoreFragment) getSupportFragmentManager().findFragmentById(R.id.findkiosk_map);
            return;
        }
        mapfragment = new FindStoreFragment();
        // Adds a new fragment into findkiosk_map when none was restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.findkiosk_map, mapfragment).commit();
    }

    private void initData() {

    }

    private void setEvent() {
        mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button behaves the same as a system back press.
                onBackPressed();
            }
        });

    }

    /**
     * Required by StoreSelectListener, but a selection has no effect here whether or not
     * continuePressed is set.
     */
    @Override
    public void onStoreSelected(StoreInfo store, boolean continuePressed) {
        // do nothing
    }
}
