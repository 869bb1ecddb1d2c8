/*
 * Shows the help web page in a WebView with the same setup as FeedBackWebView; only the loaded
 * path differs. A loading dialog covers the screen until page progress reaches 100, then the
 * header takes the page title. The saved mobile number and source=Android go in the query string.
 * Links stay inside the WebView, and back navigation steps through page history before the
 * activity finishes.
 */
package com.lorrivex.smartshow.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class HelpWebView extends Activity {
	private WebView webView;
	private boolean isFirst = true;
    private LinearLayout btnBack;
    private TextView tvTitle;
    private TextView smart_back_tv;
	private TextView smart_close_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_help_web_view);
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		smart_close_tv = (TextView) findViewById(R.id.smart_close_tv);
		
		smart_close_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		smart_close_tv.setText(getString(R.string.smart_cloase));
		
		smart_back_tv = (TextView) findViewById(R.id.smart_back_tv);
		smart_back_tv.setText(getString(R.string.smart_back));
		
		// Preference file "sclead", opened with mode 0 (Context.MODE_PRIVATE), is where the
		// smart_mobile value is read from below.
		SharedPreferences preference = getSharedPreferences("sclead", 0);
		
		final Dialog dialog = LayoutLoadingDialog
				.createLoadingDialog(HelpWebView.this);
		dialog.show();

		webView = (WebView) this.findViewById(R.id.webView);

		final WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8"); // 设置编码格式

		// 设置背景颜色 透明
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		webSettings.setSupportZoom(false);

		// 启用支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		// Loading the URL here and returning true keeps navigation inside this WebView rather than
		// starting another app.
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
				// Earlier progress values are ignored; at 100 the header gets the page title and
				// the loading dialog closes.
				if (newProgress == 100) {
					tvTitle.setText(view.getTitle());
					dialog.dismiss();
				}
			}
		});

		webView.setWebViewClient(wvc);		
		String sPhone = preference.getString("smart_mobile", null);
		// The query string carries the stored mobile value unencoded, plus source=Android.
		webView.loadUrl(Application.getInstance().WEB_VIEW_URL+"/feedback_smartshow/index.php?mobile="+sPhone+"&source=Android");
		
		btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back button mirrors onKeyDown: it goes to the previous page if there
                // is one, and otherwise finishes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// KEYCODE_BACK is consumed only while there is web history; other keys, and back on the
		// first page, fall through to Activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
