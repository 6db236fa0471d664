/*
 * Hidden debug settings screen. Its first click handler checks a password and then swaps in the
 * settings layout. initViews fills a picker with the current country's environment names and
 * checkboxes with stored flags. checkBoxClick writes each flag as soon as it is toggled. onClick
 * clears stored customer, country, store or preference data, shows country info, or, on
 * back_door_done, saves the picked environment and closes. Most state lives in shared preferences
 * through SharedPreferrenceUtil. The environments list is the one in-memory link between the
 * picker and the saved server.
 */
package com.ralrilin.kodakmomentslib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.EndpointIntegration;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.Environment;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.CountryInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Retailer;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomNumberPicker;

import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hidden settings screen. A password form is shown first, and the settings view is loaded only
 * after the typed text's SHA-256 equals the back_door_password string resource. isAuthenticated
 * starts false and is set only by a correct password, so onCreate of every new instance shows the
 * form.
 */
public class BackDoorActivity extends Activity {

    // note: these strings should not ever be translated.
    private final String C_FIRST_NAME = "cusFirstName";
    /**
     * JSON field names for the "local_customer_info" record: C_ for the four customer contact
     * fields and S_ for the seven shipping fields. Both jsClear methods write all eleven, so the
     * saved record stays complete.
     */
    private final String C_LAST_NAME = "cusLastName";
    private final String C_PHONE = "cusPhone";
    private final String C_EMAIL = "cusEmail";
    private final String S_FIRST_NAME = "shipFirstName";
    private final String S_LAST_NAME = "shipLastName";
    private final String S_ADDRESS1 = "shipAddress1";
    private final String S_ADDRESS2 = "shipAddress2";
    private final String S_CITY = "shipCity";
    private final String S_STATE = "shipState";
    private final String S_ZIP = "shipZip";

    /**
     * etCustomServerAddress is only filled by setDefaultServerAddress. setServerAddress saves the
     * picked environment's URL, not this field's text.
     */
    EditText etCustomServerAddress, etLocalyticsTestID;

    /**
     * Created on the first Display Info tap and reused by later taps.
     */
    ProgressDialog progressDialog;
    /**
     * The picker's value is an index into environments.
     */
    CustomNumberPicker serverStagePicker;

