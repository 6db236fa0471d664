/*
 * Shows the help manual in a WebView. initViews makes the view transparent and JavaScript-enabled
 * and installs a client that keeps link navigation inside the view, reveals the view once a page
 * finishes, and on a load error replaces the content with local HTML built around the help_info
 * string. initEvents then makes the back button finish the activity and starts loading
 * GeneralAPI's help URL, so the client is in place before the first load.
 */
package com.ralrilin.kodakmomentslib.activity.help;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

/**
 * Help manual Activity
 * */
public class MHelpActivity extends BaseHelpActivity {

    private final String TAG = "MHelpActivity";
    private GeneralAPI api;
    private MActionBar vActionBar;
    private WebView vWvHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_m_help);
        initViews();
        initEvents();
    }

    private void initViews() {

        vActionBar = (MActionBar) findViewById(R.id.actionbar);
        vWvHelp = (WebView) findViewById(R.id.webView_help);
        api = new GeneralAPI(this);


        vWvHelp.setBackgroundColor(Color.TRANSPARENT);
        vWvHelp.getSettings().setJavaScriptEnabled(true);
        vWvHelp.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps followed links inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The font size scales with display height; a 1920 px tall display gives about 46.
                float fondSize = getWindowManager().getDefaultDisplay().getHeight() * 0.023958333f;
                String data = "<html><style type=\"text/css\">body { background-color:transparent; font-family:HelveticaNeueLTW1G-Lt; font-size:" + fondSize +
                        ";}</style><body><p><br><center>" +
                        getString(R.string.help_info) + "</center></p></body></html>";
                // Error page content is passed inline as UTF-8 HTML, with no further network
                // request.
                view.loadData(data,
                        "text/html", "utf-8");
                view.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initEvents() {
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The load starts only after initViews has set the client, so its finish and error
        // handlers apply to this page.
        vWvHelp.loadUrl(api.getHelpUrl());
    }

}
