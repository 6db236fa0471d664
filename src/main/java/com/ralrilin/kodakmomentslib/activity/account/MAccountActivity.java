/*
 * Account screen: inflates the home-account layout, then calls initBaseAccountData, which needs
 * that layout set first to find its views.
 */
package com.ralrilin.kodakmomentslib.activity.account;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.R;

public class MAccountActivity extends BaseAccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_home_account);
        initBaseAccountData();
    }
}