    boolean isAuthenticated = false;
    private KM2Application app;
    /**
     * Loaded by initViews and null or empty when the country has no environments. Its indices line
     * up with the picker's values, which setDefaultServerAddress and setServerAddress rely on.
     */
    private List<Environment> environments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app must be set here because initViews and setDefaultServerAddress read it once the
        // settings layout is loaded.
        app = KM2Application.getInstance();
        if (isAuthenticated) {
            loadBackDoor();
        } else {
            loadAuthenticateView();
        }
    }

    private void loadBackDoor() {
        setContentView(R.layout.activity_m_backdoor);
        initViews();
    }
    void initViews() {
        // These lookups only work after setContentView(activity_m_backdoor) in loadBackDoor.
        // Before that they find no views.
        etCustomServerAddress = (EditText) findViewById(R.id.etCustomServerAddress);
        etLocalyticsTestID = (EditText) findViewById(R.id.etLocalyticsTestId);
        serverStagePicker = (CustomNumberPicker) findViewById(R.id.serverStagePicker);
        String countryCode = app.getCountryCodeUsed();
        EndpointIntegration endPoint= app.getEndPoints();
        // With no environments the picker is left unconfigured, setDefaultServerAddress is skipped
        // and the address field stays empty.
        environments= endPoint.getEnvironments(countryCode);
        int size=environments == null ? 0 : environments.size();
        // Example: three environments give stages of length 3, so the picker range is 0 to 2.
        String[] stages=size == 0 ? null : new String[size];
        if(stages !=null) {
            for(int i=0;i<size;i++) {
                stages[i]=environments.get(i).name;
            }
            // The max is length minus one, so the range max-min+1 equals the number of names given
            // to setDisplayedValues.
            serverStagePicker.setMaxValue(stages.length - 1);
            serverStagePicker.setMinValue(0);
            serverStagePicker.setWrapSelectorWheel(false);
            serverStagePicker.setDisplayedValues(stages);
            // Index 0 is only a starting value; setDefaultServerAddress below replaces it with the
            // saved environment.
            int valueIndex=0;
            serverStagePicker.setValue(valueIndex);
            // The listener does nothing; the picked value is read only when back_door_done is
            // tapped.
            serverStagePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                }
            });
            setDefaultServerAddress();
        }
        //set LocalyticsLogging

        ((CheckBox)findViewById(R.id.cbLocalyticsLogging)).setChecked(
                SharedPreferrenceUtil.getBoolean(this,"backDoorLocalyticsLogging"));

        ((CheckBox)findViewById(R.id.cbTestStore)).setChecked(
                SharedPreferrenceUtil.getBoolean(this,"is_test_store"));
        ((CheckBox)findViewById(R.id.cbRetailersPreferred)).setChecked(
                SharedPreferrenceUtil.getBoolean(this,"retailers_referred"));

        ((CheckBox)findViewById(R.id.cbSendKiosk)).setChecked(
                SharedPreferrenceUtil.getBoolean(this,"sent2kiosk"));

        ((CheckBox)findViewById(R.id.cbCarouselPruning)).setChecked(
                SharedPreferrenceUtil.getBoolean(this,"disable_carousel_pruning"));
        ((CheckBox)findViewById(R.id.cbCMS)).setChecked(
                SharedPreferrenceUtil.getBoolean(this,"show_cms"));
        ((CheckBox)findViewById(R.id.cbShowAllInputSources)).setChecked(
                SharedPreferrenceUtil.getBoolean(this,"show_all_input_sources"));
        ((CheckBox)findViewById(R.id.cbShowSocial)).setChecked(
                SharedPreferrenceUtil.getBoolean(this,"show_social_on"));
    }

    private void loadAuthenticateView() {
        // The password form is built in code. The EditText gets the id etxt_password so
        // buttonOnclick can find it with findViewById.
        LinearLayout authenticateView = new LinearLayout(this);
        authenticateView.setOrientation(LinearLayout.VERTICAL);
        authenticateView.setGravity(Gravity.CENTER_HORIZONTAL);

        Button btnDone = new Button(this);
        btnDone.setText(R.string.Common_Done);
        // Both buttons share buttonOnclick, which tells them apart only by their text. Done closes
        // the screen, and any other text runs the password check.
        btnDone.setOnClickListener(buttonOnclick);
        LinearLayout layDone = new LinearLayout(this);
        layDone.setGravity(Gravity.RIGHT);


        Button btnApply = new Button(this);
        btnApply.setText(R.string.Common_Apply);
        btnApply.setOnClickListener(buttonOnclick);

        EditText etPwd = new EditText(this);
        etPwd.setId(R.id.etxt_password);
        etPwd.setHint("Enter Password");
        etPwd.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lpWrap = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins in LayoutParams are raw pixels, not density-scaled units.
        lpWrap.topMargin = 20;
        LinearLayout.LayoutParams lpMatch = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpMatch.topMargin = 20;
        layDone.addView(btnDone, lpWrap);
        authenticateView.addView(layDone, lpMatch);
        authenticateView.addView(etPwd, lpMatch);
        authenticateView.addView(btnApply, lpWrap);
        setContentView(authenticateView);
    }

    private void setDefaultServerAddress() {
        // backDoorName is written by setServerAddress. On first use, or after it is cleared, the
        // cumulus_server_name resource is used instead.
        String serverName= SharedPreferrenceUtil.getString(this, "backDoorName");
        if(serverName == null || serverName.length() ==0) {
            serverName=getString(R.string.cumulus_server_name);
        }
        String countryCode = app.getCountryCodeUsed();
        String currentServer=app.getEndPoints().getCumulusServer(countryCode,serverName);
        int value=0;
        // Keeps the last case-insensitive name match and falls back to index 0 when none matches.
        // Example: names Prod and Stage with saved "stage" give 1. environments is non-null here
        // because initViews calls this only when stages were built.
        for(int i=0;i< environments.size();i++) {
            if(environments.get(i).name.equalsIgnoreCase(serverName)) {
                value=i;
            }
        }
        serverStagePicker.setValue(value);
        etCustomServerAddress.setText(currentServer);

    }

    private void setServerAddress() {
        // Guards the picker lookup, since the picker has no range when there are no environments.
        if (environments == null || environments.isEmpty()) return;
        Environment env=environments.get(serverStagePicker.getValue());
         //save current server
        SharedPreferrenceUtil.setString(this, "backDoorName", env.name);
        SharedPreferrenceUtil.setString(this, "backDoorServerUrl", env.cumulus);

    }

    OnClickListener buttonOnclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            String btnText = btn.getText().toString();
            // Done finishes without saving anything from the form.
            if (getString(R.string.Common_Done).equals(btnText)) {
                finish();
            } else {
                EditText etPwd = (EditText) findViewById(R.id.etxt_password);
                CharSequence pwd = etPwd.getText();
                if (pwd != null) {
                    // A wrong or empty password does nothing, and the form stays as it is.
                    // The resource holds the password's SHA-256 (hex), not the password.
                    if (getString(R.string.back_door_password).equals(ByteString.encodeUtf8(pwd.toString()).sha256().hex())) {
                        // The keyboard is hidden using the password field's window token before
                        // loadBackDoor replaces the view that holds it.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(findViewById(R.id.etxt_password).getWindowToken(),0);
                        isAuthenticated = true;
                        // After this the form is gone. The new layout's controls go to
                        // checkBoxClick and onClick.
                        loadBackDoor();
                    }
                }
            }
        }
    };

    public void checkBoxClick(View v) {
        CheckBox cb = (CheckBox) v;
        if (v.getId() == R.id.cbTestLocalyticsQA) {

        } else if (v.getId() == R.id.cbLocalyticsLogging) {
            // Each toggle is saved at once under the same key initViews reads, so leaving with
            // Done or back keeps it.
            SharedPreferrenceUtil.setBoolean(this, "backDoorLocalyticsLogging", cb.isChecked());
        } else if (v.getId() == R.id.cbTestStore) {
            SharedPreferrenceUtil.setBoolean(this, "is_test_store", cb.isChecked());
        } else if (v.getId() == R.id.cbCarouselPruning) {
            SharedPreferrenceUtil.setBoolean(this, "disable_carousel_pruning", cb.isChecked());
        } else if (v.getId() == R.id.cbRetailersPreferred) {
            SharedPreferrenceUtil.setBoolean(this, "retailers_referred", cb.isChecked());
        } else if (v.getId() == R.id.cbSendKiosk) {
            SharedPreferrenceUtil.setBoolean(this, "sent2kiosk", cb.isChecked());
        } else if (v.getId() == R.id.cbCMS) {
            SharedPreferrenceUtil.setBoolean(this, "show_cms", cb.isChecked());
        }else if (v.getId() == R.id.cbShowAllInputSources) {
            SharedPreferrenceUtil.setBoolean(this, "show_all_input_sources", cb.isChecked());
        }else if (v.getId() == R.id.cbShowSocial) {
            SharedPreferrenceUtil.setBoolean(this, "show_social_on", cb.isChecked());
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnClearShippingInfo) {
            // The current info is passed to jsClearShippingInfo. It keeps the contact half and
            // blanks shipping, and the result overwrites the whole stored record.
            LocalCustomerInfo mCustomerInfo = new LocalCustomerInfo(this);
            SharedPreferrenceUtil.setString(this, "local_customer_info", jsClearShippingInfo(mCustomerInfo).toString());
        } else if (v.getId() == R.id.btnClearUserInfo) {
            LocalCustomerInfo mCustomerInfo = new LocalCustomerInfo(this);
            SharedPreferrenceUtil.setString(this, "local_customer_info", jsClearUserInfo(mCustomerInfo).toString());
        } else if (v.getId() == R.id.btnClearCach) {
            // Clears the default shared preferences on a background thread.
            Thread thCacheClearer = new Thread(new Runnable() {
                @Override
                public void run() {
                    // commit writes synchronously, which is why this runs on its own thread
                    // instead of the UI thread.
                    SharedPreferences.Editor editor = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).edit();
                    editor.clear();
                    editor.commit();
                }
            }, "CacheClearer");
            thCacheClearer.start();
        } else if (v.getId() == R.id.btnClearTips) {
        } else if (v.getId() == R.id.btnClearStore) {
            // An empty string stands for no selected store.
            SharedPreferrenceUtil.setString(this, "selectedStore", "");
        } else if (v.getId() ==R.id.btnDisplayInfo) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // getDisplayInfo fetches retailers through GeneralAPI and so runs on this
                    // worker thread. Dismissing the progress dialog and showing the result must
                    // happen on the UI thread, hence runOnUiThread.
                    final String msg = getDisplayInfo();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(BackDoorActivity.this);
                            builder.setMessage(msg).create().show();
                        }
                    });

                }
            }).start();
        } else if (v.getId() == R.id.back_door_done) {
            // The server choice is saved before onBackPressed closes the screen.
            setServerAddress();
            if (etLocalyticsTestID.getText() != null) {
            }
            onBackPressed();
        } else if (v.getId() == R.id.btnClearCountry) {
            // Both the current and the selected country code are emptied.
            SharedPreferrenceUtil.saveCurrentCountryCode(this, "");
            SharedPreferrenceUtil.saveSelectedCountryCode(this, "");
        }
    }

    /**
     * Copies the four contact fields from the passed info and blanks all seven shipping fields. A
     * JSONException is only printed, so the object may be returned partly filled.
     */
    public JSONObject jsClearShippingInfo(LocalCustomerInfo mcCustomerInfo) {
        JSONObject jsCusInfo = new JSONObject();

        try {
            jsCusInfo.put(C_FIRST_NAME, mcCustomerInfo.getCusFirstName());
            jsCusInfo.put(C_LAST_NAME, mcCustomerInfo.getCusLastName());
            jsCusInfo.put(C_PHONE, mcCustomerInfo.getCusPhone());
            jsCusInfo.put(C_EMAIL, mcCustomerInfo.getCusEmail());

            jsCusInfo.put(S_FIRST_NAME, "");
            jsCusInfo.put(S_LAST_NAME, "");
            jsCusInfo.put(S_ADDRESS1, "");
            jsCusInfo.put(S_ADDRESS2, "");
            jsCusInfo.put(S_CITY, "");
            jsCusInfo.put(S_STATE, "");
            jsCusInfo.put(S_ZIP, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsCusInfo;
    }

    /**
     * Mirror of jsClearShippingInfo: blanks the four contact fields and copies the seven shipping
     * fields.
     */
    public JSONObject jsClearUserInfo(LocalCustomerInfo mcCustomerInfo) {
        JSONObject jsCusInfo = new JSONObject();

        try {
            jsCusInfo.put(C_FIRST_NAME, "");
            jsCusInfo.put(C_LAST_NAME, "");
            jsCusInfo.put(C_PHONE, "");
            jsCusInfo.put(C_EMAIL, "");

            jsCusInfo.put(S_FIRST_NAME, mcCustomerInfo.getShipFirstName());
            jsCusInfo.put(S_LAST_NAME, mcCustomerInfo.getShipLastName());
            jsCusInfo.put(S_ADDRESS1, mcCustomerInfo.getShipAddress1());
            jsCusInfo.put(S_ADDRESS2, mcCustomerInfo.getShipAddress2());
            jsCusInfo.put(S_CITY, mcCustomerInfo.getShipCity());
            jsCusInfo.put(S_STATE, mcCustomerInfo.getShipState());
            jsCusInfo.put(S_ZIP, mcCustomerInfo.getShipZip());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsCusInfo;
    }

    /**
     * Builds the country name, a blank line, then one label=value line per flag, and ends with the
     * preferred retailer list with no trailing newline. It runs on the worker thread started in
     * onClick.
     */
    private String getDisplayInfo() {
        CountryInfo info = KM2Application.getInstance().getCountryInfo();
        StringBuilder sb = new StringBuilder(info.countryName);
        sb.append("\n\n");
        sb.append(this.getString(R.string.txt_backdoor_code)).append("=").append(info.countryCode).append("\n");
        sb.append(this.getString(R.string.txt_backdoor_hasn2r)).append("=").append(this.isTrue(info.hasN2R())).append("\n");
        sb.append(this.getString(R.string.txt_backdoor_has_kiosk)).append("=").append(this.isTrue(info.hasKiosks())).append("\n");
        sb.append(this.getString(R.string.txt_backdoor_has_printhub)).append("=").append(this.isTrue(info.hasPrintHubs())).append("\n");
        sb.append(this.getString(R.string.txt_backdoor_show_msrp)).append("=").append(this.isTrue(info.showsMSRPPricing())).append("\n");
        sb.append(this.getString(R.string.txt_backdoor_preferred)).append("=").append(this.getAllPreferredRetailers());
        return sb.toString();
    }

    /**
     * Maps a flag to the localized Yes or No string for the info dialog.
     */
    private String isTrue(boolean bolen) {
        return bolen == true ? this.getString(R.string.Common_Yes) : this.getString(R.string.Common_No);
    }

    /**
     * Produces a bracketed, comma-joined list of retailers with canBePreferred set. The comma is
     * added only once the builder holds more than "[". Example: A (preferred), B (not), C
     * (preferred) give "[A,C]". If getRetailersTask throws a WebAPIException, the result is "[]".
     */
    private String getAllPreferredRetailers() {
        StringBuilder sb = new StringBuilder("[");
        try {

            List<Retailer> mRetailers = new GeneralAPI(this).getRetailersTask();
            for (Retailer re : mRetailers) {
                if (re.canBePreferred) {
                    if (sb.length() > 1) {
                        sb.append(",");
                    }
                    sb.append(re.name);
                }
            }
        } catch (WebAPIException e) {
            e.printStackTrace();
        }
        sb.append("]");
        return sb.toString();
    }
}
