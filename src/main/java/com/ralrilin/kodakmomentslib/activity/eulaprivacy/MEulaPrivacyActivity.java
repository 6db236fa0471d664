/*
 * Loads the server's EULA page into a WebView and hands the user's decision back to the caller.
 * Accept writes the acceptance flag and the current date to shared preferences, then answers
 * RESULT_OK. Decline, the action bar's left button and the system back key all go through
 * onBackPressed. Each of those ends with RESULT_CANCELED and writes nothing.
 */
package com.ralrilin.kodakmomentslib.activity.eulaprivacy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrilin.kodakmomentslib.DataKey;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the EULA page of the shop's server and records the user's acceptance: "eula_accepted" and
 * "eula_date" (the day of acceptance, in the yyyy-MM-dd form of the ATTRIBUTES config's EulaDate,
 * which InitialDataTaskGroup compares it with). Accepting returns RESULT_OK; declining or back
 * returns RESULT_CANCELED.
 */
public class MEulaPrivacyActivity extends BaseEulaPrivacyActivity {

    private WebView vWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_eula_privacy);
        vWebView = (WebView) findViewById(R.id.webview_eula);
        // With a plain WebViewClient set, links in the page load inside this WebView instead of
        // being handed to another app.
        vWebView.setWebViewClient(new WebViewClient());
        vWebView.loadUrl(new GeneralAPI(this).getEulaUrl());

        ((MActionBar) findViewById(R.id.actionbar)).setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_eula_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both keys are written before the result is set, so a caller reading the
                // preferences in onActivityResult already sees them.
                SharedPreferrenceUtil.setBoolean(MEulaPrivacyActivity.this, DataKey.EULA_ACCEPTED, true);
                // Locale.US keeps the digits and form fixed whatever the device locale, so the
                // stored text stays comparable with the config's yyyy-MM-dd value.
                SharedPreferrenceUtil.setString(MEulaPrivacyActivity.this, DataKey.EULA_DATE,
                        new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_eula_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overridden so that every way out without accepting reports RESULT_CANCELED explicitly.
        setResult(RESULT_CANCELED);
        finish();
    }
}
