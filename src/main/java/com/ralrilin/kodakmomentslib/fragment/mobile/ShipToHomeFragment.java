/*
 * Shows a ship-to-home address form, fills it from locally stored customer info each time the
 * fragment resumes, checks it, and writes the entered values back. The current country's
 * CountryInfo decides whether the city, postal code and state rows appear and are checked. Editor
 * actions, focus loss on the main fields, and each postal code edit call checkAddress(), which
 * checks every field, sets the error rows, copies the values into mLocalCustomerInfo and reports
 * the overall result to the host activity. onPause runs a silent check and then saves. Views and
 * listeners are set up in onCreateView, but mLocalCustomerInfo and mStateListAdapter only exist
 * from the first onResume.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.StateListAdapter;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;

public class ShipToHomeFragment extends Fragment {

	private View view;
	private ShoppingCartManager manager = ShoppingCartManager.getInstance();
	
	private EditText etxtFirstName, etxtLastName, etxtAddress1, etxtAddress2, etxtTownOrCity, etxtPostalCode;
	private TextView txtState;
	
	/**
	 * Once loaded or picked, state holds a state key from the manager's key list, not the display
	 * text shown in txtState.
	 */
	private String strFirstName,strLastName,strAddress1,strAddress2,strTownOrCity,strPostalCode, state="";

	private LinearLayout lineLyCity,lineZip,lineState;
	private LinearLayout lineErrorFirstName,lineErrorLastName,lineErrorAddress1, lineErrorState,lineErrorCity,lineErrorZip;
	private View mUnderState;
	private StateListAdapter mStateListAdapter = null;
	private LocalCustomerInfo mLocalCustomerInfo;
	/**
	 * The host activity, which receives the result of every check.
	 */
	private CheckAddress mCheckAddress;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CheckAddress, or this cast throws ClassCastException.
		mCheckAddress = (CheckAddress) activity;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_m_delivery_shiptohome,null);
		initView();
		setEvents();
		return view;
	}

	private void initView(){
		
		mUnderState = view.findViewById(R.id.view_underState);
		
		lineLyCity = (LinearLayout) view.findViewById(R.id.lineLy_findStore_city);
		lineErrorCity = (LinearLayout) view.findViewById(R.id.error_townOrCity);
		lineZip = (LinearLayout) view.findViewById(R.id.lineLy_findStore_zip);
		lineErrorZip = (LinearLayout) view.findViewById(R.id.error_postalCode);
		lineState = (LinearLayout) view.findViewById(R.id.lineLy_findStore_state);
		lineErrorState = (LinearLayout) view.findViewById(R.id.error_state);

		etxtFirstName = (EditText) view.findViewById(R.id.etxt_findStore_firstName);
		etxtLastName = (EditText) view.findViewById(R.id.etxt_findStore_lastName);
		etxtAddress1 = (EditText) view.findViewById(R.id.etxt_findStore_address1);
		etxtAddress2 = (EditText) view.findViewById(R.id.etxt_findStore_address2);
		
		lineErrorFirstName = (LinearLayout) view.findViewById(R.id.error_firstName);
		lineErrorLastName = (LinearLayout) view.findViewById(R.id.error_lastName);
		lineErrorAddress1 = (LinearLayout) view.findViewById(R.id.error_address1);

		
		etxtTownOrCity = (EditText) view.findViewById(R.id.etxt_findStore_townOrCity);
		etxtPostalCode = (EditText) view.findViewById(R.id.etxt_findStore_postalCode);
		txtState = (TextView) view.findViewById(R.id.txt_findStore_state);
	}
	

	
	/**
	 * Runs on every resume, so each resume builds a fresh LocalCustomerInfo and adapter and
	 * refills the form from stored values.
	 */
	private void initData(){
		mLocalCustomerInfo = new LocalCustomerInfo(getActivity());
		mStateListAdapter = new StateListAdapter(getActivity(),1);
		manager.getStateList();
		setSaveAddressValue();
	}


	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Returning false lets the default IME handling still run after the check, such as moving
	 * focus on NEXT.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT){
				checkAddress();
			}
			return false;
		}
	};
    
	/**
	 * Only afterTextChanged acts. The watcher is attached only to the postal code, so each
	 * keystroke there rechecks the whole form.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkAddress();
		}
	};


	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				checkAddress();
			}
		}
	};
    

	private void setEvents(){
		etxtFirstName.setOnEditorActionListener(editorActionListener);
		etxtLastName.setOnEditorActionListener(editorActionListener);
		etxtAddress1.setOnEditorActionListener(editorActionListener);
		etxtTownOrCity.setOnEditorActionListener(editorActionListener);
		etxtPostalCode.setOnEditorActionListener(editorActionListener);
		txtState.setOnEditorActionListener(editorActionListener);
		
		etxtPostalCode.addTextChangedListener(textWatcher);
		
		etxtFirstName.setOnFocusChangeListener(focusChangeListener);
		etxtLastName.setOnFocusChangeListener(focusChangeListener);
		etxtAddress1.setOnFocusChangeListener(focusChangeListener);
		etxtTownOrCity.setOnFocusChangeListener(focusChangeListener);

		txtState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStateListAdapter.showPopWindow(mUnderState, txtState, lineErrorState);
			}
		});
	}

	/**
	 * City, postal code and state are loaded only when the country uses them. Otherwise their rows
	 * and error rows are hidden, and the matching string fields keep earlier values, which are
	 * null before any check.
	 */
	protected void getSaveAddressValue() {
		CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
		strFirstName = mLocalCustomerInfo.getShipFirstName();
		strLastName= mLocalCustomerInfo.getShipLastName();
		strAddress1= mLocalCustomerInfo.getShipAddress1();
		strAddress2= mLocalCustomerInfo.getShipAddress2();
		if (countryInfo.containsCity()){
			lineLyCity.setVisibility(View.VISIBLE);
			strTownOrCity= mLocalCustomerInfo.getShipCity();
		}else {
			lineLyCity.setVisibility(View.GONE);
			lineErrorCity.setVisibility(View.GONE);
		}
		if (countryInfo.containsZip()){
			lineZip.setVisibility(View.VISIBLE);
			strPostalCode = mLocalCustomerInfo.getShipZip();
		} else {
			lineZip.setVisibility(View.GONE);
			lineErrorZip.setVisibility(View.GONE);
		}
		if(countryInfo.containsState()){
			lineState.setVisibility(View.VISIBLE);
			state = mLocalCustomerInfo.getShipState();
		}else{
			lineState.setVisibility(View.GONE);
			lineErrorState.setVisibility(View.GONE);
		}
	}

	/**
	 * The setText calls here fire the postal code watcher, which runs checkAddress() with error
	 * display on.
	 */
	protected void setSaveAddressValue(){
		getSaveAddressValue();
		etxtFirstName.setText(strFirstName);
		etxtLastName.setText(strLastName);
		etxtAddress1.setText(strAddress1);
		etxtAddress2.setText(strAddress2);
		etxtTownOrCity.setText(strTownOrCity);
		etxtPostalCode.setText(strPostalCode);

		// The key and value lists are parallel. If the stored key sits at index 4, the picker is
		// set to 4 and txtState shows value 4. A key that is not in the list leaves txtState
		// unchanged.
		if(manager.getmStateKeyList().size()>0&&manager.getmStateKeyList().contains(state)){
			int indexValue = manager.getmStateKeyList().indexOf(state);
			manager.setmStateNumberPicker(indexValue);
			txtState.setText(manager.getmStateValueList().get(indexValue));
		}
		// The silent check hides the error rows that the watcher pass may have shown while the
		// form was being filled, and it still reports validity to the host.
		checkAddress(false);
	}

	public boolean checkAddress(){
		return checkAddress(true);
	}

	public boolean checkAddress(boolean updateErrorMsg){
		strFirstName = etxtFirstName.getText().toString();
		strLastName = etxtLastName.getText().toString();
		strAddress1 = etxtAddress1.getText().toString();
		strAddress2 = etxtAddress2.getText().toString();
		strTownOrCity = etxtTownOrCity.getText().toString();
		strPostalCode = etxtPostalCode.getText().toString();
		String tempShowState = txtState.getText().toString();
		CountryInfo countryInfo = KM2Application.getInstance().getCountryInfo();
		boolean firstNameBoolean = LocalCustomerInfo.verifyShipFirstName(strFirstName);
		boolean lastNameBoolean = LocalCustomerInfo.verifyShipLastName(strLastName);
		boolean addressBoolean = LocalCustomerInfo.verifyShipAddress1(strAddress1);

		boolean hasCity = countryInfo.containsCity();
		lineLyCity.setVisibility(hasCity ? View.VISIBLE : View.GONE);
		boolean cityBoolean;
		if(hasCity){
			cityBoolean = LocalCustomerInfo.verifyShipCity(strTownOrCity);
		} else {
			cityBoolean = true;
		}

		boolean hasZip = countryInfo.containsZip();
		lineZip.setVisibility(hasZip ? View.VISIBLE : View.GONE);
		boolean zipBoolean;
		if(hasZip){
			zipBoolean = LocalCustomerInfo.verifyShipZip(strPostalCode, countryInfo.postalCodeAuditExpression);
		} else {
			zipBoolean = true;
		}
		if(!zipBoolean){
			TextView tvPostalCodeError = (TextView)lineErrorZip.findViewById(R.id.tv_shipping_error_message);
			// An empty postal code gets the generic error string. A non-empty code that fails the
			// country's pattern gets the country's localized message.
			tvPostalCodeError.setText(TextUtils.isEmpty(strPostalCode) ? getString(R.string.Eroor_Container):(countryInfo.localizedPostalCodeAuditErrorMessage));
		}
		boolean hasState = countryInfo.containsState();
		lineState.setVisibility(hasState ? View.VISIBLE : View.GONE);
		boolean stateBoolean;
		if(hasState){
			stateBoolean = LocalCustomerInfo.verifyShipState(tempShowState);
		} else {
			stateBoolean = true;
		}

		// Values are written into mLocalCustomerInfo whether or not they pass their checks. Only
		// onPause saves them.
		if(strFirstName!=null && strLastName!=null && strAddress1!=null && strAddress2!=null){
			mLocalCustomerInfo.setShipFirstName(strFirstName);
			mLocalCustomerInfo.setShipLastName(strLastName);
			mLocalCustomerInfo.setShipAddress1(strAddress1);
			mLocalCustomerInfo.setShipAddress2(strAddress2);
		}
		if(hasCity) {
			mLocalCustomerInfo.setShipCity(strTownOrCity);
		}
		if(hasZip) {
			mLocalCustomerInfo.setShipZip(strPostalCode);
		}
		// The state is stored only when the shown text is one of the listed values. The key is
		// taken from the manager's picker index, not looked up from the text, so that index must
		// match what txtState shows.
		if(hasState && manager.getmStateValueList().size()>0 && manager.getmStateValueList().contains(tempShowState)){
			state = manager.getmStateKeyList().get(manager.getmStateNumberPicker());
			mLocalCustomerInfo.setShipState(state);
		}
		// INVISIBLE keeps an error row's space, so showing an error does not shift the form. GONE
		// collapses rows for fields the country lacks.
		if (updateErrorMsg) {
			lineErrorFirstName.setVisibility(firstNameBoolean ? View.INVISIBLE : View.VISIBLE);
			lineErrorLastName.setVisibility(lastNameBoolean ? View.INVISIBLE : View.VISIBLE);
			lineErrorAddress1.setVisibility(addressBoolean ? View.INVISIBLE : View.VISIBLE);
			lineErrorCity.setVisibility(hasCity ? (cityBoolean ? View.INVISIBLE : View.VISIBLE) : View.GONE);
			lineErrorZip.setVisibility(hasZip ? (zipBoolean ? View.INVISIBLE : View.VISIBLE) : View.GONE);
			lineErrorState.setVisibility(hasState ? (stateBoolean ? View.INVISIBLE : View.VISIBLE) : View.GONE);
		} else {
			lineErrorFirstName.setVisibility(View.INVISIBLE);
			lineErrorLastName.setVisibility(View.INVISIBLE);
			lineErrorAddress1.setVisibility(View.INVISIBLE);
			lineErrorCity.setVisibility(hasCity ? View.INVISIBLE : View.GONE);
			lineErrorZip.setVisibility(hasZip ? View.INVISIBLE : View.GONE);
			lineErrorState.setVisibility(hasState ? View.INVISIBLE : View.GONE);
		}
		// For example, a failing postal code alone makes allValid false even when the other five
		// checks pass.
		boolean allValid = addressBoolean && firstNameBoolean && lastNameBoolean && cityBoolean && zipBoolean && stateBoolean;
		if (mCheckAddress != null) {
			mCheckAddress.onCheckAddress(allValid);
		}
		return allValid;
	}


	@Override
	public void onPause() {
		super.onPause();

		// The silent check copies the current text into mLocalCustomerInfo before it is saved,
		// without flashing error rows as the fragment leaves.
		checkAddress(false);
		mLocalCustomerInfo.save(getActivity());
	}

	/**
	 * The host activity implements this to receive the overall validity after every check.
	 */
	public interface CheckAddress {
		public void onCheckAddress(boolean allValid);
	}
}
