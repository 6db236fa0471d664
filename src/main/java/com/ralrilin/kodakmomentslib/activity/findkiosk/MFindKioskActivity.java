/*
 * Phone variant of the kiosk finder that inflates activity_m_findkiosk first, so the shared setup
 * can find that layout's views.
 */
package com.ralrilin.kodakmomentslib.activity.findkiosk;

import android.os.Bundle;

import com.ralrilin.kodakmomentslib.R;

public class MFindKioskActivity extends BaseFindKioskActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_findkiosk);
        initBaseFindKiosk();
    }

}
