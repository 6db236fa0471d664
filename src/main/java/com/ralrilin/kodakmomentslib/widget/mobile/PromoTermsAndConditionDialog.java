/*
 * A dialog fragment that shows a web page in its content area with a Done button that dismisses
 * it. The two-argument constructor keeps the URL and sets the button and a content size of 70% by
 * 80%. initMessageContent then builds a full-size WebView with JavaScript on, zoom off and
 * single-column layout, and loads the URL into it. onDestroy releases the WebView after the base
 * teardown.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class PromoTermsAndConditionDialog extends BaseGeneralAlertDialogFragment {
	
	private WebView webView;
	private String url;

	/** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
	public PromoTermsAndConditionDialog() {
	}

	public PromoTermsAndConditionDialog(Context context,String url) {
		super(context);
		this.url=url;
		initDialog(context);
	}

	private void initDialog(Context context) {
		setPositiveButton(R.string.Common_Done, new BaseGeneralAlertDialogFragment.OnClickListener() {

			public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
				dismiss();
			}
		});
		setContentAreaSize(0.7f, 0.8f);
	}
	

	@Override
	protected View initMessageContent() {
		// Built from getActivity, so the fragment must be attached when the content is created.
		webView = new WebView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		loadUrlForWebView(webView,url);
		return webView;
	}
	
	private void loadUrlForWebView(WebView webView, String url) {
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultFontSize(12);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
		
	}

	public void onDestroy() {
		super.onDestroy();
		// webView is set only in initMessageContent, so this relies on the content having been
		// created.
		webView.destroy();
	}

	

}
