/*
 * onCreate configures the WebView and installs a client that keeps navigation inside it and copies
 * each finished page's title to the screen title, and then it loads the address. onKeyDown turns
 * the back key into history navigation, and onDestroy releases the WebView.
 */
package com.lanvaria.testapp511964.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvaria.testapp511964.R;

/**
 * 列表页：在 WebView 里打开传入的地址（列表页点开的 "url"，或 scheme 唤起时的 "schemeUrl"），
 * 页面里再点的链接也留在本页打开。
 */
public class ListToActivity extends BaseActivity {

	private WebView web;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_new);
		initTitle("");
		web = (WebView) findViewById(R.id.web);
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps it in this WebView instead of
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setTitle(view.getTitle());
			}
		});
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			url = getIntent().getStringExtra("schemeUrl");
		}
		// This only warns, and the page load below is attempted regardless of connectivity.
		if (!isNetworkConnected(getApplicationContext())) {
			showToast("请检查您的网络连接");
		}
		web.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps to the previous page while there is one, and at the first page it falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		web.destroy();
	}
}
