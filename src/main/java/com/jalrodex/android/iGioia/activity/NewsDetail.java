/*
 * Shows one news page in a WebView with JavaScript on, taking the address from the URL_DETAIL
 * extra that MainActivity.viewNewsDetail sets. When offline it only shows the alert, and with no
 * URL it finishes at once. Otherwise a progress dialog is shown and then closed on the WebView's
 * first progress report.
 */
package com.jalrodex.android.iGioia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalrodex.android.iGioia.R;
import com.jalrodex.android.utility.CustomWebViewClient;
import com.jalrodex.android.utility.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class NewsDetail extends Activity {

	private WebView webView1;
	private ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail);
		init();
	}
	
	private void init() {
		
		boolean connected = Utils.isOnline(this);
		if(!connected) {
			Utils.showNoInternetAlert(this);
		}else {
			webView1 = (WebView)findViewById(R.id.webView1);
			
			webView1.getSettings().setJavaScriptEnabled(true);
	        webView1.setWebViewClient(new CustomWebViewClient());
	        
			// A bundle without URL_DETAIL gives null, and the check below then finishes the
			// activity.
			String url = getIntent().getExtras().getString("URL_DETAIL");
			
			Log.d("GS", String.valueOf(url));
			
			if(url == null) {
				finish();
			}else {

				createProgressDialog();
				
		        webView1.loadUrl(url);
			    // Any progress callback dismisses the dialog, so it closes at the first report
			    // rather than when loading ends.
			    webView1.setWebChromeClient(new WebChromeClient() {
			    	public void onProgressChanged(WebView view, int progress) {
			    		try {
			    			pd.dismiss();
			    		}catch(Exception e) {
			    			Log.d("GS", "init Exception");
			    		}
			    	}
			    });
			}
		}
	}
	
	/**
	 * Replaces pd on each call; the WebChromeClient dismisses whichever dialog pd holds at that
	 * moment.
	 */
	private void createProgressDialog() {
		
		pd = ProgressDialog.show(NewsDetail.this, "iGioia", "Loading ...");
	}
}
