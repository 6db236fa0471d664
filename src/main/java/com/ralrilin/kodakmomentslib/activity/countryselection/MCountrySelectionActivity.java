/*
 * Shows the current country name in a tappable area; a tap opens a popup number picker over the
 * country names and writes the chosen name back into the text view. On back, the shown name is
 * mapped back to a code and compared with the code in use. If it differs, stored retailer, token,
 * config, store, shipping and cached data are cleared, the new code is set, and initial data is
 * reloaded behind a waiting dialog. The activity finishes with result 16 only after a successful
 * reload. In do-more mode the area gets no click listener, so the country cannot be changed.
 */
package com.ralrilin.kodakmomentslib.activity.countryselection;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.InitialDataTaskGroup;
import com.ralrilin.kodakmomentslib.util.CumulusDataUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomNumberPicker;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class MCountrySelectionActivity extends BaseCountrySelectionActivity {

	private View vCountryArea;
	private TextView vTxtCountryName;
	private MActionBar vActionBar;
	private boolean backButtonEnable = true;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_m_country_selection);

		vCountryArea = findViewById(R.id.v_select_country);
		vTxtCountryName = (TextView) findViewById(R.id.tv_country_name);
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		final List<String> countries = getCountryNames();
		// Falls back to the first listed country when the current code had no name, so the text
		// view never starts empty while countries exist.
		if (TextUtils.isEmpty(mCountryName) && countries.size() > 0) {
			mCountryName = countries.get(0);
		}
		vTxtCountryName.setText(mCountryName);

		// inside a do more flow?
		boolean isInDoMoreMode = ShoppingCartManager.getInstance().isInDoMoreMode();
		// In do-more mode the area is only dimmed and its description hidden; with no click
		// listener set, the picker can never open.
		if(isInDoMoreMode){
			vCountryArea.setBackground(null);
			vCountryArea.setBackgroundColor(getResources().getColor(R.color.white_50alpha));
			vTxtCountryName.setTextColor(getResources().getColor(R.color.grey));
			findViewById(R.id.tv_desc).setVisibility(View.INVISIBLE);
		}else{
			vCountryArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (countries == null || countries.size() == 0)
						return;
					final Context context=MCountrySelectionActivity.this;
					final View popContentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.number_picker, null);
					final String[] arrCountries = new String[countries.size()];
					countries.toArray(arrCountries);
					// Preselects the name now shown; if that name is not in the list, the picker
					// starts at index 0.
					int valueIndex = 0;
					String shownName = vTxtCountryName.getText().toString().trim();
					if (countries.size() > 0 && countries.contains(shownName)) {
						valueIndex = countries.indexOf(shownName);
					}
					numberPicker = (CustomNumberPicker) popContentView.findViewById(R.id.numberPicker);
					LinearLayout linearlay = (LinearLayout) popContentView.findViewById(R.id.numberPicker_linearLayout);
					linearlay.setVisibility(View.GONE);
					// Values run from 0 to size-1, one per displayed name; with three countries
					// the picker holds 0, 1 and 2, showing the first, second and third names.
					numberPicker.setMaxValue(countries.size() - 1);
					numberPicker.setMinValue(0);
					numberPicker.setWrapSelectorWheel(false);
					numberPicker.setDisplayedValues(arrCountries);
					numberPicker.setValue(valueIndex);
					numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

						@Override
						public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

							// The picker value indexes a freshly built name list; it matches
							// arrCountries because both come from the same map in the same order.
							String countryName = getCountryNames().get(numberPicker.getValue());
							vTxtCountryName.setText(countryName);

						}
					});

					// A tap while the popup is open closes it, which fires the dismiss listener
					// below, instead of opening a second popup.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						// The popup matches the area's width and is five times its height; the
						// final true makes it focusable.
						popupWindow = new PopupWindow(popContentView, vCountryArea.getWidth(),
								vCountryArea.getHeight() * 5, true);

						popupWindow.setFocusable(true);
						popupWindow.setOutsideTouchable(true);
						popupWindow.setBackgroundDrawable(new PaintDrawable(0xFFFFFFFF));
						popupWindow.showAsDropDown(vCountryArea, 0, 0);

						popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {

								// On every dismiss, the picker's final value is written back and
								// the normal text color is restored.
								String countryName = getCountryNames().get(numberPicker.getValue());
								vTxtCountryName.setText(countryName);
								vTxtCountryName.setTextColor(getResources().getColor(R.color.near_black));
							}
						});

						numberPicker.setPopupWindow(popupWindow);
						// The name keeps a highlight color while the popup is open and reverts in
						// onDismiss.
						vTxtCountryName.setTextColor(getResources().getColor(R.color.kodak_red));
					}

				}
			});

		}

		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	public void onBackPressed() {

		// Only the first press acts, because this flag is set back to true only when the data
		// reload does not succeed.
		if (backButtonEnable) {

			backButtonEnable = false;

			String currentCountryCode = KM2Application.getInstance().getCountryCodeUsed();

			// Turns the shown name back into a code; the comparison below ignores case.
			String selectedCountryCode = CumulusDataUtil.findCountryCodeByName(mCountries, vTxtCountryName.getText().toString().trim());

			// An unchanged country needs no reload, so the activity simply finishes.
			if (!selectedCountryCode.equalsIgnoreCase(currentCountryCode)) {
				// Retailer choice, the stored flag and the account token belong to the old country
				// and are dropped before switching.
				SharedPreferrenceUtil.setBoolean(this, "accept_clolite", false);
				SharedPreferrenceUtil.savePreferredRetailerID(this, "");
				SharedPreferrenceUtil.savePreferredRetailerName(this, "");
				KAAccountManager.getInstance().clearKaToken();
				final KM2Application app = KM2Application.getInstance();

				final WaitingDialog waitDialog = new WaitingDialog(this, false, R.string.Common_please_wait);
				waitDialog.show(getSupportFragmentManager(), "waitDialog");

				// The new code is set and the old data cleared before the reload task is created
				// and started below.
				app.setCountryCodeUsed(selectedCountryCode);
				KMConfig.clearProperties(this);
				StoreInfo.clearSelectedStore(this);

				LocalCustomerInfo localCustomerInfo = new LocalCustomerInfo(this);
				localCustomerInfo.resetShipInfo(this);

				app.clearAllCumulusData();
				app.startOver();

				InitialDataTaskGroup taskGroup = new InitialDataTaskGroup(this, new IInitialTaskListener() {
					@Override
					public void onInitialDataSucceed() {
						waitDialog.dismiss();
						// Result code 16 is returned to the caller only after new data has loaded.
						setResult(16);
						finish();
					}

					@Override
					public void onInitialDataFailed(WebAPIException ex) {
						waitDialog.dismiss();
						// Each failure path closes the dialog and re-enables back, so the user can
						// retry or pick again.
						backButtonEnable = true;
					}

					@Override
					public void onEulaOutdate() {
						waitDialog.dismiss();
						backButtonEnable = true;
					}

					@Override
					public void onCountryCodeInvalided() {
						waitDialog.dismiss();
						backButtonEnable = true;
					}
					@Override
					public void OnDectectPrintHubWifi() {
					}
				});
				taskGroup.execute();
			} else {
				finish();
			}
		}
	}

}
