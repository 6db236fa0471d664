/*
 * Edits the stored contact details through a LinearEditListLayout of four rows. The rows start
 * with the values LocalCustomerInfo holds. Each edit is written, trimmed, into mValues at the
 * row's position. The right action-bar button copies mValues back into LocalCustomerInfo only
 * after checkAllVerify passes. The left button closes without saving, so the caller gets no
 * RESULT_OK.
 */
package com.ralrilin.kodakmomentslib.activity.contactdetails;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.LinearEditListLayoutAdapter;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.items.EditAndVerifyItem;
import com.ralrilin.kodakmomentslib.widget.mobile.LinearEditListLayout;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's contact details an order needs (name, e-mail, phone), kept in LocalCustomerInfo.
 * Save keeps them once every field passes and answers RESULT_OK.
 */
public class MContactDetailsActivity extends BaseContactDetailsActivity {
    private LinearEditListLayout vLinearEditContact;
    private LocalCustomerInfo mCustomerInfo;
    private List<EditAndVerifyItem> mEditList;
    /**
     * The current text of the four rows, indexed by their position in mEditList: 0 first name, 1
     * last name, 2 e-mail, 3 phone. The list must keep this order, or the edit listener's writes
     * land in the wrong slot.
     */
    private final String[] mValues = new String[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_contact_details);
        MActionBar actionBar = (MActionBar) findViewById(R.id.actionbar_contact_details);
        vLinearEditContact = (LinearEditListLayout) findViewById(R.id.linear_edit_contact);
        // initEditList reads both mCustomerInfo and vLinearEditContact, so both must be set before
        // it runs.
        mCustomerInfo = new LocalCustomerInfo(this);
        initEditList();
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller sees the default RESULT_CANCELED
                // and any edits are dropped.
                finish();
            }
        });
        actionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored unless every row verifies; on a failed check the screen stays
                // open.
                if (vLinearEditContact.checkAllVerify(mEditList, true)) {
                    // The mValues indices follow the row order built in initEditList.
                    mCustomerInfo.setCusFirstName(mValues[0]);
                    mCustomerInfo.setCusLastName(mValues[1]);
                    mCustomerInfo.setCusEmail(mValues[2]);
                    mCustomerInfo.setCusPhone(mValues[3]);
                    mCustomerInfo.save(MContactDetailsActivity.this);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /** First and last name (required), e-mail and phone (well formed), in this order. */
    private void initEditList() {
        String required = getString(R.string.Eroor_Container);
        // The array is seeded from the stored values, so a row the user never touches is saved
        // with its stored value rather than the array's initial null.
        mValues[0] = mCustomerInfo.getCusFirstName();
        mValues[1] = mCustomerInfo.getCusLastName();
        mValues[2] = mCustomerInfo.getCusEmail();
        mValues[3] = mCustomerInfo.getCusPhone();
        mEditList = new ArrayList<EditAndVerifyItem>();
        // The name rows pass an empty pattern and only the required message; the e-mail and phone
        // rows also carry their format pattern and format error text.
        mEditList.add(vLinearEditContact.initEditAndVerifyItem("FirstName", getString(R.string.FindStore_firstName), mValues[0], "", required));
        mEditList.add(vLinearEditContact.initEditAndVerifyItem("LastName", getString(R.string.FindStore_lastName), mValues[1], "", required));
        EditAndVerifyItem email = vLinearEditContact.initEditAndVerifyItem("Email", getString(R.string.setting_email), mValues[2],
                LocalCustomerInfo.EMAIL_PATTERN, required, getString(R.string.ContactDetails_error_text_email), false);
        email.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        mEditList.add(email);
        EditAndVerifyItem phone = vLinearEditContact.initEditAndVerifyItem("Phone", getString(R.string.setting_phone), mValues[3],
                LocalCustomerInfo.PHONE_PATTERN, required, getString(R.string.contact_details_error_phone), false);
        phone.inputType = InputType.TYPE_CLASS_PHONE;
        mEditList.add(phone);
        LinearEditListLayoutAdapter adapter = new LinearEditListLayoutAdapter(this, mEditList);
        adapter.setOnEditChangeListener(new LinearEditListLayoutAdapter.OnEditChangeListener() {
            @Override
            public void OnEditChange(Editable s, EditAndVerifyItem item, int position) {
                // The position indexes mValues directly; for example, typing " Ann " in the first
                // row stores "Ann" at index 0.
                mValues[position] = s.toString().trim();
            }
        });
        vLinearEditContact.setAdapter(adapter);
    }
}
