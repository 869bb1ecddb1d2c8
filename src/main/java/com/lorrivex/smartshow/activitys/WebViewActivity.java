/*
 * Shows a server-rendered history analysis page in a WebView by POSTing the user name, an action
 * and a timestamped API token to a fixed path under the application's web base URL. A loading
 * dialog stays up until the page reports full progress. For http URLs, JavaScript is enabled, and
 * links with the same scheme, host and port as the base URL are sent again as a POST with the same
 * body, while other links are left to the WebView.
 */
package com.lorrivex.smartshow.activitys;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		final Dialog dialog=LayoutLoadingDialog.createLoadingDialog(t.context);
		dialog.show();
		// Built once, so every POST, including those for later same-origin links, carries the
		// token made from this moment's timestamp.
		final String postData="auth_id="+t.user.readUserName()+"&Action=get_analysis&api_token="+CommonUtils.getApitoken("get_analysis", ShareTime.getNowStr("yyyyMMddHHmmss"))+"&app=app";
		final String url=Application.getInstance().WEB_VIEW_URL+"/wxSmartcup/index.php/Index/History/data_analysis";
		setShowHeader(getString(R.string.smartHistoryD));
		final android.webkit.WebView webView = (android.webkit.WebView) findViewById(R.id.webView);
		WebSettings webSettings=webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setSupportZoom(false);
		
		if (url.startsWith("http")) {
			
			webSettings.setJavaScriptEnabled(true);
			webView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Same-origin links are posted again so the server keeps getting the
					// credentials, and returning true stops the WebView's own plain load.
					if (isSameOrigin(url, Application.getInstance().WEB_VIEW_URL)) {
						webView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
						return true;
					}
					return false;
				}
			});
		} else {
			webView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
		}
		
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog is dismissed only on reaching 100, so a page that never finishes
                // leaves it showing.
                if (newProgress == 100) {
                    dialog.dismiss();
                }
            }
		});
	}

	private static boolean isSameOrigin(String target, String base) {
		if (target == null || base == null) {
			return false;
		}
		Uri targetUri = Uri.parse(target);
		Uri baseUri = Uri.parse(base);
		return targetUri.getScheme() != null && targetUri.getScheme().equalsIgnoreCase(baseUri.getScheme())
				&& targetUri.getHost() != null && targetUri.getHost().equalsIgnoreCase(baseUri.getHost())
				&& targetUri.getPort() == baseUri.getPort();
	}
	
}
