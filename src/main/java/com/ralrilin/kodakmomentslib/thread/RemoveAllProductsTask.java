/*
 * Empties the cart with the given id through GeneralAPI on a background thread and reports to an
 * optional listener: onTaskStart before the work, then onTaskSucceed or onTaskFailed on the main
 * thread. Arguments passed to execute are ignored; the cart id comes from the constructor.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.Cart;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

public class RemoveAllProductsTask extends AsyncTask<String, Void, Object> {

	private GeneralAPI mWebService;

	private String mCartId;

	private TaskListener mListener;

	public RemoveAllProductsTask(Context context, String cartId, TaskListener listener) {
		this.mWebService = new GeneralAPI(context);
		this.mCartId = cartId;
		this.mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onTaskStart();
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		// Stays null when the call throws WebAPIException, and onPostExecute reports that as
		// failure, the same as a null Cart from the API.
		Cart cart = null;
		try {
			cart = mWebService.removeAllProductsTask(mCartId);
		} catch (WebAPIException e) {
			e.printStackTrace();
		}
		return cart;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (mListener != null) {
			if (result == null) {
				mListener.onTaskFailed();
			} else {
				mListener.onTaskSucceed();
			}
		}
	}

	public interface TaskListener {

		public void onTaskStart();

		public void onTaskSucceed();

		public void onTaskFailed();
	}

}
