/*
 * Shows the order history screen by giving the base order history activity its mobile settings
 * layout.
 */
package com.ralrilin.kodakmomentslib.activity.orderhistory;

import com.ralrilin.kodakmomentslib.R;

public class MOrderHistoryActivity extends BaseOrderHistoryActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_m_setting_orders);
    }

}
