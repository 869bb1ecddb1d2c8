/*
 * Shows a server-hosted feature-introduction page in a WebView under a title bar. A loading dialog
 * shown in onCreate is dismissed when the page reports full progress, and the bar's title is then
 * set from the page. Links open in the same WebView. The back button and the back key step back
 * through the WebView history before closing the activity, while the close label finishes at once.
 */
package com.lorrivex.smartshow.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;

public class SubtoolWebView extends Activity {

	private WebView webView;
	private LinearLayout btnBack;
	private TextView tvTitle,smart_back_tv,smart_close_tv;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_help_web_view);
		
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		smart_close_tv=(TextView) findViewById(R.id.smart_close_tv);
		smart_close_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		smart_close_tv.setText(getString(R.string.smart_cloase));
		smart_back_tv=(TextView) findViewById(R.id.smart_back_tv);
		smart_back_tv.setText(getString(R.string.smart_back));
		
		
		SharedPreferences preference = getSharedPreferences("sclead",
				Context.MODE_PRIVATE);
		final Dialog dialog = LayoutLoadingDialog.createLoadingDialog(this);

		dialog.show();
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");

		// A colour value of 0 is fully transparent, so the layout shows through behind the page.
		webView.setBackgroundColor(0);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// Returning true after loading the URL ourselves keeps each link inside this WebView
		// instead of handing it to another app.
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 webView.loadUrl(url);
				return true;
			}
		};

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 on every page load, so the title is refreshed for each page
				// and dismiss is simply repeated.
				if (newProgress == 100) {
					tvTitle.setText(view.getTitle());
					dialog.dismiss();
				}	
			}
			
		});

		webView.setWebViewClient(wvc);

		preference.getString("smart_mobile", null);
		// The address is the Application's WEB_VIEW_URL base with a fixed path appended.
		webView.loadUrl(Application.getInstance().WEB_VIEW_URL+"/wxSmartcup/index.php/Index/About/func_intr");

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else
					finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r;

		// Back is consumed only while there is history to go back to; otherwise the default
		// handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			r = true;

		} else {
			r = super.onKeyDown(keyCode, event);
		}

		return r;
	}
}
