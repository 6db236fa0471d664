/*
 * A dialog fragment that shows a web page in a WebView, with a Done button that dismisses it. The
 * URL travels in the fragment arguments and is loaded when the base class builds the message
 * content.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

public class MWebviewDialog extends BaseGeneralAlertDialogFragment {
	private WebView webView;
	/**
	 * The URL is kept in the arguments, which the framework hands back when it re-creates the
	 * dialog. It is loaded when the base class asks for the message content.
	 */
	public MWebviewDialog(Context context,String url) {
		super(context);
		Bundle arguments = new Bundle();
		arguments.putString("url", url);
		setArguments(arguments);
		initDialog(context);
	}

	/** The framework re-creates the dialog through this one, then hands back its arguments. */
	public MWebviewDialog() {
		this(KM2Application.getInstance(), null);
	}
	
	private void initDialog(Context context) {
		setPositiveButton(R.string.Common_Done, new BaseGeneralAlertDialogFragment.OnClickListener() {
			
			@Override
			public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
				MWebviewDialog.this.dismiss();
			}
		});
		// Passes fractional width and height values for the content area to the base class.
		setContentAreaSize(0.7f, 0.8f);
	}

	@Override
	protected View initMessageContent() {
		// getActivity() must be non-null here, so this works only while the fragment is attached;
		// the view fills its parent.
		webView = new WebView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		loadUrlForWebView(webView, getArguments().getString("url"));
		return webView;
	}

	@SuppressWarnings("deprecation")
	private void loadUrlForWebView(WebView webview, String pageUrl) {
		// The transparent background lets the dialog's own background show through. JavaScript is
		// on, zoom is off, and pages are laid out in a single column with a default font size of
		// 12.
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDefaultFontSize(12);
		webview.setWebChromeClient(new WebChromeClient() {
		});
		webview.loadUrl(pageUrl);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

}
