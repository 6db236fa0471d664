/*
 * Fills the about screen's version line from the package manager, putting the app label,
 * versionName and versionCode through the R.string.about_version format. The left action-bar
 * button only finishes the screen.
 */
package com.ralrilin.kodakmomentslib.activity.help;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

/**
 * About screen of the help menu: the app's name and installed version.
 */
public class AboutActivity extends BaseHelpActivity {
    private static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        MActionBar vActionBar = (MActionBar) findViewById(R.id.about_actionbar);
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView vTxtVersion = (TextView) findViewById(R.id.txt_about_version);
        // The label is read before the try block so that the fallback can still show it.
        CharSequence appName = getApplicationInfo().loadLabel(getPackageManager());
        try {
            // Flag 0 asks for no extra package data; only the version fields are read.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            vTxtVersion.setText(getString(R.string.about_version, appName, info.versionName, info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e);
            vTxtVersion.setText(appName);
        }
    }
}
