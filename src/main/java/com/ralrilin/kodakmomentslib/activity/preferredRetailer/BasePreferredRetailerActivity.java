/*
 * Shows the stored preferred retailer name and lets the user clear it. onCreate inflates the
 * layout, then getView binds the widgets, initData fills them and creates the API client, and
 * setEvent wires the clear and back buttons; each step needs what the one before it set up.
 * Clearing the retailer flags the application as having no preferred retailer. GetCatlogThread
 * then fetches a fresh catalog list in the background, stores it on the application when it
 * arrives and closes the screen.
 */
package com.ralrilin.kodakmomentslib.activity.preferredRetailer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

public class BasePreferredRetailerActivity extends BaseActivity {
	private MActionBar actionBar;
	private Button mBtnClearPreferred;
private GeneralAPI generalAPI;
	private TextView tvPreferredCatlog, tvPreferredName;// tvPreferredCatlog: preferred
														// retailer label;
														// tvPreferredName:
														// retailer name

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_preferred_retailer);
		getView();
		initData();
		setEvent();
	}

	/**
	 * get the view
	 */
	public void getView() {
		mBtnClearPreferred = (Button) findViewById(R.id.btn_preferredRetailer_clearPreferred);
		actionBar = (MActionBar) findViewById(R.id.preferred_actionbar);
		tvPreferredCatlog = (TextView) findViewById(R.id.tv_preferredRetailer_catlog);
		tvPreferredName = (TextView) findViewById(R.id.tv_preferredRetailer_name);
	}

	/**
	 * get the data
	 */
	public void initData() {
		actionBar.setRightButtonVisiable(false);
		String titleString = getString(R.string.preferred_retailer);
		actionBar.setTitle(titleString);
		// The label reuses the title string with a colon appended, so both always show the same
		// wording.
		tvPreferredCatlog.setText(titleString + ":");
		String retailerName = SharedPreferrenceUtil.preferredRetailerName(this);
		tvPreferredName.setText(retailerName);
		// The background task uses this client, so the clear button must not be clicked before
		// initData has run.
		generalAPI = new GeneralAPI(this);
	}

	/**
	 * set event
	 */
	public void setEvent() {
		mBtnClearPreferred.setOnClickListener(mPreferredClickListener);
		actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private View.OnClickListener mPreferredClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// This listener is only set on the clear button, so the id check matches only that
			// button.
			if (id == mBtnClearPreferred.getId()) {
				KMLocalyticsUtil.recordLocalyticsEvents(BasePreferredRetailerActivity.this,
						"Preferred retailer cleared");
				KM2Application.getInstance().setPreferredRetailer(false);
				// The support-products resource string is the only argument, which doInBackground
				// reads as params[0].
				new GetCatlogThread().execute(getString(R.string.cumulus_support_products));
			}
		}
	};

	/**
	 * After clearing the product catalog automatically request, save the
	 * successful request
	 * 
	 */
	class GetCatlogThread extends AsyncTask<String, Void, List<Catalog>> {
		private WaitingDialog waitingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitingDialog = new WaitingDialog(BasePreferredRetailerActivity.this, false);
			waitingDialog.initDialog(R.string.Common_please_wait);
			waitingDialog.show(getSupportFragmentManager(), "");
		}

		@Override
		protected List<Catalog> doInBackground(String... params) {
			List<Catalog> mCatalogs = null;
			try {
				// A WebAPIException leaves mCatalogs null, and onPostExecute then keeps the
				// catalogs already stored on the application.
				mCatalogs = generalAPI.getMSRPCatalog3Task(params[0], "", "");
			} catch (WebAPIException e) {
				e.printStackTrace();
			}

			return mCatalogs;
		}

		@Override
		protected void onPostExecute(List<Catalog> result) {
			if (result != null) {
				KM2Application.getInstance().setCatalogs(result);
			}
			// The dialog is dismissed and the screen finished whether or not the fetch succeeded.
			waitingDialog.dismiss();
			finish();
			super.onPostExecute(result);
		}
	}

}
