/*
 * Returning true tells WebView the URL is already handled, since loadUrl has just started it in
 * this same view.
 */
package com.jalrodex.android.utility;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of a page in the same WebView instead of handing them to a browser.
 */
public class CustomWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
