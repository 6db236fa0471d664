/*
 * Shows the account-link screen. onCreate sets the layout, then initView shows the action bar
 * title in all caps and places a LinkerFragment in the link container, and setEvent makes the
 * action bar's left button act as back. The layout must be set before initView, because its
 * lookups search it.
 */
package com.ralrilin.kodakmomentslib.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.fragment.mobile.LinkerFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

public class MAccountLinkActivity extends BaseAccountLinkActivity {
    private MActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_account_link);
        initView();
        initData();
        setEvent();
    }

    private void initView() {
        mActionBar = (MActionBar) findViewById(R.id.actionbar);
        TextView txtTitle = (TextView) mActionBar.findViewById(R.id.txt_title);
        // The title view is found by searching inside the action bar, not the whole screen.
        txtTitle.setAllCaps(true);
        // A new fragment is added only when the container does not already hold one.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLy_link) == null) {
            LinkerFragment linkerFragment = new LinkerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frameLy_link, linkerFragment).commit();
        }
    }

    private void initData() {
    }

    /**
     * Only the left action-bar button is wired, and it acts like the system back key.
     */
    public void setEvent() {
        mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
