/*
 * Backs a list of pickup stores for delivery, showing each store's name, address, distance and a
 * selected or unselected icon, and opening a store detail dialog from the info icon. The
 * constructor reads the country code to choose miles or kilometres, and reads the selected store
 * and the hasSelectedStore flag from FindStoreFragment to seed selectionIndex. getView then paints
 * each row against selectionIndex and may reset it to -1, while callers read and move the
 * selection through getSelectionIndex and setSelectionIndex. The holder and store fields are
 * shared and overwritten by every getView call and every info click.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.FindStoreFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.DeliveryStoreInfoDialog;

import java.util.List;

public class DeliveryStoreListAdapter extends BaseAdapter {

	private Context mContext;
	private List<StoreInfo> stores;
	private ViewHolder holder;
	private boolean isWifiLocator;
	/**
	 * False means the previously selected store failed validation. Together with a non-null
	 * selectedStore and a non-WiFi locator, this turns on the validation display mode used in the
	 * constructor and getView.
	 */
	private boolean selectedStoreValid;
	private StoreInfo store, selectedStore;

	private boolean isUseMiles = true;//Miles or KM
	/**
	 * Row position drawn with the selected icon; -1 means no row is selected.
	 */
	private int selectionIndex = 0;

	public DeliveryStoreListAdapter(Context context, List<StoreInfo> list, boolean isWifiLocator, boolean isValidated){
		this.mContext = context;
		this.stores = list;
		this.isWifiLocator = isWifiLocator;
		this.selectedStoreValid = isValidated;
		String countryCodeUsed = KM2Application.getInstance().getCountryCodeUsed();
		selectedStore = FindStoreFragment.selectedStore;

		if(countryCodeUsed==null){
			countryCodeUsed = "";
		}

		// Miles are used for US, GB or a null or empty code, since null was turned into "" above;
		// any other code, e.g. "DE", uses kilometres.
		if("US".equalsIgnoreCase(countryCodeUsed) ||
				"GB".equalsIgnoreCase(countryCodeUsed)||
				"".equals(countryCodeUsed)){	// unknown -> miles
			isUseMiles =true;
		}else {
			isUseMiles =false;
		}
		//for validate
		if(!isWifiLocator && selectedStore != null && !selectedStoreValid) {
			// In validation mode row 0 holds the previously selected store. It keeps the selection
			// if hasSelectedStore is set; otherwise the selection moves to index 1. With an empty
			// or null list the index stays 0.
			if(stores != null && stores.size() != 0) {
				if(FindStoreFragment.hasSelectedStore){
					selectionIndex = 0;
				} else {
					selectionIndex = 1;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_delivery_store_list, null);
			holder = new ViewHolder();
			holder.imgSelected = (ImageView) convertView.findViewById(R.id.img_store_selected);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_store_address);
			holder.tvCity = (TextView) convertView.findViewById(R.id.tv_store_city);
			holder.tvMiles = (TextView) convertView.findViewById(R.id.tv_store_miles);
			holder.imgInfo = (ImageView) convertView.findViewById(R.id.img_store_info);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(stores != null && stores.size() != 0){
			store = stores.get(position);
			String tvName = store.name;
			String tvAdress = store.address.address1;//Retailer Address line 1
			// Builds e.g. "Springfield, IL 62701" from city, stateProvince and postalCode.
			String tvCity = store.address.city +", "+ store.address.stateProvince+" "+ store.address.postalCode;//Retailer city, province, postalCode
			String tvKM;
			String kmString;
			// address2 is appended only when it is non-empty, e.g. "12 Main St, Suite 4".
			if(!store.address.address2.equals(""))
				tvAdress = tvAdress + ", " + store.address.address2;//Retailer Address line 2
			// WiFi locator rows hide the selection icon but keep its space, because INVISIBLE is
			// used rather than GONE.
			if (isWifiLocator){
				holder.imgSelected.setVisibility(View.INVISIBLE);
			}
			if(!isUseMiles){//Kilometers
				tvKM = store.convertKiloMilesToString();
				kmString = mContext.getString(R.string.FindStore_KM);
			}else{	// set as miles
				tvKM = store.convertMilesToString();
				kmString = mContext.getString(R.string.FindStore_Miles);
			}
			holder.tvName.setText(tvName);
			// Test stores get a red name. Both branches set a colour because a recycled row keeps
			// the colour of the store it showed before.
			if(store.isATestStore){
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.kodak_red));
			}else{
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.near_black));
			}
			holder.tvAddress.setText(tvAdress);
			holder.tvCity.setText(tvCity);
			holder.tvMiles.setText(tvKM + " " + kmString);
			//for validate store set selected store to fade out
			if(!isWifiLocator && selectedStore != null && !selectedStoreValid) {
				if (position == 0) {
					holder.imgSelected.setAlpha(0.5f);
				} else {
					holder.imgSelected.setAlpha(1f);
				}
			}
			if(selectionIndex == position){
				holder.imgSelected.setImageResource( R.drawable.icon_store_selected);
			}else{
				holder.imgSelected.setImageResource(R.drawable.icon_store_unselected);
			}
			//for store validation de-select hidden store
			if(selectedStore != null && !selectedStoreValid) {
				if (FindStoreFragment.hasSelectedStore) {
					if (selectionIndex == 0) {
						holder.imgSelected.setImageResource(R.drawable.icon_store_unselected);
						selectionIndex = -1;
					}
				}
			}

			// A new listener is made on every bind and carries this row's position, so a recycled
			// row opens its current store.
			holder.imgInfo.setOnClickListener(new DialogInfoClickListener(position));

		} else{
			convertView = null;
		}
		return convertView;
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public void setSelectionIndex(int selectionIndex) {
		this.selectionIndex = selectionIndex;
	}

	class ViewHolder{
		ImageView imgSelected, imgInfo;
		TextView tvName, tvAddress, tvCity, tvMiles;
	}

	public class DialogInfoClickListener implements View.OnClickListener{

		private int position;
		public DialogInfoClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The store is read from the list at click time by the stored position, which
			// overwrites the shared store field. The cast needs mContext to be a FragmentActivity.
			store = stores.get(position);
			DeliveryStoreInfoDialog storeDialog = new DeliveryStoreInfoDialog(mContext, true ,store);
			storeDialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
		}
	}
}
