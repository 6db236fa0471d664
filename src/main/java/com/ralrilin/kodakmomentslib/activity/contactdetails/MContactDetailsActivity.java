package com.ralrilin.kodakmomentslib.activity.contactdetails;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

/**
 * The customer's contact details (name, e-mail address, phone) that orders and the offers sign-up
 * start from, kept in LocalCustomerInfo. "Done" keeps them once both names are given and the
 * address is valid; until then each field in error shows its line.
 */
public class MContactDetailsActivity extends BaseContactDetailsActivity {
    private MActionBar vActionBar;
    private EditText vEtxtFirstname;
    private EditText vEtxtLastname;
    private EditText vEtxtEmail;
    private EditText vEtxtPhone;
    private LocalCustomerInfo mCustomerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_contact_details);
        vActionBar = (MActionBar) findViewById(R.id.actionbar);
        vEtxtFirstname = (EditText) findViewById(R.id.etxt_firstname);
        vEtxtLastname = (EditText) findViewById(R.id.etxt_lastname);
        vEtxtEmail = (EditText) findViewById(R.id.etxt_email);
        vEtxtPhone = (EditText) findViewById(R.id.etxt_phone);

        mCustomerInfo = new LocalCustomerInfo(this);
        vEtxtFirstname.setText(mCustomerInfo.getCusFirstName());
        vEtxtLastname.setText(mCustomerInfo.getCusLastName());
        vEtxtEmail.setText(mCustomerInfo.getCusEmail());
        vEtxtPhone.setText(mCustomerInfo.getCusPhone());

        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        KMLocalyticsUtil.recordLocalyticsPageView(this, "Contact details");
    }

    private void save() {
        String first = vEtxtFirstname.getText().toString().trim();
        String last = vEtxtLastname.getText().toString().trim();
        String email = vEtxtEmail.getText().toString().trim();
        boolean firstOk = first.length() > 0;
        boolean lastOk = last.length() > 0;
        boolean emailOk = LocalCustomerInfo.verifyCusEmail(email);
        findViewById(R.id.linely_error_firstname).setVisibility(firstOk ? View.GONE : View.VISIBLE);
        findViewById(R.id.linely_error_lastname).setVisibility(lastOk ? View.GONE : View.VISIBLE);
        findViewById(R.id.linely_error_email).setVisibility(emailOk ? View.GONE : View.VISIBLE);
        if (firstOk && lastOk && emailOk) {
            mCustomerInfo.setCusFirstName(first);
            mCustomerInfo.setCusLastName(last);
            mCustomerInfo.setCusEmail(email);
            mCustomerInfo.setCusPhone(vEtxtPhone.getText().toString().trim());
            mCustomerInfo.save(this);
            setResult(RESULT_OK);
            finish();
        }
    }
}
