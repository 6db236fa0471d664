/*
 * Hosts the delivery screen: it adds a FindStoreFragment to the frame container and receives the
 * store and address callbacks from fragments. The action bar's right button is enabled only when
 * the last store callback reported a valid store. Pressing that button saves the selected store
 * locally and opens the shopping cart. Subclasses must set a layout holding delivery_mActionBar
 * and framely_delivery before calling initBaseDeliveryData.
 */
package com.ralrilin.kodakmomentslib.activity.delivery;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.FragmentGreetingCardAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.FindStoreFragment;
import com.ralrilin.kodakmomentslib.fragment.mobile.ShipToHomeFragment;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

public class BaseDeliveryActivity extends BaseNetActivity implements ShipToHomeFragment.CheckAddress,FindStoreFragment.StoreSelectListener{
	
	private List<String> deliveryMethodList ;
	private MActionBar mActionBar;
	private FrameLayout mFramelyDelivery;
	private int titlePosition = 0;
	private Intent intent ;

	private FragmentGreetingCardAdapter mTabAdapter;
	private ShoppingCartManager manager = ShoppingCartManager.getInstance();
	
	/**
	 * English defaults; initBaseDeliveryData replaces all four with string resources.
	 */
	private String PICK_UP_IN_STORE = "Pick up in store";
	private String SHIP_TO_HOME = "Ship to Home";
	private String SAVE_ORDER = "Save order";
	private String SEND_TO_KIOSK = "Send to kiosk";
	private StoreInfo mSelectedStore ;
	private boolean addressValid = false;
	private boolean isLoadPickUpInStore = false;
	
	/**
	 * Call only after the layout is set, since getView looks up its views; getView must precede
	 * setEvents, which uses mActionBar.
	 */
	protected void initBaseDeliveryData(){
		PICK_UP_IN_STORE=getString(R.string.FindStore_pickUpInStore);
		SHIP_TO_HOME = getString(R.string.FindStore_ShipToHome);
		SAVE_ORDER = getString(R.string.Delivery_save_order);
		SEND_TO_KIOSK = getString(R.string.FindStore_sendToKiosk);
		
		getView();
		initData();
		setEvents();
	}

	private void getView() {
		mActionBar = (MActionBar) findViewById(R.id.delivery_mActionBar);
		mFramelyDelivery = (FrameLayout) findViewById(R.id.framely_delivery);
		
		// Adds a new fragment to the container when none was restored.
		if (getSupportFragmentManager().findFragmentById(R.id.framely_delivery) == null) {
			FindStoreFragment pickUpInStoreFragment = new FindStoreFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.framely_delivery, pickUpInStoreFragment).commit();
		}
	}

	private void initData(){
		
	}
	
	
	private void setEvents() {
		mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records that the order is not shipped to home before going to the cart.
				manager.isShipToHome = false;
					// With no store selected yet, the press does nothing.
					if(mSelectedStore != null){
						mSelectedStore.saveAsSelectedAtLocal(BaseDeliveryActivity.this);
						intent = new Intent(BaseDeliveryActivity.this, MShoppingCartActivity.class);
						startActivity(intent);
					}
			}
		});


	}
	
	/**
	 * Text color and enabled state change together, so a disabled button also looks inactive.
	 */
	private void updateBuyButtonStatus(boolean enable) {

		if (enable) {
			mActionBar.setRightButtonTextColor(R.color.kodak_red);
			mActionBar.setRightBtnEnabled(true);
		} else {
			mActionBar.setRightButtonTextColor(R.color.near_black);
			mActionBar.setRightBtnEnabled(false);
		}

	}
	@Override
	public void onCheckAddress(boolean isValid) {
		// The address result is only stored and logged here; nothing else in this class reads it.
		addressValid = isValid;
		Log.e(getClass().getSimpleName(), "address valid="+addressValid);
	}
	@Override
	public void onStoreSelected(StoreInfo store,boolean isValid) {
		// The store is kept even when invalid; the disabled button then blocks the cart step.
		mSelectedStore = store;
		updateBuyButtonStatus(isValid);
	}

}
