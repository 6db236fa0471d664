/*
 * Checks, off the main thread, whether the saved pickup store can supply the cart's products, then
 * sends the user on. onTaskStarted shows a waiting dialog and loads the selected store and product
 * IDs. doInBackground then asks the web API about that store, unless the cart ships to home while
 * in do-more mode. onTaskFinished records the answer in the shared ShoppingCartManager. A valid
 * result in do-more mode opens the shopping cart; any other result starts
 * DestinationGetRetailerTask, and the dialog is dismissed afterwards.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;

public class CheckStoreValidTask extends SingleTask<Void, Boolean> {

	private 	Context mContext;
    private 	final String TAG                    = getClass().getSimpleName();
    private 	String productDescriptionId 		= "";
    private 	GeneralAPI api;
    private		StoreInfo mStoreInfo;
    private 	BaseGeneralAlertDialogFragment waitingDialog;
    private 	ShoppingCartManager mShoppingcartManager   = ShoppingCartManager.getInstance();
    private 	boolean storeValid;
    private 	boolean isSelectedStore;
	private 	Intent intent;
	
	public CheckStoreValidTask(Context context)
	{
		mContext = context;
	}
	@Override
	protected void onTaskStarted() {
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialog(mContext, false, R.string.Common_please_wait);;
        }
		if (!waitingDialog.isShowing()) {
			// The cast requires the context to be a FragmentActivity. The fields loaded below are
			// read later by doInBackground, so they must be set here first.
			waitingDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), TAG);
		} 
		api 		= new GeneralAPI(mContext); 
		mStoreInfo	= StoreInfo.loadSelectedStore(mContext);
		productDescriptionId = ShoppingCartManager.getInstance().getProductDescriptionIDs();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
	 	if (ShoppingCartManager.getInstance().isShipToHome && mShoppingcartManager.isInDoMoreMode()) {
	 		return true; 
            } else {
	    	// No saved store counts as invalid but is recorded with isSelectedStore false, which
	    	// onTaskFinished turns into a valid flag in the manager.
	    	if (mStoreInfo == null) {
	    		isSelectedStore = false;
	    		return false; //invalid
	    	}else {
	    		isSelectedStore = true;
    			try {
					storeValid = api.checkStoreTask(mStoreInfo.retailerID, mStoreInfo.id, productDescriptionId);
				} catch (WebAPIException e) {
					e.printStackTrace();
				}
			}
	    }
		return storeValid;
	}

	@Override
	protected void onTaskFinished(Boolean storeValid) {
		// Example: with no saved store the result is false and isSelectedStore is false, so the
		// manager stores true, while the false result still starts DestinationGetRetailerTask.
		mShoppingcartManager.setStoreValid( isSelectedStore ? storeValid : true);
		if (storeValid && mShoppingcartManager.isInDoMoreMode()) {
            intent = new Intent(mContext, MShoppingCartActivity.class);
            mContext.startActivity(intent);
		} else {
        DestinationGetRetailerTask mDestinationMethodTask = new DestinationGetRetailerTask(mContext);
        mDestinationMethodTask.execute(productDescriptionId);
		}
		waitingDialog.dismiss();
	}
}
