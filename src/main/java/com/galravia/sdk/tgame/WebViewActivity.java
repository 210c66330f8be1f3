/*
 * Shows a full-screen WebView with JavaScript on and loads the address passed in the intent extra
 * "type". Because a plain WebViewClient is set, links open inside the view instead of in a
 * browser.
 */
package com.galravia.sdk.tgame;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String type = getIntent().getStringExtra("type");
		// Without the extra, the view stays blank.
		if (type != null) {
			webView.loadUrl(type);
		}
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity goes away, to free its resources.
		webView.destroy();
		super.onDestroy();
	}
}
