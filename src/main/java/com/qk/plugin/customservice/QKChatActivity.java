/*
 * Opens the customer-service chat page in a full-screen WebView. The address is built from the
 * setting custom_service_server plus the uid, user name and product code last saved through
 * CustomServiceBean.
 */
package com.qk.plugin.customservice;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quicksdk.utility.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QKChatActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		CustomServiceBean bean = CustomServiceBean.readFromSharedPreferences(this);
		try {
			String server = AppConfig.getInstance().getConfigValue("custom_service_server");
			// Each value is URL-encoded as UTF-8, so a name like "a b&c" is sent as a+b%26c. The
			// server setting itself is used as it is.
			webView.loadUrl(server + "/chat?uid=" + URLEncoder.encode(bean.getUid(), "UTF-8")
					+ "&username=" + URLEncoder.encode(bean.getUsername(), "UTF-8")
					+ "&product_code=" + URLEncoder.encode(bean.getProductCode(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8, so this branch is not expected to run; if it did, the page
			// would stay blank.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
