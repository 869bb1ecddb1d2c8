/*
 * Hosts the feedback web page inside a WebView and keeps a loading dialog up until page progress
 * reaches 100. The mobile number stored in the "sclead" preferences goes into the page URL along
 * with a source=Android tag. Links open inside the same WebView. Both the header back button and
 * the hardware back key step back through page history before they close the activity.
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

public class FeedBackWebView extends Activity {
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
		
		// Mode 0 equals Context.MODE_PRIVATE.
		SharedPreferences preference = getSharedPreferences("sclead", 0);
		
		// The dialog is shown before loading starts and is dismissed from onProgressChanged at
		// 100, which also fires again for later pages.
		final Dialog dialog = LayoutLoadingDialog
				.createLoadingDialog(FeedBackWebView.this);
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

		// Loading the URL here and returning true keeps every clicked link in this WebView instead
		// of handing it to an external browser.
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
				// Copies the loaded page's title into the header and closes the loading dialog.
				if (newProgress == 100) {
					tvTitle.setText(view.getTitle());
					dialog.dismiss();
				}
			}
		});

		webView.setWebViewClient(wvc);
		String sPhone = preference.getString("smart_mobile", null);
		
		// The mobile value is inserted into the query string as is, without URL encoding.
		webView.loadUrl(Application.getInstance().WEB_VIEW_URL+"/feedback_smartshow/index.php/Index/Index/feedback?mobile="+sPhone+"&source=Android");
		btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back walks the WebView history first and only finishes the activity once there
                // is no earlier page.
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

		// Returning true consumes the back key, so the activity stays open while web history
		// remains; otherwise the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
