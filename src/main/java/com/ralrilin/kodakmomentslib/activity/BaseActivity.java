package com.ralrilin.kodakmomentslib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

/**
 * Base of every screen: it keeps itself on the AppManager stack while it lives and reports its
 * sessions to analytics.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KMLocalyticsUtil.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        KMLocalyticsUtil.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** An error message with an OK button; the listener, when given, runs on OK. */
    public void showErrorWarning(String message, BaseGeneralAlertDialogFragment.OnClickListener onOk) {
        if (isFinishing()) {
            return;
        }
        new GeneralAlertDialogFragment(this)
                .setTitle(R.string.ErrorDialog_GenericTitle)
                .setMessage(message)
                .setPositiveButton(R.string.Common_OK, onOk)
                .show(getSupportFragmentManager(), "error_warning");
    }

    /** Starts uploading the photos the product flows wait for (see PictureUploadService). */
    public void startUploadService() {
        startService(new Intent(this, PictureUploadService.class));
    }
}
