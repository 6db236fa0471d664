/*
 * Home page screen that sets its layout and shared home data on creation, forwards users to a
 * pending deep-link destination when resumed, and asks before exiting the app on back.
 */
package com.ralrilin.kodakmomentslib.activity.home;

import android.os.Bundle;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.util.DeepLinkingHelper;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

public class MHomePageActivity extends BaseHomePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_homepage);
        initBaseHomeData();
        initView();
        initData();
        setEvents();
    }

    private void initView() {
    }

    private void initData() {
    }

    private void setEvents() {
    }

    @Override protected void onResume() {
        super.onResume();
        // If the app came from a deep link and the helper starts the next activity, the method
        // returns before the Home page view is recorded.
        if (KM2Application.getInstance().isFromDeeplink()) {
            DeepLinkingHelper deepLinkingHelper = new DeepLinkingHelper();
            if (deepLinkingHelper.startNextActivity(this))
                return;
        }
        KMLocalyticsUtil.recordLocalyticsPageView(this, "Home");
    }

    /**
     * Back never just finishes this screen. It opens a dialog whose OK exits the whole app through
     * AppManager, while Cancel has no listener.
     */
    @Override public void onBackPressed() {
        new GeneralAlertDialogFragment(MHomePageActivity.this).setMessage(R.string.ExitApplication)
                .setNegativeButton(R.string.Common_Cancel, null)
                .setPositiveButton(R.string.Common_OK,
                        new BaseGeneralAlertDialogFragment.OnClickListener() {
                            @Override public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                                AppManager.getInstance().exitApp();
                            }
                        }).show(getSupportFragmentManager(), "");
    }


}
