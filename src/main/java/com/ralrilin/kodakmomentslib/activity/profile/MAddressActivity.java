/*
 * Edits a shipping name and address. Each time the screen resumes it reloads stored values from
 * LocalCustomerInfo and rebuilds the list of edit items, whose fields and order depend on the
 * country code and the country's address style. Text changes flow through the adapter's listener
 * into the string fields, and either action-bar button writes those fields back through
 * saveAddressValue. onCreate must run initViews and initData before onResume's updateData, because
 * updateData needs mContext, countryInfo and the layout.
 */
package com.ralrilin.kodakmomentslib.activity.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.LinearEditListLayoutAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.StateListAdapter;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.items.EditAndVerifyItem;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.widget.mobile.LinearEditListLayout;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.ArrayList;
import java.util.List;

public class MAddressActivity extends BaseActivity {

	/**
	 * Boolean intent extras that decide what the right button does after saving.
	 */
	public static final String FROM_SHOP_DETAILS = "from_shop_details";
	public static final String FROM_SHOPPING_CART = "from_shopping_cart";

	private boolean isFromShopDetails, isFromShoppingCart;

	private MActionBar vActionBar;

	private Context mContext;
	private CountryInfo countryInfo;
	private StateListAdapter mStateListAdapter;
	private ShoppingCartManager mShoppingCartManager;
	private LocalCustomerInfo mLocalCustomerInfo;
	/**
	 * Current field values. getSaveAddressValue seeds them, every text change overwrites one, and
	 * saveAddressValue persists them.
	 */
	private String strFirstName, strLastName, strAddress1, strAddress2,
			strTownOrCity, strPostalCode, state;
	
	private LinearEditListLayout mlinearEditAddress;
	
	/**
	 * Rebuilt on every resume and passed to checkAllVerify when the right button is pressed.
	 */
	private List<EditAndVerifyItem> mEditList;
	private String errorStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_address);
		initViews();
		initData();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateData();
	}

	/**
	 * Creates a fresh LocalCustomerInfo and reloads the strings from it, so any text not yet saved
	 * is replaced by whatever that object returns.
	 */
	private void updateData() {
		mLocalCustomerInfo = new LocalCustomerInfo(mContext);
		getSaveAddressValue();
		initEditList();
	}

	private void initViews() {
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		mlinearEditAddress = (LinearEditListLayout) findViewById(R.id.linear_edit_address);
	}

	private void initData() {
		// Must be set here because onResume, which runs after onCreate, passes it to
		// LocalCustomerInfo.
		mContext = this;
		countryInfo = KM2Application.getInstance().getCountryInfo();
		mShoppingCartManager = ShoppingCartManager.getInstance();
		ShoppingCartManager.getInstance().getStateList();
		
		Intent intent = getIntent();
		isFromShopDetails = intent.getBooleanExtra(FROM_SHOP_DETAILS, false);
		isFromShoppingCart = intent
				.getBooleanExtra(FROM_SHOPPING_CART, false);

		// Supplies the popup that the State field opens when clicked.
		mStateListAdapter = new StateListAdapter(mContext, 0);
	}

	/**
	 * Only an exact empty string makes the shipping name fall back to the customer name.
	 */
	protected void getSaveAddressValue() {
		strFirstName = mLocalCustomerInfo.getShipFirstName();
		if ("".equals(strFirstName)) {
			strFirstName = mLocalCustomerInfo.getCusFirstName();
		}
		strLastName = mLocalCustomerInfo.getShipLastName();
		if ("".equals(strLastName)) {
			strLastName = mLocalCustomerInfo.getCusLastName();
		}
		strAddress1 = mLocalCustomerInfo.getShipAddress1();
		strAddress2 = mLocalCustomerInfo.getShipAddress2();
		strTownOrCity = mLocalCustomerInfo.getShipCity();
		strPostalCode = mLocalCustomerInfo.getShipZip();
		// State is loaded only when the address style mentions "State"; otherwise it is set to ""
		// so a stored state is not shown or saved for countries without one.
		if (countryInfo != null && countryInfo.addressStyle != null
				&& countryInfo.addressStyle.contains("State")) {
			state = mLocalCustomerInfo.getShipState();
		}else{
			state = "";
		}
	}
	
	private void initEditList() {
		mEditList = new ArrayList<EditAndVerifyItem>();
		errorStr = getResources().getString(R.string.Eroor_Container);
		// CN gets its own field set and order; every other country code uses initEditListData.
		if ("CN".equalsIgnoreCase(KM2Application.getInstance()
				.getCountryCodeUsed())) {
			initCNEditListData();
		} else {
			initEditListData();
		}
		LinearEditListLayoutAdapter mEditAdapter = new LinearEditListLayoutAdapter(mContext, mEditList);
		mEditAdapter.setOnEditChangeListener(new LinearEditListLayoutAdapter.OnEditChangeListener() {
			
			@Override
			public void OnEditChange(Editable s, EditAndVerifyItem item, int position) {
				// Item ids must match the ids given to initEditAndVerifyItem, and an unmatched id
				// changes nothing. Values are trimmed before they are stored.
				if ("FirstName".equalsIgnoreCase(item.id)) {
					strFirstName = s.toString().trim();
				} else if ("LastName".equalsIgnoreCase(item.id)) {
					strLastName = s.toString().trim();
				} else if ("Address1".equalsIgnoreCase(item.id)) {
					strAddress1 = s.toString().trim();
				} else if ("Address2".equalsIgnoreCase(item.id)) {
					strAddress2 = s.toString().trim();
				} else if ("City".equalsIgnoreCase(item.id)) {
					strTownOrCity = s.toString().trim();
				} else if ("Zip".equalsIgnoreCase(item.id)) {
					strPostalCode = s.toString().trim();
				} else if ("State".equalsIgnoreCase(item.id)) {
					state = s.toString().trim();
				}
			}
		});
		mEditAdapter.setOnEditClickListener(new LinearEditListLayoutAdapter.OnEditClickListener() {
			
			@Override
			public void OnEditClick(View v, EditAndVerifyItem item) {
				// Only the State field reacts to a click, opening the state popup anchored to the
				// clicked EditText.
				if ("State".equalsIgnoreCase(item.id)) {
					mStateListAdapter.showPopWindow((EditText) v);
				}
			}
		});
		mlinearEditAddress.setAdapter(mEditAdapter);
	}

	/**
	 * The CN layout has no first-name field and labels LastName as the name. If countryInfo is
	 * null, only that item is added. Otherwise the order is State, City, Zip, Address1, Address2.
	 */
	private void initCNEditListData() {
		mEditList.add(mlinearEditAddress.initEditAndVerifyItem("LastName",
				getResources().getString(R.string.FindStore_Name),
				strLastName, "", errorStr));
		if (countryInfo != null) {
			mEditList.add(mlinearEditAddress.initEditAndVerifyItem("State",
					getResources().getString(R.string.FindStore_state), state,
					"", errorStr, null, true));
			mEditList.add(mlinearEditAddress.initEditAndVerifyItem("City",
					getResources().getString(R.string.FindStore_City),
					strTownOrCity, "", errorStr));
			EditAndVerifyItem zipItem = mlinearEditAddress.initEditAndVerifyItem("Zip",
					getResources().getString(R.string.FindStore_postalCode),
					strPostalCode, countryInfo.postalCodeAuditExpression,
					errorStr, countryInfo.localizedPostalCodeAuditErrorMessage, false);
			zipItem.addVerify("");
			mEditList.add(zipItem);
			mEditList.add(mlinearEditAddress.initEditAndVerifyItem("Address1",
					getResources().getString(R.string.FindStore_address1),
					strAddress1, "", errorStr));
			mEditList.add(mlinearEditAddress.initEditAndVerifyItem("Address2",
					getResources().getString(R.string.FindStore_address2),
					strAddress2, null, errorStr));
		}
	}

	/**
	 * FirstName and LastName always appear. The address lines and the style-ordered City, Zip and
	 * State fields are added only when countryInfo exists.
	 */
	private void initEditListData() {
		mEditList.add(mlinearEditAddress.initEditAndVerifyItem("FirstName",
				getResources().getString(R.string.FindStore_firstName),
				strFirstName, "", errorStr));
		mEditList.add(mlinearEditAddress.initEditAndVerifyItem("LastName",
				getResources().getString(R.string.FindStore_lastName),
				strLastName, "", errorStr));
		if (countryInfo != null) {
			mEditList.add(mlinearEditAddress.initEditAndVerifyItem("Address1",
					getResources().getString(R.string.FindStore_address1),
					strAddress1, "", errorStr));
			mEditList.add(mlinearEditAddress.initEditAndVerifyItem("Address2",
					getResources().getString(R.string.FindStore_address2),
					strAddress2, null, errorStr));
			initAddressStyle();
		}
	}

	/**
	 * City, Zip and State are added only if addressStyle names them, and in the order it names
	 * them. For example, "Zip City" yields Zip then City and no State, and an empty style adds
	 * none of the three.
	 */
	private void initAddressStyle() {
		List<String> addressStyleList = new ArrayList<String>();
		addressStyleList.add("City");
		addressStyleList.add("Zip");
		addressStyleList.add("State");
		for (String str : getStringSort(countryInfo.addressStyle,
				addressStyleList)) {
			if ("City".equalsIgnoreCase(str)) {
				mEditList.add(mlinearEditAddress.initEditAndVerifyItem("City",
						getResources().getString(R.string.FindStore_City),
						strTownOrCity, "", errorStr));
			} else if ("Zip".equalsIgnoreCase(str)) {
				mEditList.add(mlinearEditAddress.initEditAndVerifyItem("Zip",
						getResources().getString(R.string.FindStore_postalCode),
						strPostalCode, countryInfo.postalCodeAuditExpression,
						errorStr, countryInfo.localizedPostalCodeAuditErrorMessage, false));
			} else if ("State".equalsIgnoreCase(str)) {
				mEditList.add(mlinearEditAddress.initEditAndVerifyItem("State",
						getResources().getString(R.string.FindStore_state),
						state, "", errorStr, null, true));
			}
		}
	}

	private void initEvents() {
		// Saves and closes without validating, so values that fail verification are still stored.
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				saveAddressValue();
				finish();
			}
		});
		// Saves before validating in every branch. From shop details it closes directly. From the
		// cart it closes only when all items verify. Otherwise, once all items verify, it opens
		// the shopping cart and this screen stays open.
		vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAddressValue();
				if (isFromShopDetails) {
					finish();
				} else if (isFromShoppingCart) {
					if (mlinearEditAddress.checkAllVerify(mEditList, true)) {
						finish();
					}
				} else {
					if (mlinearEditAddress.checkAllVerify(mEditList, true)) {
						Intent intent = new Intent(mContext, MShoppingCartActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Under CN the shipping first name is cleared because that form has no first-name field. The
	 * customer names are filled from the shipping names only when they are empty, and a null or
	 * empty state is stored as "".
	 */
	protected void saveAddressValue() {
		if ("CN".equalsIgnoreCase(KM2Application.getInstance()
				.getCountryCodeUsed())) {
			mLocalCustomerInfo.setShipFirstName("");
		} else {
			mLocalCustomerInfo.setShipFirstName(strFirstName);
			if (TextUtils.isEmpty(mLocalCustomerInfo.getCusFirstName())) {
				mLocalCustomerInfo.setCusFirstName(strFirstName);
			}
		}
		mLocalCustomerInfo.setShipLastName(strLastName);
		if (TextUtils.isEmpty(mLocalCustomerInfo.getCusLastName())) {
			mLocalCustomerInfo.setCusLastName(strLastName);
		}
		mLocalCustomerInfo.setShipAddress1(strAddress1);
		mLocalCustomerInfo.setShipAddress2(strAddress2);
		mLocalCustomerInfo.setShipCity(strTownOrCity);
		mLocalCustomerInfo.setShipState(TextUtils.isEmpty(state) ? "" : state);
		mLocalCustomerInfo.setShipZip(strPostalCode);
		mLocalCustomerInfo.save(mContext);
	}

	/**
	 * Returns the entries of defaultList in the order in which they appear
	 * in targetString.
	 */
	private List<String> getStringSort(String targetString,
			List<String> defaultList) {
		List<String> sortList = new ArrayList<String>();
		if (!TextUtils.isEmpty(targetString)) {
			for (int i = 0; i < defaultList.size(); i++) {
				// Replaces the first occurrence of each entry with its index. For example, "Zip
				// State City" becomes "1 2 0". replaceFirst treats each entry as a regular
				// expression.
				targetString = targetString.replaceFirst(defaultList.get(i),
						Integer.toString(i));
			}
			char[] chs = targetString.toCharArray();
			for (char c : chs) {
				// Character codes 48 to 57 are '0' to '9'. Each digit maps back to its entry, so
				// "1 2 0" yields Zip, State, City, and an entry absent from the target adds
				// nothing.
				if (c >= 48 && c <= 57) {
					int position = Integer.valueOf(String.valueOf(c));
					sortList.add(defaultList.get(position));
				}
			}
		}
		return sortList;
	}
}
